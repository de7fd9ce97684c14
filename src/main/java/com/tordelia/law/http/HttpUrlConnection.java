/*
 * Posts form-encoded parameters to a URL on a background thread and hands the reply body to a
 * CallBack. netBack checks connectivity with the static context set by init, so init must run
 * first. The worker thread calls connect, which adds three fixed entries to the params, writes
 * them through doPost and reads the reply. The result travels in a Mess inside a Message to
 * handler, which runs on the thread that built the instance. There the sentinel "exception"
 * becomes fail and any other string becomes success.
 */
package com.tordelia.law.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.MD5Algorithmetic;
import com.tordelia.law.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUrlConnection {

	static Context context;

	public static void  init(Context context){

		HttpUrlConnection.context = context;

	}

	/**
	 * Without a network, fail runs at once on the calling thread and no worker thread starts.
	 */
	public void netBack(final String uri, final Map<String, Object> params,final CallBack callBack){
		if(!CommonUtil.isNetworkConnected(context)){
			ToastUtils.toastUtils(context, "当前无网络链接");
			callBack.fail();
			return;
		}
		new Thread(new Runnable() {
			String str;
			@Override
			public void run() {
				// quit is called before loop, so loop returns at once and the worker thread ends
				// after posting its message.
				Looper.prepare();
				str = connect(uri,params);
				Message sendMessage = Message.obtain();
				Mess mess = new Mess();
				mess.callBack = callBack;
				mess.result = str;
				sendMessage.obj = mess;
				sendMessage.what = 0;
				handler.sendMessage(sendMessage);
				// handler belongs to the thread that made this object, so nothing runs on this looper
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();



	}
	public interface  CallBack{

		void success(String str);

		void fail();

	}

	private String connect(String uri, Map<String, Object> params) {

		HttpURLConnection urlConn = null;
		URL url;
		OutputStream outputStream = null;
		BufferedReader reader = null;
		String result = "";

		//1.拿到URL
		try {
			//2.通过URL创建HttpURLConnection对象
			url = new URL(uri);
			urlConn = (HttpURLConnection) url.openConnection();
			//3.设置参数
			urlConn.setReadTimeout(10000);
			urlConn.setConnectTimeout(10000);
			urlConn.setDoOutput(true);
			urlConn.setRequestMethod("POST"); //设置POST为请求方式
			// The caller's map is changed in place, so a map reused across requests keeps these
			// three entries.
			params.put("AData101", MD5Algorithmetic.key1);
			params.put("AData102", MD5Algorithmetic.key2);
			params.put("AData103",MD5Algorithmetic.encodeByMD5());

			//5.拿到输出流    //写内容到服务器
			doPost(params, urlConn);

			//判断是否有响应码
			if(urlConn.getResponseCode() == 200){  //表示有服务器返回
				// Lines are joined with no separator, so a body "a\nb" arrives as "ab"; any status
				// other than 200 returns "exception" instead.
				reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				StringBuffer sb = new StringBuffer();
				String line;
				while((line = reader.readLine())!=null){
					sb.append(line);
				}
				result = sb.toString();
			}else{
				return "exception";
			}
		} catch (MalformedURLException e) {

			e.printStackTrace();
			return "exception";
		} catch (IOException e) {
			e.printStackTrace();
			return "exception";
		}finally{
			try {
				reader.close();
				outputStream.close();
			} catch (Exception e) {
			}

		}
		return result;

	}

	private class Mess{

		public String result = "";
		public CallBack callBack;

	}

	/**
	 * Joins the entries as key=URL-encoded value separated by &, in the map's iteration order; for
	 * example {a=1, b="x y"} gives a=1&b=x+y. An empty body writes nothing, and an exception is
	 * only printed.
	 */
	private void doPost(Map<String, Object> params, HttpURLConnection urlConn) {

		StringBuffer sBuffer = new StringBuffer();
		OutputStream outputStream = null;
		try{

			if(params!=null || !params.isEmpty()){
				//遍历map集合 得到其中的k/v 拼接字符串 key1=value&key2=value2&key3=value3
				for(Map.Entry<String, Object> entry : params.entrySet()){
					sBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(),"utf-8")).append("&");
				}
				sBuffer.deleteCharAt(sBuffer.length()-1); //去除最后一个"&"
			}

			//创建输出流

			if(sBuffer.length()==0){
				return;
			}		
			byte[] mydata = sBuffer.toString().getBytes();
			urlConn.setRequestProperty("Context-Length",String.valueOf(mydata.length));
			outputStream = urlConn.getOutputStream();
			outputStream.write(mydata);
			outputStream.flush();
		}catch (Exception e) {
			e.printStackTrace();				
		}finally{

			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


	}

	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//处理handler发送过来的消息
			Mess m = (Mess)msg.obj;
			CallBack cb = m.callBack;
			String str = m.result;
			if(cb!=null){
				if("exception".equals(str)){
					cb.fail();
				}else{
					cb.success(str);
				}
			}
		}
	};

}
