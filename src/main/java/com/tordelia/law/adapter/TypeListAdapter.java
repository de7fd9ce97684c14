/*
 * Builds a two-level category picker: an outer list has one row per parent category, and each row
 * holds a grid of that category's child categories. The chosen child ids (from NewsType.nums) and
 * labels (from NewsType.types) collect in listInt and listStr. The outer count comes from
 * NewsType.types and the row titles from NewsType.parentType at the same index, so the two must
 * line up. Every child grid reads and writes the same two lists on the outer adapter. The static
 * who picks the mode: 1 allows one choice at a time, and any other value caps how many may be
 * chosen.
 */
package com.tordelia.law.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.bean.NewsType;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;

@SuppressLint({ "UseValueOf", "UseSparseArrays" })
public class TypeListAdapter extends BaseAdapter {

	// Chosen category ids; listStr gets the matching label in the same add and remove steps.
	public ArrayList<Integer> listInt = new ArrayList<Integer>();
	public ArrayList<String> listStr = new ArrayList<String>();

	// Being static, this mode is shared by every instance of the adapter at once.
	public static int who = 1;// who=1,单选 who=other 复选who的数量

	@Override
	public int getCount() {
		return NewsType.types.size();
	}

	@Override
	public String getItem(int position) {
		return NewsType.parentType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_choose_case, null);
			holder = new TypeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TypeHolder) convertView.getTag();
		}
		// The row index also selects which child list the row's grid shows.
		holder.bindView(getItem(position), position);
		return convertView;
	}

	

	private class TypeHolder {
		public TextView textView;
		public GridView gridView;

		public TypeHolder(View view) {
			textView=(TextView) view.findViewById(R.id.item_choose_type_type);
			gridView=(GridView) view.findViewById(R.id.item_choose_gridview);
		}

		@SuppressLint("UseValueOf")
		public void bindView(String strs,int position) {
			textView.setText(strs);
			// A new ChildAdapter is made on every bind, so a recycled row's grid always shows the
			// children of its current position.
			ChildAdapter adapter=new ChildAdapter(position);
			gridView.setAdapter(adapter);
		}
		
		private class ChildAdapter extends BaseAdapter{
			int mapID;
			public ChildAdapter(int mapID) {
				this.mapID=mapID;
			}

			@Override
			public int getCount() {
				return NewsType.types.get(mapID).size();
			}

			@Override
			public String getItem(int position) {
				return NewsType.types.get(mapID).get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, final ViewGroup parent) {
				TextView textView;
				if(convertView==null){
					convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_case_type, null);
					textView=(TextView) convertView.findViewById(R.id.question_type_item_tv);
					convertView.setTag(textView);
				}else{
					textView=(TextView) convertView.getTag();
				}
				// contains compares by equals, so a fresh Integer still matches an id already in
				// listInt.
				final Integer it=new Integer(NewsType.nums.get(mapID).get(position));
				if (listInt.contains(it)) {
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundResource(R.drawable.case_type_item_on);
				} else {
					textView.setTextColor(Color.parseColor("#4dbbd4"));
					textView.setBackgroundResource(R.drawable.case_type_item_off);
				}

				textView.setText(getItem(position));
				textView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Integer it = new Integer(NewsType.nums.get(
								mapID).get(position));
						// In single-choice mode both lists are cleared before adding, so at most
						// one id and one label are ever held.
						if (who == 1) {
							listInt.clear();
							listStr.clear();
							listInt.add(it);
							listStr.add(getItem(position));
							TypeListAdapter.this.notifyDataSetChanged(); // the other categories' grids show the cleared choice
						} else {
							if (listInt.contains(it)) {
								// Because it is an Integer, List.remove(Object) is chosen, so this
								// removes the id value itself and not the element at that index.
								listInt.remove(it);
								listStr.remove(getItem(position));
							} else {
								// Example: with who = 3 and three ids already chosen, a fourth tap
								// shows the limit toast and returns before the redraw, leaving
								// both lists unchanged.
								if (listInt.size() < who) {
									listInt.add(it);
									listStr.add(getItem(position));
								} else {
									Toaster.showToast(parent.getContext(), "最多只能选择" + who + "种分类");
									return;
								}
							}
						}
						// Only this grid is redrawn here; in multi-choice mode the other grids'
						// chosen items have not changed.
						notifyDataSetChanged();
					}
				});
				
				return convertView;
			}
			
		}
		
	}
}
