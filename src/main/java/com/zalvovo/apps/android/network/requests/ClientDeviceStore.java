package com.zalvovo.apps.android.network.requests;

import com.android.volley.Response;
import com.landetor.composecms.api.network.ComposeCmsResponse;
import com.landetor.composecms.api.network.requests.DispatcherRequest;

import java.util.HashMap;

/**
 * The dispatcher call is built with encryption and headers on, and with handleSuccess and
 * handleErrors off.
 */
public class ClientDeviceStore extends DispatcherRequest {

    public ClientDeviceStore(String productBaseUrl,String id,String name,String user, Response.Listener<ComposeCmsResponse> listener,
                              Response.ErrorListener errorListener) {
        super(
                productBaseUrl,
                "t_ClientDevice",        // datatype
                16, // action
                new HashMap<String, String>(), // params
                true,  //isEncrypted
                true, // withHeaders
                false, // handleSuccess
                false, // handleErrors
                listener, // responselistener
                errorListener //error listener
        );

         // These puts go straight into mParams and skip the addParam filter below, so "user" is
         // set only here.
         mParams.put("uuid", id);
         mParams.put("name", name);
         mParams.put("user", user);
    }

    // The "user" parameter is only set by the constructor and never taken from callers
    @Override
    public void addParam(String key, String value) {
        if (!"user".equals(key)) {
            super.addParam(key, value);
        }
    }
}
