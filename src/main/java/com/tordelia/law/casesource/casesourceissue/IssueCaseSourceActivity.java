/*
 * Collects a case-source post from a form and sends it to the service in one request. Case types
 * come back from ChooseCaseTypeActivity through onActivityResult, and the fee type comes from a
 * five-option dialog whose items route back into onClick. Two pairs of check boxes act as
 * either-or choices. sendCase validates the form in a fixed order, fills the shared params map
 * with the poster's user ID and the form values, and closes the screen only when the service
 * answers with 1.
 */
package com.tordelia.law.casesource.casesourceissue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.constant.Url;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.setting.userinfo.ChooseCaseTypeActivity;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;
import com.tordelia.law.utils.XmlStrChangeToJsonStr;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 案源发布：案件类型、标题、描述、收费方式、是否匿名、预算、所在地区、是否公开位置。
 * 只有登录后才会被打开，发布者是当前登录用户。
 */
public class IssueCaseSourceActivity extends Activity implements View.OnClickListener {
    Context mContext;
    ImageView returnIcon;
    TextView caseTypeTv;
    EditText titleEdit;
    EditText contentEdit;
    TextView moneyTypeTv;
    CheckBox realNameCheck;
    CheckBox anonymousCheck;
    EditText budgetEdit;
    EditText areaEdit;
    CheckBox showAreaCheck;
    CheckBox hideAreaCheck;
    TextView sendTv;
    /**
     * A new dialog replaces this one each time the fee row is tapped. setMoneyType dismisses
     * whichever one was shown last.
     */
    Dialog dialog;

    // 从ChooseCaseTypeActivity返回的案件类型ID和名字
    ArrayList<Integer> caseTypeIds = new ArrayList<Integer>();
    ArrayList<String> caseTypeNames = new ArrayList<String>();
    // 收费方式，-1为未选择
    int moneyType = -1;

    /**
     * Kept for the activity's lifetime. Each send overwrites the same nine keys, so a retry after
     * a failure carries the current form values.
     */
    HashMap<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_case_source);
        mContext = this;
        initFind();
    }

    private void initFind() {
        returnIcon = (ImageView) findViewById(R.id.case_source_return_imageView1);
        caseTypeTv = (TextView) findViewById(R.id.fragment_keyhelp_question_type);
        titleEdit = (EditText) findViewById(R.id.fragment_keyhelp_title);
        contentEdit = (EditText) findViewById(R.id.fragment_keyhelp_text);
        moneyTypeTv = (TextView) findViewById(R.id.fragment_keyhelp_moneytype);
        realNameCheck = (CheckBox) findViewById(R.id.fragment_keyhelp_check1);
        anonymousCheck = (CheckBox) findViewById(R.id.fragment_keyhelp_check2);
        budgetEdit = (EditText) findViewById(R.id.fragment_keyhelp_money_get);
        areaEdit = (EditText) findViewById(R.id.fragment_keyhelp_here);
        showAreaCheck = (CheckBox) findViewById(R.id.fragment_keyhelp_check3);
        hideAreaCheck = (CheckBox) findViewById(R.id.fragment_keyhelp_check4);
        sendTv = (TextView) findViewById(R.id.fragment_keyhelp_send);

        returnIcon.setOnClickListener(this);
        caseTypeTv.setOnClickListener(this);
        moneyTypeTv.setOnClickListener(this);
        realNameCheck.setOnClickListener(this);
        anonymousCheck.setOnClickListener(this);
        showAreaCheck.setOnClickListener(this);
        hideAreaCheck.setOnClickListener(this);
        sendTv.setOnClickListener(this);

        // 默认实名发布、公开位置
        realNameCheck.setChecked(true);
        anonymousCheck.setChecked(false);
        showAreaCheck.setChecked(true);
        hideAreaCheck.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.case_source_return_imageView1:
                finish();
                break;

            case R.id.fragment_keyhelp_question_type:
                Intent intent = new Intent(mContext, ChooseCaseTypeActivity.class);
                // 把已选的类型带过去，返回后替换
                intent.putIntegerArrayListExtra("casekindId", caseTypeIds);
                intent.putStringArrayListExtra("casekindStr", caseTypeNames);
                // Request code 256 is the one onActivityResult matches, and the result is applied
                // only if the chooser finishes with result code 102.
                startActivityForResult(intent, 256);
                break;

            case R.id.fragment_keyhelp_moneytype:
                // 五种收费方式，点中后回到本界面的onClick
                dialog = new Dialog(mContext, R.style.Dialog_nomal);
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_money_type, null);
                // Every option view gets this activity as its listener, so a tap lands in one of
                // the tv_money_type cases below.
                int[] ids = {R.id.tv_money_type0, R.id.tv_money_type1, R.id.tv_money_type2,
                        R.id.tv_money_type3, R.id.tv_money_type4};
                for (int id : ids) {
                    dialogView.findViewById(id).setOnClickListener(this);
                }
                // The dialog is half the screen width, for example 540 px on a 1080 px wide
                // screen, and as tall as its content.
                int dialogWidth = CommonUtil.getScreenWidth(mContext) / 2;
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogView.setLayoutParams(lp);
                dialog.setContentView(dialogView, lp);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            // The five options map to positions 0 to 4. Each position is both the moneyType sent
            // to the service and the index into the money_types string array.
            case R.id.tv_money_type0:
                setMoneyType(0);
                break;
            case R.id.tv_money_type1:
                setMoneyType(1);
                break;
            case R.id.tv_money_type2:
                setMoneyType(2);
                break;
            case R.id.tv_money_type3:
                setMoneyType(3);
                break;
            case R.id.tv_money_type4:
                setMoneyType(4);
                break;

            // 两组二选一
            case R.id.fragment_keyhelp_check1:
            case R.id.fragment_keyhelp_check2:
                // A CheckBox toggles itself before this listener runs, so tapping the box that is
                // already checked would uncheck it. Setting both boxes here re-checks the tapped
                // one and clears the other, which leaves exactly one box of each pair checked.
                realNameCheck.setChecked(v == realNameCheck);
                anonymousCheck.setChecked(v == anonymousCheck);
                break;
            case R.id.fragment_keyhelp_check3:
            case R.id.fragment_keyhelp_check4:
                showAreaCheck.setChecked(v == showAreaCheck);
                hideAreaCheck.setChecked(v == hideAreaCheck);
                break;

            case R.id.fragment_keyhelp_send:
                sendCase();
                break;
        }
    }

    /**
     * Stores the chosen position and shows its label from money_types, which must hold at least
     * five entries. It then closes the dialog that delivered the tap.
     */
    private void setMoneyType(int position) {
        moneyType = position;
        moneyTypeTv.setText(getResources().getStringArray(R.array.money_types)[position]);
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code keeps the previous selection and its label.
        if (requestCode == 256 && resultCode == 102) {
            // The returned lists replace the old ones, so the next trip to the chooser starts from
            // this selection. The names are shown comma-joined, so two names A and B display as
            // "A,B".
            caseTypeIds = data.getIntegerArrayListExtra("casekindId");
            caseTypeNames = data.getStringArrayListExtra("casekindStr");
            caseTypeTv.setText(TextUtils.join(",", caseTypeNames));
        }
    }

    /**
     * Checks case type, then title, then description, then fee type, and stops at the first one
     * missing with a toast. Budget and area may be empty. Title and description are sent as typed,
     * so text made only of spaces passes TextUtils.isEmpty.
     */
    private void sendCase() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        if (caseTypeIds.size() < 1) {
            Toaster.showToast(mContext, "请选择案件类型");
            return;
        } else if (TextUtils.isEmpty(title)) {
            Toaster.showToast(mContext, "请输入案源标题");
            return;
        } else if (TextUtils.isEmpty(content)) {
            Toaster.showToast(mContext, "请输入案件描述");
            return;
        } else if (moneyType < 0) {
            Toaster.showToast(mContext, "请选择收费方式");
            return;
        }
        params.put("AData1", Login.userid);
        params.put("AData2", title);
        params.put("AData3", content);
        // The type IDs go as one comma-separated string, so [3, 7] becomes "3,7".
        params.put("AData4", TextUtils.join(",", caseTypeIds));
        params.put("AData5", moneyType);
        // Budget and area are sent as raw text and may be empty strings.
        params.put("AData6", budgetEdit.getText().toString());
        params.put("AData7", areaEdit.getText().toString());
        // 1 when posting anonymously and 0 for real-name. realNameCheck itself is not sent,
        // because the onClick pairing always leaves exactly one of the two boxes checked.
        params.put("AData8", anonymousCheck.isChecked() ? 1 : 0);
        // The sense is inverted here: 1 when the location is shown, 0 when it is hidden.
        params.put("AData9", hideAreaCheck.isChecked() ? 0 : 1);
        new HttpUrlConnection().netBack(Url.SEND_CASE, params, new HttpUrlConnection.CallBack() {
            @Override
            public void success(String result) {
                // The response is converted from XML and compared with the exact string "1". Any
                // other value, and a transport failure in fail(), shows the same failure toast and
                // leaves the form filled for another try.
                if ("1".equals(new XmlStrChangeToJsonStr(result).getJsonStr())) {
                    Toaster.showToast(mContext, "发布成功");
                    finish();
                } else {
                    Toaster.showToast(mContext, "发布失败");
                }
            }

            @Override
            public void fail() {
                Toaster.showToast(mContext, "发布失败");
            }
        });
    }
}
