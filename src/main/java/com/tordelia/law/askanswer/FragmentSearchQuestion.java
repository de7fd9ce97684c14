/*
 * Full-screen dialog for searching questions by keyword: tapping the search icon, when logged in,
 * reads the text into params, posts them to the questions-list service and replaces the list's
 * rows with the parsed answers. Tapping a row opens the details activity with that answer, and the
 * back button dismisses the dialog.
 */
package com.tordelia.law.askanswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordelia.law.R;
import com.tordelia.law.adapter.AnswerAdapter;
import com.tordelia.law.bean.Answer;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FragmentSearchQuestion extends DialogFragment implements View.OnClickListener {
    View view;
    EditText searchText;
    ImageView searchIcon;
    ListView lv;
    /**
     * Rebuilt by setPostKeyWordsSearch before each search, so every search overwrites all five
     * keys.
     */
    Map<String, Object> params = new HashMap<>();
    AnswerAdapter adapter;
    /**
     * Read from the text field at tap time and sent as typed, including when empty.
     */
    String keywords;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_rule, container, false);
        init();
        return view;
    }

    private void init() {
        view.findViewById(R.id.search_rule_back).setOnClickListener(this);
        searchText = (EditText) view.findViewById(R.id.search_rule_search);
        searchIcon = (ImageView) view.findViewById(R.id.search_icon);
        lv         = (ListView) view.findViewById(R.id.key_words_answer_search_listView1);
        searchText.setHint("搜索问题、关键字");
        searchIcon.setOnClickListener(this);
        adapter = new AnswerAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FragmentSearchQuestion.this.getActivity(), ActivityAnswerDetails.class);
                // The row id, cast to int, selects the adapter item passed to the details screen.
                intent.putExtra("answer",adapter.getItem((int)id));
                // Started without a result, so nothing is written back to this list afterwards.
                startActivity(intent);
            }
        });
    }

    private void setPostKeyWordsSearch() {
        // Unlike the tab lists, AData1 is fixed at -1 and AData3 carries the logged-in user id.
        params.put("AData1", -1);
        params.put("AData2", 999999);
        params.put("AData3", Login.userid);
        params.put("AData4", -1);
        params.put("AData5", keywords);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-window light theme with no title bar makes the dialog fill the screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_rule_back:
                //返回之后dialogfragment则消失
                dismiss();
                break;
            case R.id.search_icon:
                // Without a login only a toast is shown and no request is sent.
                if (Login.isLogin == false) {
                    Toaster.showToast(getActivity(), "请登录后搜索问题");
                } else {
                    keywords = searchText.getText().toString();
                    setPostKeyWordsSearch();
                    new HttpUrlConnection().netBack("http://lawapp.example:81/LawService.asmx/GetQuestionsList", params, new HttpUrlConnection.CallBack() {
                        @Override
                        public void success(String result) {
                            List<Answer> list = new ArrayList<>();
                            try {
                                list = Answer.parse(result);
                                // Each search replaces all rows; there is no paging.
                                adapter.refreshDatas(list);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse failure the previous rows stay and a toast is shown.
                                Toaster.showToast(getActivity(), "数据解析异常！");
                            }
                        }

                        @Override
                        public void fail() {

                        }
                    });
                }
                break;
        }
    }


}
