/*
 * Hosts a FragmentTabHost with one tab per case management stage, and each tab loads its fragment
 * into the child container. The view is inflated in onCreateView and the tabs are built in
 * onViewCreated, after the view field has been set. Tab labels come from a string array and are
 * matched to the fragment classes by index.
 */
package com.tordelia.law.casemanage.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.tordelia.law.R;

/**
 * 案源管理分页
 *
 */
public class FragmentCaseManager extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_item_case_manager, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private FragmentTabHost mTabHost;
    private Class[] mFragments = {FragmentCaseManageFocused.class,
            FragmentCaseManageTalking.class,
            FragmentCaseManageDoWith.class,
            FragmentCaseManageAbortCase.class};
    private View view;
    private String[] mTabStrings;

    private void init() {
        mTabStrings = getActivity().getResources().getStringArray(R.array.caseManagerProcess);
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // The child fragment manager is passed so that the tab fragments nest inside this
        // fragment, and setup must run before any addTab call below.
        mTabHost.setup(getContext(), getChildFragmentManager(), R.id.fragment_container);
        int count = mFragments.length;
        // Each index i pairs mFragments[i] with mTabStrings[i], which serves as both the tab tag
        // and its label, so the string array needs at least four entries; for example, i = 1 gives
        // the talking tab.
        for (int i = 0; i < count; i++) {
            // Make a tabSpec for FragmentTabHost
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabStrings[i]).
                    setIndicator(buildTabItemView(view.getContext(), i));
            mTabHost.addTab(tabSpec, mFragments[i], null);
            mTabHost.getTabWidget().getChildAt(i);
        }

    }


    /**
     * Inflates the tab layout with no parent and shows the label at the given index, so
     * mTabStrings must already be loaded when this runs.
     */
    private View buildTabItemView(Context context, int index) {
        View tabItemView = LayoutInflater.from(context).inflate(
                R.layout.item_fragment_case_manager_tab, null);
        TextView textView = (TextView) tabItemView.findViewById(R.id.fcm_tab_item_textView1);
        textView.setText(mTabStrings[index]);
        return tabItemView;
    }
}
