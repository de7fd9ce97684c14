/*
 * Lets the user drill from province to city to district in three lists and returns the chosen
 * district's id to the host activity. Each level is fetched from the dictionary service with
 * AData1 as the level and AData2 as the parent id, and one shared callback picks the list to fill
 * by reading current. On first load the replies chain without a click: provinces, then the cities
 * of the province at the adapter's old index, then that city's districts.
 */
package com.tordelia.law.casesource.order;

import static com.tordelia.law.constant.Url.GET_DICTIONARY;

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
import com.tordelia.law.adapter.AreaAdapter;
import com.tordelia.law.bean.Type;
import com.tordelia.law.http.HttpUrlConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCaseSourceOrderRegion extends Fragment implements AdapterView.OnItemClickListener{
	View view;
	//字典类型的参数集合
	Map<String, Object> params = new HashMap<String, Object>();
	//本地省市区三级列表的集合
	List<ListView>listviews=new ArrayList<ListView>();
	List<List<Integer>> listint= new ArrayList<List<Integer>>();
	List<List<String>> liststr= new ArrayList<List<String>>();
	List<AreaAdapter> adapters=new ArrayList<AreaAdapter>();
	//0代表省的适配器，1代表市的适配器，2代表区的适配器
	int current;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		//加载界面并初始化
		view=inflater.inflate(R.layout.fragment_case_source_order_region, container, false);
		init();
		return view;
	}
	private void init() {
		//获得界面上的控件
		listviews.add((ListView) view.findViewById(R.id.list_province));
		listviews.add((ListView) view.findViewById(R.id.list_city));
		listviews.add((ListView) view.findViewById(R.id.list_region));
		//用循环添加数据集和适配器并设置监听
		for(int i=0;i<3;i++){
			listint.add(new ArrayList<Integer>());
			liststr.add(new ArrayList<String>());
			adapters.add(new AreaAdapter());
			listviews.get(i).setOnItemClickListener(this);
			listviews.get(i).setAdapter(adapters.get(i));
			
			}
		//获取包含了省级地区的集合
		initMap(1, "");
		// Starts the chain with level 1 and an empty parent; current is still 0, so the reply
		// fills the province list.
		new HttpUrlConnection().netBack(GET_DICTIONARY, params,callBack);
	}

	/*******************************************参数设置*********************************************/
	private void initMap(Object data1, Object data2) {
		// One map serves every request and both keys are overwritten each time, so a request sends
		// whatever the last initMap stored.
		params.put("AData1", data1);
		params.put("AData2", data2);
	}
	
	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
		for(int i=0;i<listviews.size();i++){				
			if(listviews.get(i)==listview){
				current=i+1;
				// The row id is used as the index into the adapter, both to mark the selection and
				// to read the clicked item.
				adapters.get(i).setSelectedItem((int) id);
				if(i==0){			
					// A new province empties the city and district lists and resets their
					// selection to the first row before the new cities are requested.
					adapters.get(1).setSelectedItem(0);
					adapters.get(2).setSelectedItem(0);
					adapters.get(1).removeAll();
					adapters.get(2).removeAll();
					initMap(2,adapters.get(i).getItem((int) id).TypeID);
					new HttpUrlConnection().netBack(GET_DICTIONARY, params,callBack);
				}
				else if (i==1) {
					adapters.get(2).setSelectedItem(0);
					adapters.get(2).removeAll();
					initMap(3,adapters.get(i).getItem((int) id).TypeID);
					new HttpUrlConnection().netBack(GET_DICTIONARY, params,callBack);
				}else {
					// A district click ends the screen, returning its TypeID under the key zoneID
					// with result code 34.
					Intent it=new Intent();
					String zoneId=adapters.get(2).getItem((int) id).TypeID;
					it.putExtra("zoneID", zoneId);
					getActivity().setResult(34, it);
					getActivity().finish();
				}
				break;
			}
			
		}

	}
	/**********************************回调函数***********************************/
	HttpUrlConnection.CallBack callBack = new HttpUrlConnection.CallBack() {
		@Override
		public void success(String result) {
			// current names the list this reply fills; a click on list i sets it to i+1, so the
			// reply to a province click lands in the city list and then chains to districts.
			if(current==0){
				List<Type> list=Type.parse(result);
				// An empty list stops the chain and leaves current and the lower lists unchanged.
				if(list.size()>0){
					adapters.get(0).refreshDatas(list);
					// The level goes here as the string "2", while a click passes the integer 2.
					initMap("2", adapters.get(0).getItem(adapters.get(0).old).TypeID);
					current=1;
					new HttpUrlConnection().netBack(GET_DICTIONARY, params,callBack);
				}
			}else if (current==1){
				List<Type> list=Type.parse(result);
				if(list.size()>0){
					adapters.get(1).refreshDatas(list);
					initMap("3", adapters.get(1).getItem(adapters.get(1).old).TypeID);
					current=2;
					new HttpUrlConnection().netBack(GET_DICTIONARY, params,callBack);
				}
			}else{
				List<Type> list=Type.parse(result);
				if(list.size()>0){
					adapters.get(2).refreshDatas(list);
				}
			}	
		}

		// A failed request changes nothing, so the lists keep what they last showed.
		@Override
		public void fail() {
		}
	};
}
