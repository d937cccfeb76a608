/*
 * Volley request that hands the response body to the listener unchanged as a byte array.
 * parseNetworkResponse pairs response.data with cache data read from the headers, and any form
 * fields come from a RequestParams through getParams.
 */
package com.solrinor.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * A request whose reply is handed on as raw bytes. POST sends the params as an
 * application/x-www-form-urlencoded UTF-8 form (Volley's default body).
 */
public class ByteArrayRequest extends Request<byte[]> {

    private final RequestParams params;
    private final Response.Listener<byte[]> listener;

    public ByteArrayRequest(int method, String url, RequestParams params, Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // With null params Volley has no map to encode, so the request is sent without a body.
        return params == null ? null : params.getParams();
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // The listener is called without a null check, so one must be supplied.
        listener.onResponse(response);
    }
}
