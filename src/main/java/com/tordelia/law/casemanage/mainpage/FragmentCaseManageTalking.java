/*
 * Shows the locally cached case sources as a list and opens the talking details screen for the
 * tapped item. onCreateView inflates the view once and keeps it in a field, so the find, data and
 * event setup runs only on the first call, and later calls return the same view. The click handler
 * passes the chosen item with flag 11, and the details activity picks its tab set from that
 * number.
 */
package com.tordelia.law.casemanage.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.CaseSourceAdapter;
import com.tordelia.law.bean.CaseSource;
import com.tordelia.law.casemanage.talking.CaseManageTalkingDetailsActivity;
import com.tordelia.law.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 聊一聊
 */
public class FragmentCaseManageTalking extends Fragment {

	ListView lv;
	View view;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_case_manage_focused, container, false);
			initFind();
			initData();
			initEvent();
		}
		return view;
	}

	private void initFind() {
		lv = (ListView) view.findViewById(R.id.fcm_talking_listView1);
	}

	private void initData() {
		CaseSourceAdapter adapter = new CaseSourceAdapter();
		lv.setAdapter(adapter);
		List<CaseSource> list = new ArrayList<>();
		// An empty string is the default passed to CaseSource.parse. If parsing throws, list keeps
		// the empty ArrayList made above, so the adapter is refreshed with no rows rather than
		// left unset.
		String json = (String) SPUtils.get(getContext(), "casesourcecache", "");
		try {
			list = CaseSource.parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.refreshDatas(list);
	}

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(getContext(), CaseManageTalkingDetailsActivity.class);
				it.putExtra("cs", (CaseSource) parent.getItemAtPosition(position));
				it.putExtra("flag", 11);
				startActivity(it);
			}
		});
	}

}
