/*
 * Request for a dispatcher-style endpoint chosen by a datatype and a numeric action. Each
 * constructor builds a ComposeRequestParams with a new empty header map: GET when no post map is
 * given, POST when one is. It then records the login, session, priority and fatal-error flags and
 * writes mode=ajax, datatype and action into the query parameters. These flags override the fixed
 * answers of ComposeCmsRequest.
 */
package com.landetor.composecms.api.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;

import java.util.HashMap;
import java.util.Map;

public class DispatcherRequest extends ComposeCmsApiRequest {

    /**
     * Set only by the constructors; nothing else in the class writes them.
     */
    boolean mRequiresSession;
    boolean mRequiresLogin;
    boolean mHasPriority;
    boolean mIsFatalError;

    /**
     * Simplest GET form: session and login are required, the request has no priority and its
     * errors are not fatal, unlike the base class, whose isFatalError answers true.
     */
    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, url, new HashMap<String, String>(), params, listener, errorListener));

            mRequiresSession = true;
            mRequiresLogin = true;
            mHasPriority = false;
            mIsFatalError = false;

            // mParams is the caller's own params map, so these three entries are written into it
            // and overwrite any values already there for those keys. For example, datatype "news"
            // and action 7 add mode=ajax, datatype=news and action=7, which appear in the URL in
            // that map's iteration order. The map must be non-null. No Volley request exists yet
            // at this point, so there is no cached one to drop.
            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    /**
     * Same defaults as the simplest GET form, but sent as POST with postParams as the body.
     */
    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, Map<String, String> postParams, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), params, postParams, listener, errorListener));

            mRequiresSession = true;
            mRequiresLogin = true;
            mHasPriority = false;
            mIsFatalError = false;

            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    /**
     * Session is still required; fatal, priority and login come from the arguments.
     */
    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, Map<String, String> postParams, boolean isFatalError, boolean hasPriority, boolean requiresLogin, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), params, postParams, listener, errorListener));

            mRequiresSession = true;
            mRequiresLogin = requiresLogin;
            mHasPriority = hasPriority;
            mIsFatalError = isFatalError;

            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, boolean isFatalError, boolean hasPriority, boolean requiresLogin, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, url, new HashMap<String, String>(), params, listener, errorListener));

            mRequiresSession = true;
            mRequiresLogin = requiresLogin;
            mHasPriority = hasPriority;
            mIsFatalError = isFatalError;

            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    /**
     * Fullest GET form: all four flags come from the arguments.
     */
    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, boolean isFatalError, boolean hasPriority, boolean requiresLogin, boolean requiresSession, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, url, new HashMap<String, String>(), params, listener, errorListener));

            mRequiresSession = requiresSession;
            mRequiresLogin = requiresLogin;
            mHasPriority = hasPriority;
            mIsFatalError = isFatalError;

            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    public DispatcherRequest(String url, String datatype, int action, Map<String, String> params, Map<String, String> postParams, boolean isFatalError, boolean hasPriority, boolean requiresLogin, boolean requiresSession, Response.Listener<ComposeCmsResponse> listener, Response.ErrorListener errorListener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_POST, url, new HashMap<String, String>(), params, postParams, listener, errorListener));

            mRequiresSession = requiresSession;
            mRequiresLogin = requiresLogin;
            mHasPriority = hasPriority;
            mIsFatalError = isFatalError;

            mParams.put("mode", "ajax");
            mParams.put("datatype", datatype);
            mParams.put("action", String.valueOf(action));
    }

    /**
     * False in the two shortest constructors, whereas ComposeCmsRequest always answers true.
     */
    @Override
    public boolean isFatalError() {
        return mIsFatalError;
    }

    @Override
    public boolean hasPriority() {
        return mHasPriority;
    }

    @Override
    public boolean requiresLogin() {
        return mRequiresLogin;
    }

    @Override
    public boolean requiresSession() {
        return mRequiresSession;
    }
}
