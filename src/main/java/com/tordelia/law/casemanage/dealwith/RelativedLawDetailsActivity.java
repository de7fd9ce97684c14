/*
 * Shows the detail list for a related law: onCreate inflates the layout, gives the list a
 * RelativedLawDetailsAdapter and wires the return icon to close the activity. Nothing is read from
 * the launching intent here, so the list content comes entirely from the adapter.
 */
package com.tordelia.law.casemanage.dealwith;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.RelativedLawDetailsAdapter;

public class RelativedLawDetailsActivity extends Activity {

	
	ImageView returnIcon; //返回按钮
	
	ListView lv; // 详情
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relatived_law_details);
		
		returnIcon = (ImageView) findViewById(R.id.relatived_law_return_imageView1);
		
		lv = (ListView) findViewById(R.id.relatived_law_details_listView1);
		
		returnIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		RelativedLawDetailsAdapter adapter = new RelativedLawDetailsAdapter();
		
		lv.setAdapter(adapter);
		
	}
}
