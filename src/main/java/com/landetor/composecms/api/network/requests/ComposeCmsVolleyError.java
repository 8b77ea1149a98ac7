/*
 * Volley error that also carries an integer code, set once in the constructor and read back
 * through getErrorCode.
 */
package com.landetor.composecms.api.network.requests;

import com.android.volley.VolleyError;

public class ComposeCmsVolleyError extends VolleyError {

    int mErrorCode;

    ComposeCmsVolleyError(int code, String message){
        super(message);
        mErrorCode = code;
    }

    public int getErrorCode(){
        return mErrorCode;
    }
}
