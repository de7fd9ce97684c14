/*
 * Hosts a strip of eight tab TextViews in a horizontal scroller above a content area showing one
 * FragmentAnswerXlistview per tab. Tab fragments are created on first selection, each with its own
 * AData1 value, and are hidden rather than removed when another tab is chosen, so each keeps its
 * loaded list. onClick maps the tapped view to index cho, and changeFragment restyles the tabs,
 * scrolls the strip and swaps the visible fragment. Touches on the tabs or the scroller switch off
 * dragging of the activity's drag layout until the finger lifts.
 */
package com.tordelia.law.askanswer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.SlidingSlippingActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentLawerAnswer extends Fragment implements View.OnClickListener, View.OnTouchListener {
	Activity                activity;
	View                    view;
	/**
	 * One slot per tab, in the same order as views; a slot stays null until its tab is first
	 * shown.
	 */
	final FragmentAnswerXlistview[] fragmentArray = new FragmentAnswerXlistview[8];
	List<TextView>          views;
	TextView                checked;
	HorizontalScrollView    scrollView;
	/**
	 * Selected tab index; 0 matches the default fragment and lawer_text1 starting as checked.
	 */
	int                     cho=0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 视图只在第一次创建时初始化
        if ( view == null) {
            view = inflater.inflate(R.layout.fragment_item_lawer_answer, container, false);
            activity = getActivity();
            init();
            setDefaultFragment();
        }
        return view;
	}

    private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Tab 0 gets AData1 as the string "-1", while tabs created in changeFragment get their
		// integer index.
		if(fragmentArray[0] == null) {
			fragmentArray[0] = new FragmentAnswerXlistview();
			fragmentArray[0].params.put("AData1", "-1");
			transaction.add(R.id.answer_content, fragmentArray[0]);
		} else {
			transaction.show(fragmentArray[0]);
		}
		transaction.commit();
	}
	@SuppressLint("ResourceAsColor")
	private void changeFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Every existing fragment is hidden first so only the chosen one is visible after the
		// commit.
		for(int i = 0; i < fragmentArray.length; ++i){
			if(fragmentArray[i] != null) {
				transaction.hide(fragmentArray[i]);
			}
		}
        //顺序为 先改变颜色  设置参数 再去show
        checked.setBackgroundResource(R.drawable.law_news_btn_c);
		// The old tab is restyled before checked is reassigned; if the same tab is tapped again
		// both calls hit one view and it ends with the selected style.
		views.get(cho).setBackgroundResource(R.drawable.law_news_btn_b);
        checked.setTextColor(Color.BLACK);
        views.get(cho).setTextColor(getResources().getColor(R.color.answer_checked_text));
        checked = views.get(cho);
        // Scrolls the strip toward the chosen tab's position, limited by the scroller's range.
        scrollView.scrollTo((int)views.get(cho).getX(),(int)views.get(cho).getY());
        // Re-tapping tab 0 finds the fragment from setDefaultFragment and only shows it; a new
        // tab, for example index 3, gets AData1 = 3 before being added.
        if(cho < fragmentArray.length && fragmentArray[cho] == null) {
            fragmentArray[cho] = new FragmentAnswerXlistview();
            fragmentArray[cho].params.put("AData1", cho);
			transaction.add(R.id.answer_content, fragmentArray[cho]);
		}
		transaction.show(fragmentArray[cho]);
		transaction.commit();
	}
	@SuppressLint("ResourceAsColor")
    private void init() {
		views = new ArrayList<>();
        // Only the text colour is set here; the first tab's background comes from the layout.
        checked = (TextView)view.findViewById(R.id.lawer_text1);
        checked.setTextColor(getResources().getColor(R.color.answer_checked_text));
        views.add((TextView)view.findViewById(R.id.lawer_text1));
        views.add((TextView)view.findViewById(R.id.lawer_text2));
        views.add((TextView)view.findViewById(R.id.lawer_text3));
        views.add((TextView)view.findViewById(R.id.lawer_text4));
        views.add((TextView)view.findViewById(R.id.lawer_text5));
        views.add((TextView)view.findViewById(R.id.lawer_text6));
        views.add((TextView)view.findViewById(R.id.lawer_text7));
        views.add((TextView)view.findViewById(R.id.lawer_text8));
		for (TextView tv:views){
			tv.setOnClickListener(this);
			tv.setOnTouchListener(this);
		}
		scrollView=(HorizontalScrollView)view.findViewById(R.id.lawer_answer_horiz_scroll);
		// The scroller gets the same touch listener so swiping the strip also blocks the drag
		// layout.
		view.findViewById(R.id.lawer_answer_horiz_scroll).setOnTouchListener(this);
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every action except ACTION_UP, including ACTION_DOWN and ACTION_MOVE, disables dragging.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Log.i("touch", "up");
				SlidingSlippingActivity.mDragLayout.setDrag(true);
				break;
			default:
				Log.i("touch", "else");
				SlidingSlippingActivity.mDragLayout.setDrag(false);
				break;
		}
		// Returning false leaves the event to the view, so clicks and scrolling still happen.
		return false;
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Finds the tab by id; a view with no match leaves cho and the shown fragment unchanged.
		for(int i=0;i<views.size();i++){
			if(views.get(i).getId()==v.getId()){
				cho =i;
				changeFragment();
				break;
			}
		}
	}
}
