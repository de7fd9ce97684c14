/*
 * Shows a full-screen, four-page introduction dialog and, each time its view is created, posts
 * device details to a remote registration endpoint. onCreate sets a light no-title theme before
 * the superclass call. onCreateView then reads SIM and build data, sends them through
 * HttpUrlConnection.netBack, and builds a ViewPager whose inline adapter serves the four page
 * views held in the shared list. Tapping the start text on the last page dismisses the dialog and
 * stores the value 1 under the "first" key through SPUtils.
 */
package com.tordelia.law;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstFragment extends DialogFragment {

    /**
     * view is the dialog root returned to the framework; view1 to view4 are the pages, and view4
     * is kept so its start button can be looked up.
     */
    View view, view1, view2, view3, view4;
    ViewPager viewpager;
    /**
     * Page views in display order: the adapter indexes into this list by pager position, so its
     * order is the swipe order and its size is the page count.
     */
    List<View> list = new ArrayList<View>();
    TextView startTv;
    Context mContext;
    /**
     * Request body for the registration call, keyed AData1 to AData6 and filled in onCreateView
     * before the request is sent.
     */
    Map<String, Object> params = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.activity_direction, container, false);

        mContext = getActivity();
        // The TelephonyManager getters below need the READ_PHONE_STATE permission; on newer
        // platform versions they throw a SecurityException at runtime if it has not been granted.
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String DeviceId = tm.getDeviceId(); //获取设备ID
        String PhoneNum = tm.getLine1Number();//获取本机号码
        String SimNum = tm.getSimSerialNumber();
        String IMSI = tm.getSubscriberId(); //获取手机的IMSI号
        String text = "手机机型" + android.os.Build.MODEL + "/n"
                + "sdk版本" + android.os.Build.VERSION.SDK + "/n"
                + "系统版本号：" + android.os.Build.VERSION.RELEASE + "设备ID"
                + IMSI + "/n" + "sim卡串号" + SimNum;
        // AData1 carries the SIM serial, AData2 the model, AData3 the release string, AData4 and
        // AData5 the screen size as CommonUtil reports it, and AData6 the constant 4.
        params.put("AData1",SimNum);
        params.put("AData2",android.os.Build.MODEL );
        params.put("AData3",android.os.Build.VERSION.RELEASE);
        params.put("AData4",CommonUtil.getScreenWidth(mContext));
        params.put("AData5",CommonUtil.getScreenHeight(mContext));
        params.put("AData6",4);
        HttpUrlConnection connection = new HttpUrlConnection();
        // Both callbacks are empty, so the request's outcome neither delays the guide pages nor
        // changes what they show.
        connection.netBack("http://backend.example:81/Service.asmx/RegDevice",params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void fail() {
            }
        });
        viewpager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Pages are inflated with a null parent because the pager adapter attaches each one itself
        // in instantiateItem.
        view1 = LayoutInflater.from(mContext).inflate(R.layout.direction_page_first, null);
        view2 = LayoutInflater.from(mContext).inflate(R.layout.direction_page_second, null);
        view3 = LayoutInflater.from(mContext).inflate(R.layout.direction_page_third, null);
        view4 = LayoutInflater.from(mContext).inflate(R.layout.direction_page_four, null);
        startTv = (TextView) view4.findViewById(R.id.start_textView1);
        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);
        // instantiateItem returns the page view itself as the key, which is why isViewFromObject
        // can compare by identity; destroyItem removes that same view so it can be added again
        // when the user swipes back to it.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = list.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(list.get(position));
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };

        viewpager.setAdapter(pagerAdapter);
        // The "first" value is written only from this tap, so closing the dialog any other way
        // leaves it unwritten.
        startTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SPUtils.put(mContext, "first",1);
            }
        });
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setStyle only affects the dialog if it is called before the dialog is created, which
        // happens after onCreate; the no-title light theme lets the dialog fill the screen like an
        // activity.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);

        super.onCreate(savedInstanceState);
    }
}
