/*
 * Volley request that serializes any object with fastjson into a UTF-8 JSON body and hands the
 * response body on as raw bytes. getBodyContentType replaces Volley's form content type so the
 * server reads the body as JSON, and the reply path is the same as in ByteArrayRequest.
 */
package com.solrinor.volley;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/** A request that sends an object as a JSON body and hands on the reply as raw bytes. */
public class JsonRequest extends Request<byte[]> {

    private final Object body;
    private final Response.Listener<byte[]> listener;

    public JsonRequest(int method, String url, Object body, Response.Listener<byte[]> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        if (body == null) {
            // With no object, the request carries no body.
            return null;
        }
        try {
            return JSON.toJSONString(body).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
