/*
 * Callback contract for a list load: the items on success, a message on failure, and a finish
 * signal.
 */
package com.tordelia.law.define.controller.listview;

import android.content.Context;

import java.util.List;

public interface ListCallBack<T> {
	void onSuccessed(Context mContext, List<T> list);
	void onFailed(Context mContext, String str);
	void onFinished(Context mContext);
}
