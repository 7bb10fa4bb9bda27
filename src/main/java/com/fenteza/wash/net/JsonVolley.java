package com.fenteza.wash.net;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenteza.wash.model.resp.BaseResp;
import com.fenteza.wash.util.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs form parameters with Volley and reports the answer to a handler: succWhat with arg1 0 and
 * the body as obj when the server's code is RESPONCE_NORMAL, succWhat with the server's code as
 * arg1 and its message as obj otherwise, failWhat on a network error.
 */
public class JsonVolley {

    static RequestQueue requestQueue;

    int succWhat;
    int failWhat;
    Map<String, String> params = new HashMap<String, String>();

    public JsonVolley(Context context, int succWhat, int failWhat) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        this.succWhat = succWhat;
        this.failWhat = failWhat;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void requestPost(String url, final Dialog dialog, final Handler handler, String tag) {
        dialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                dialog.cancel();
                Message msg = handler.obtainMessage(succWhat);
                BaseResp resp = (BaseResp) JsonParser.jsonToObject(body, BaseResp.class);
                if (resp == null) {
                    // Unreadable answer: no message, so the screen shows its own server error.
                    msg.arg1 = NetParams.RESPONCE_UNNORAML;
                } else if (resp.getCode() == NetParams.RESPONCE_NORMAL) {
                    msg.arg1 = NetParams.RESPONCE_NORMAL;
                    msg.obj = body;
                } else {
                    msg.arg1 = resp.getCode();
                    msg.obj = resp.getMessage();
                }
                msg.sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                handler.sendEmptyMessage(failWhat);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return new HashMap<String, String>(params);
            }
        };
        request.setTag(tag);
        requestQueue.add(request);
    }
}
