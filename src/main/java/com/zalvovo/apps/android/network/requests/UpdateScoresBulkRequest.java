/*
 * Sends many stored scores in one request. The constructor puts fixed ajax fields in the inherited
 * mParams map and serialises every score into a single JSON document, stored under the json key of
 * mPostParams. The overrides leave the request unprioritised, non-fatal and login-only.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateScoresBulkRequest extends ComposeCmsApiRequest {

    public UpdateScoresBulkRequest(String url, List<ExerciseDatabaseHandler.Score> scores, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode", "ajax");
        mParams.put("datatype", "t_ClientCompetence");
        mParams.put("action", String.valueOf(32768));

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("datatype", "t_ClientCompetence");
            // The datatype and action are repeated inside the JSON body as well as in mParams, and
            // here action is a number rather than a string.
            jsonData.put("action", 32768);

            JSONArray recordsArray = new JSONArray();
            // An empty list still yields a body, whose records array is empty.
            for (ExerciseDatabaseHandler.Score score : scores) {
                JSONObject record = new JSONObject();
                record.put("IDObject", score.getObjectId());
                // Points are rounded by adding 0.5 before the cast, so 7.5 gives 8. Max points are
                // truncated and go under maxPoints, not the mpoints key of the single-score
                // request.
                record.put("points", String.valueOf((int)(score.getPoints() + 0.5f)));
                record.put("maxPoints", String.valueOf((int)(score.getMaxPoints())));
                // Each record carries its timestamp's getTime() value as a string, which the
                // single-score request does not send.
                record.put("timestamp", String.valueOf(score.getTimestamp().getTime()));
                if (score.isVocabularyResult()) {
                    record.put("IDObjectPart", score.getObjectPart());
                }
                recordsArray.put(record);
            }
            jsonData.put("records", recordsArray);

            mPostParams.put("json", jsonData.toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public boolean hasPriority() {
        return false;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }
}
