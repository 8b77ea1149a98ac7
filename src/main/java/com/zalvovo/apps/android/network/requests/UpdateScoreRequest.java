/*
 * Sends one exercise score for an object, built either from raw values or from a stored score
 * record. Both constructors write the same fixed ajax fields and the object id into the inherited
 * mParams map and the points into mPostParams. They add the object part and a vocabulary flag only
 * for vocabulary results. The overrides leave the request unprioritised, non-fatal and login-only.
 */
package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.ComposeCmsApiRequest;
import com.landetor.composecms.api.network.requests.ComposeRequestParams;
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler;

import java.util.HashMap;

public class UpdateScoreRequest extends ComposeCmsApiRequest {

    public UpdateScoreRequest(String url, String id, int points, int maxPoints, String objectPart, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode", "ajax");
        mParams.put("datatype", "t_ClientCompetence");
        mParams.put("action", String.valueOf(16));
        mParams.put("id", id);
        mPostParams.put("IDObject", id);
        mPostParams.put("points", String.valueOf(points));
        mPostParams.put("mpoints", String.valueOf(maxPoints));
        // A null or empty objectPart counts as no part, so neither the part id nor the vocabulary
        // flag is sent.
        if (objectPart != null && !objectPart.isEmpty()) {
            mPostParams.put("IDObjectPart", objectPart);
            mPostParams.put("isVocabularyResult", "1");
        }
    }

    public UpdateScoreRequest(String url, ExerciseDatabaseHandler.Score score, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(2, url, new HashMap<>(), new HashMap<>(), listener, errorListener));
        mParams.put("mode", "ajax");
        mParams.put("datatype", "t_ClientCompetence");
        mParams.put("action", String.valueOf(16));
        mParams.put("id", score.getObjectId());
        mPostParams.put("IDObject", score.getObjectId());
        // Adding 0.5 before the int cast rounds a non-negative score to the nearest whole number,
        // so 7.5 becomes 8 and 7.4 becomes 7.
        mPostParams.put("points", String.valueOf((int)(score.getPoints() + 0.5f)));
        // Max points are truncated, not rounded, so 9.9 is sent as 9.
        mPostParams.put("mpoints", String.valueOf((int)score.getMaxPoints()));
        if (score.isVocabularyResult()) {
            mPostParams.put("IDObjectPart", score.getObjectPart());
            mPostParams.put("isVocabularyResult", "1");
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
