/*
 * Sends GET or POST string requests through the application's shared Volley queue and routes the
 * replies to a VolleyInterface. Each call first cancels queued requests carrying the given tag. It
 * then builds a StringRequest with the interface's fresh listeners, keeps it in the static request
 * field, adds it to the queue and starts the queue.
 */
package com.tordelia.law.bean;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.tordelia.law.MyApplication;

import java.util.Map;

public class VolleyRequest {

	public static StringRequest request;
	
	public static void RequestGet(Context context, String url, String tag, VolleyInterface vif) {
		MyApplication.getRequestQueue().cancelAll(tag);
			request = new StringRequest(Request.Method.GET, url, vif.SuccessListener(), vif.ErrorListener());
		
		MyApplication.getRequestQueue().add(request);
		MyApplication.getRequestQueue().start();
	}

	public static void RequestPost(Context context, String url,String tag, Map<String,String> params,VolleyInterface vif) {
		MyApplication.getRequestQueue().cancelAll(tag);
			request = new StringRequest(Request.Method.POST, url, vif.SuccessListener(), vif.ErrorListener()) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley form-encodes the returned map as the POST body.
					return params;
				}

			};
	
		MyApplication.getRequestQueue().add(request);
		MyApplication.getRequestQueue().start();
	}

}
