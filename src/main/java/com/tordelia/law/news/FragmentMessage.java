/*
 * Hosts the news section: a horizontal row of category tabs above a content area that shows one
 * child fragment at a time. Categories are fetched from the dictionary service when the view is
 * first inflated. The reply builds one tab per category after a fixed first tab bound to
 * FragmentNewsFirst. Tabs and fragments are matched by index offset by one, with child fragments
 * created on first selection and only shown or hidden afterwards. Touches on the tabs and the
 * scroll view switch off the sliding layout's drag so horizontal swipes reach the tabs.
 */
package com.tordelia.law.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.SlidingSlippingActivity;
import com.tordelia.law.bean.Type;
import com.tordelia.law.http.HttpUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息大Fragment
 */

public class FragmentMessage extends android.support.v4.app.Fragment implements View.OnClickListener, View.OnTouchListener{

    /**
     * Inflated once and cached, so re-creating the view returns the same hierarchy without
     * fetching categories again.
     */
    View view;
    HorizontalScrollView scrollView;
    /**
     * Currently highlighted tab; starts as the fixed first tab.
     */
    TextView checked;
    List<Type> list = new ArrayList<Type>();
    public FragmentNewsFirst first = new FragmentNewsFirst();
    /**
     * One slot per category in list order; a slot stays null until that tab is first clicked.
     */
    List<FragmentNewsBase> fragments = new ArrayList<>();
    /**
     * Index into fragments and list for the selected category; -1 means the fixed first tab.
     */
    int cho = -1;
    /**
     * Tab views: position 0 is the fixed first tab, position i+1 is category i.
     */
    List<TextView> views = new ArrayList<>();
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
    		@Nullable ViewGroup container,
    		@Nullable Bundle savedInstanceState) {

        if(view == null){
            view = inflater.inflate(R.layout.fragment_item_message, container, false);
            initTop();
        }
        return view;
    }
    
    /**
     * 请求分类并初始化顶部分类标签
     */
	private void initTop() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AData1", 5);
		params.put("AData2", "");
		
		HttpUrlConnection hct = new HttpUrlConnection();
		hct.netBack("http://service.example:81/Service.asmx/GetDict", params, new HttpUrlConnection.CallBack() {
			@Override
			public void success(String result) {
				// Only the success path builds the tabs; on failure nothing is set up, not even
				// the default fragment.
				list = Type.parse(result);
				init();
			}
			@Override
			public void fail() {}
		});
	}
	
	@SuppressLint("ResourceAsColor")
	private void init(){

        scrollView = (HorizontalScrollView) view.findViewById(R.id.case_message_horiz_scroll);
        checked = (TextView) view.findViewById(R.id.case_message_text1);
        checked.setTextColor(getResources().getColor(R.color.answer_checked_text));
        views.add((TextView) view.findViewById(R.id.case_message_text1));
        // With no categories the whole tab bar is hidden, leaving only the first fragment.
        if(list.size()==0){
            view.findViewById(R.id.case_message_relat_top).setVisibility(View.GONE);
        }    
        scrollView.setOnTouchListener(this);
        // The first fragment is added before any tab can be clicked, so changeFragment can hide
        // and show it.
        setDefaultFragment();
        
		LinearLayout rlLayout = (LinearLayout) view.findViewById(R.id.case_message_horiz_ll);
        
		for(int i = 0;i < list.size(); i++){
			View v = LayoutInflater.from(getActivity())
					.inflate(R.layout.tab_item_type, rlLayout, false);
			rlLayout.addView(v); 
			TextView textView = (TextView) v.findViewById(R.id.type_text);
			textView.setText(list.get(i).TypeName);
			views.add(textView);
			// Null placeholder keeps fragments aligned with list indices.
			fragments.add(null);
		}
	
        for (TextView view : views) {
            view.setOnClickListener(this);
            view.setOnTouchListener(this);
        }
    }
    
    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        for (int i=0;i<views.size();i++){
            if (views.get(i)==v){
                // Converts the tab position to a category index: tab 0 gives -1 (the first
                // fragment), tab 3 gives category 2.
                cho = i-1;
                changeFragment();
                break;
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false below leaves the event to the view, so clicks and scrolling still work
        // while drag is toggled.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                Log.i("touch","up");
                SlidingSlippingActivity.mDragLayout.setDrag(true);
                break;
            default:
                Log.i("touch","else");
                SlidingSlippingActivity.mDragLayout.setDrag(false);
                break;
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    private void changeFragment(){
    	
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
		if (first != null) {
			// Stops the pager timer while the page is hidden; it restarts when the first tab is
			// shown again.
			if (first.myPager != null)
				first.myPager.stopTimer();
			transaction.hide(first);
		}
        // 将所有的Fragment都置为隐藏状态。
        for(int i = 0; i < fragments.size(); i++){
        	if(fragments.get(i) != null)
        		transaction.hide(fragments.get(i));
        }
       
		checked.setBackgroundResource(R.drawable.law_news_btn_c);
		// Moves the highlight from the previous tab to the clicked one before checked is updated.
		views.get(cho + 1).setBackgroundResource(R.drawable.law_news_btn_b);
		checked.setTextColor(Color.BLACK);
		views.get(cho + 1).setTextColor(getResources().getColor(R.color.answer_checked_text));
		checked = views.get(cho + 1);

        if(cho == -1){
			transaction.show(first);
			if(first.myPager != null)
				first.myPager.startTimer();
        }
        else if(cho < fragments.size() && cho > -1){
        	// Created on first selection with the category's TypeID as AData2; later clicks only
        	// show it.
        	if(fragments.get(cho) == null){
	        	fragments.set(cho, new FragmentNewsBase());
	        	fragments.get(cho).params.put("AData2", list.get(cho).TypeID);
	        	transaction.add(R.id.news_content, fragments.get(cho));
        	}
            transaction.show(fragments.get(cho));
        }
        transaction.commit();
    }

    private void setDefaultFragment() {

        FragmentManager fm = getFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.news_content, first);
        // Commits even if the host state was already saved, since this runs when the category
        // reply arrives.
        transaction.commitAllowingStateLoss();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
}
