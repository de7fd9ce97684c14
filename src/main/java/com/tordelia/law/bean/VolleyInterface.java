/*
 * Adapts Volley's success and error callbacks to the abstract Success and Error methods a subclass
 * implements. SuccessListener and ErrorListener each build a new listener that forwards to this
 * instance and store it in a static field. Every instance therefore shares and overwrites the same
 * two fields, including the values set by the constructor.
 */
package com.tordelia.law.bean;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyInterface {
	
	public Context context;
	public static Response.Listener<String> listener;
	public static Response.ErrorListener errorListener;
	public VolleyInterface(Context context, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this.context = context;
		VolleyInterface.listener = listener;
		VolleyInterface.errorListener = errorListener;
	}
	
    public abstract void  Success(String result) ;
    
    public abstract void  Error(VolleyError error) ;
    
	public Response.Listener<String> SuccessListener(){
		listener=new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				Success(result);
			}
		};
		return listener;
	}
	public Response.ErrorListener ErrorListener(){
		errorListener=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Error(error);
			}
		};
		return errorListener;
    }

}
