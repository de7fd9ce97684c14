/*
 * Drives a two-pane law-rule browser. On creation it requests a type dictionary, fills the left
 * list with it and highlights row 0, and only after that succeeds requests every rule (type id
 * "-1") for the right list. Tapping a type refetches the right list for that type id, and tapping
 * a rule opens RuleDetailActivity with its lawId. The search icon instead queries by keyword and
 * swaps the right list to LawRuleAdapter rows that open RuleItemDetailActivity. Every request goes
 * through the one params map, overwriting AData1 and AData2 before each call.
 */
package com.tordelia.law.toolcase.lawcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.LawRuleAdapter;
import com.tordelia.law.adapter.RuleAdapter;
import com.tordelia.law.adapter.RuleTypeAdapter;
import com.tordelia.law.bean.LawRulesInfo;
import com.tordelia.law.bean.RuleInfo;
import com.tordelia.law.bean.RuleTypeInfo;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.http.HttpUrlConnection.CallBack;
import com.tordelia.law.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 法规检索界面
 */
public class RuleSeekActivity extends Activity implements OnClickListener {

    private String tag = "RuleSeekActivity";
    private ListView list_ruletype;// 法规检索页面左边
    private ListView list_ruleBytype;// 法规检索页面右边
    private ImageView iv_back;
    private ImageView iv_search;

    private EditText input_keywords;

    private RuleTypeAdapter ruleTypeAdapter;
    private LawRuleAdapter adapter;
    private RuleAdapter list_ruleBytype_adapter;
    private List<RuleTypeInfo> ruleTypeList;
    private List<RuleInfo> rule_list;
    private List<LawRulesInfo> ruleList;
    
    private ArrayAdapter<String> arr_adapter;
    private String[] history_arr ;

    private TextView tv_clearhistory;
    private TextView tv_currenttip;
    
    boolean isHistory = true;
    
    /**
     * Shared by all four requests; each call overwrites both AData1 and AData2 before sending, so
     * no key from an earlier request is carried over.
     */
    Map<String, Object> params = new HashMap<String, Object>();
    private String keyWords;
    /**
     * Type id read by requestRuleByType; getAllRule resets it to "-1", the value it sends to fetch
     * all rules, and each tap on a type replaces it.
     */
    private String ruleTypeID = "-1";

    /**
     * Starts empty and is replaced wholesale by each successful keyword search.
     */
    private List<LawRulesInfo> law_ruleList = new ArrayList<LawRulesInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_seek);
        
        // initView must run before this request, because its success path binds adapters to the
        // list views looked up there.
        initView();
        RequsetPost_ruleType();
    }

    /**
     * 当法规类型ID为-1时，请求所有法规
     */
    private void getAllRule() {
        // Kept in step with the request below, so ruleTypeID matches the list being loaded.
        ruleTypeID = "-1";

        params.put("AData1", "-1");
        params.put("AData2", "0");
        // Same endpoint and AData2 as requestRuleByType; only AData1 differs. Success replaces
        // rule_list and rebuilds the right-hand adapter, and since showDataToUi_ touches views
        // this callback has to arrive on the UI thread.
        new HttpUrlConnection().netBack("http://law-api.example:81/Service.asmx/GetLawList", params,
                new CallBack() {
                    @Override
                    public void success(String result) {
                        System.out.println("result 1:" + result);
                        rule_list = RuleInfo.getList(result);
                        System.out.println("rule_list 1:" + rule_list.size());
                        showDataToUi_();
                    }
                    // A failed request leaves whatever the right list already shows, with no
                    // message to the user.
                    @Override
                    public void fail() {
                    }
                });
    }

    private void initView() {

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        input_keywords = (EditText) findViewById(R.id.et_rule_search);
        list_ruletype = (ListView) findViewById(R.id.list_ruletype);
        list_ruleBytype = (ListView) findViewById(R.id.list_rule_Bytype);

        iv_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
    }

    /**
     * 根据法源类型获取所有法源
     */
    private void requestRuleByType() {
        // 法规类型
        params.put("AData1", ruleTypeID);
        // AData1 was just set to the tapped type's id; the response is handled exactly as in
        // getAllRule.
        params.put("AData2", "0");
        new HttpUrlConnection().netBack("http://law-api.example:81/Service.asmx/GetLawList", params,
                new CallBack() {
                    @Override
                    public void success(String result) {
                        System.out.println("result 1:" + result);
                        rule_list = RuleInfo.getList(result);
                        System.out.println("rule_list 1:" + rule_list.size());
                        showDataToUi_();
                    }
                    @Override
                    public void fail() {
                    }
                });
    }

    /**
     * 请求法规类型数 & 请求法规数据
     */
    private void RequsetPost_ruleType() {
        // Dictionary request whose result fills the left list; getAllRule is chained from its
        // success, so rules are fetched only once the types have loaded, and a failure here means
        // neither list is filled.
        params.put("AData1", "9");
        params.put("AData2", "");
        new HttpUrlConnection().netBack("http://law-api.example:81/Service.asmx/GetDict", params,
                new CallBack() {
                    @Override
                    public void success(String result) {
                        System.out.println("result 1:" + result);
                        ruleTypeList = RuleTypeInfo.getRuleTypeList(result);
                        System.out.println(ruleTypeList.size());
                        showTypeDataToUi();
                        /* 到此处代表请求法规类型数据成功,然后请求所有法规数据 */
                        getAllRule();
                    }
                    @Override
                    public void fail() {
                    }
                });
    }

    /**
     * 法规类型加载到ListView上
     */
    private void showTypeDataToUi() {
        ruleTypeAdapter = new RuleTypeAdapter(getApplicationContext(), ruleTypeList);
        list_ruletype.setAdapter(ruleTypeAdapter);
        // A fresh adapter is built per response; row 0 is marked selected and
        // notifyDataSetInvalidated forces every row to redraw with the new highlight.
        ruleTypeAdapter.setSelectedPosition(0);
        ruleTypeAdapter.notifyDataSetInvalidated();
        list_ruletype.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ruleTypeAdapter.setSelectedPosition(position);
                ruleTypeAdapter.notifyDataSetInvalidated();

                // The cast assumes the left list's adapter returns RuleTypeInfo items from
                // getItemAtPosition.
                RuleTypeInfo typeInfo = (RuleTypeInfo) list_ruletype.getItemAtPosition(position);
                // The id is stored in the field first because requestRuleByType reads it from
                // there rather than taking a parameter.
                ruleTypeID = typeInfo.getRuleTypeID();
                requestRuleByType();
            }
        });
    }

    /**
     * 数据绑定到UI上
     */
    private void showDataToUi_() {
        // The right list is shared with keyword results, so both the adapter and the click
        // listener are replaced here; leaving the search listener in place would cast RuleInfo
        // rows to LawRulesInfo.
        list_ruleBytype_adapter = new RuleAdapter(getApplicationContext(), rule_list);
        list_ruleBytype_adapter.notifyDataSetChanged();
        list_ruleBytype.setAdapter(list_ruleBytype_adapter);

        list_ruleBytype.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RuleInfo ruleInfo = (RuleInfo) list_ruleBytype.getItemAtPosition(position);
                String lawId = ruleInfo.getLawId();

                // Only the lawId is passed on, under the "lawId" extra.
                Intent intent = new Intent(getApplicationContext(), RuleDetailActivity.class);
                intent.putExtra("lawId", lawId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // 搜索
            case R.id.iv_search:
            	// The text is used as typed: only an exactly empty string is rejected, so
            	// whitespace-only input is still sent to the server.
            	keyWords = input_keywords.getText().toString();

                // The keyboard is hidden before validation, so it closes even when the toast below
                // reports an empty query.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    // getCurrentFocus returns null when no view holds focus, hence the guard
                    // before asking for its window token.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (!keyWords.equals("") && keyWords != null) {
                	 searchByKeyWords(keyWords);
				}else{
					ToastUtils.toastUtils(this, "请输入要搜索的关键字");
				}
                break;
            default:
                break;
        }
    }

    private void searchByKeyWords(String keyWords) {
        params.put("AData1", keyWords);
        // AData1 carries the keyword instead of a type id, and this endpoint differs from the list
        // requests.
        params.put("AData2", "1");
        new HttpUrlConnection().netBack("http://law-api.example:81/Service.asmx/QueryLawItem", params, new CallBack() {
			
			@Override
			public void success(String result) {
				System.out.println("关键字result 1:" + result);
				// Escaped div boundaries are flattened before parsing:
				// "a&lt;/div&gt;&lt;div&gt;b&lt;/div&gt;" becomes "a", a newline, then "b", so
				// each paragraph break survives as a line break.
				result = result.replaceAll("&lt;/div&gt;&lt;div&gt;", "\n").replaceAll("&lt;/div&gt;", "");
				System.out.println("关键字result 2:" + result);
				law_ruleList = LawRulesInfo.getRuleList(result);
				showKeyWordsDataToUi();
			}
			
			@Override
			public void fail() {
				// Only the search path reports failure; the right list keeps its previous content.
				ToastUtils.toastUtils(RuleSeekActivity.this, "搜索失败");
			}
		});


    }

    private void showKeyWordsDataToUi() {
        // Swaps the right list to search results; tapping any type on the left later restores a
        // RuleAdapter through showDataToUi_.
        adapter = new LawRuleAdapter(RuleSeekActivity.this, law_ruleList);
        adapter.notifyDataSetChanged();
        list_ruleBytype.setAdapter(adapter);
        list_ruleBytype.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LawRulesInfo lawRulesInfo = (LawRulesInfo) list_ruleBytype.getItemAtPosition(position);

                // Each field of the tapped result is copied into the bundle under these fixed key
                // names, which the receiving activity must read with the same strings.
                Bundle bundle = new Bundle();
                bundle.putString("OrderID", lawRulesInfo.getOrderId());
                bundle.putString("ItemID", lawRulesInfo.getLawRuleID());
                bundle.putString("ItemTitle", lawRulesInfo.getLawRuleTitle());
                bundle.putString("Memo", lawRulesInfo.getLawRuleDetail());
                bundle.putString("LawName", lawRulesInfo.getLawRuleName());
                bundle.putString("UnitName", lawRulesInfo.getLawFrom());
                bundle.putString("Date1", lawRulesInfo.getPublishDate());
                bundle.putString("Date2", lawRulesInfo.getBeginDate());
                bundle.putString("LawID", lawRulesInfo.getLawId());

                Intent intent = new Intent(RuleSeekActivity.this.getApplicationContext(), RuleItemDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

}
