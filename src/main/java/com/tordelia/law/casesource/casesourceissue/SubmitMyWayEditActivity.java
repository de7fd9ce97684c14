/*
 * Lets the user write a plan for one case, set a price and pick a lawyer advance share, then posts
 * it to the plan service and shows the server's reply as a toast. The case ID comes from the
 * starting intent, and one click handler serves both the screen's views and the two choices in the
 * share dialog. Values gather in postCaseParams, which setMoney and setPostSubmitParams fill
 * before the request.
 */
package com.tordelia.law.casesource.casesourceissue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordelia.law.R;
import com.tordelia.law.http.HttpUrlConnection;
import com.tordelia.law.utils.CommonUtil;
import com.tordelia.law.utils.Login;
import com.tordelia.law.utils.Toaster;

import java.util.HashMap;

public class SubmitMyWayEditActivity extends Activity implements View.OnClickListener {
    EditText wayContentEdit;
    EditText priceEdit;
    ImageView returnIcon;
    TextView advancePercentTv;
    TextView submitTv;
    Context mContext;
    Dialog dialog;
    /**
     * Case being answered; 0 when the intent has no caseID extra.
     */
    int id;

    /**
     * Kept for the activity's lifetime, so a share picked once stays in later submits; if none is
     * picked, AData5 is never put in.
     */
    HashMap<String, Object> postCaseParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_my_way_edit);
        mContext = this;
        id = getIntent().getIntExtra("caseID", 0);
        initFind();
    }

    private void initFind() {
        wayContentEdit = (EditText) findViewById(R.id.edit_my_way_details_editText1);
        priceEdit = (EditText) findViewById(R.id.edit_my_way_price_editText1);
        returnIcon = (ImageView) findViewById(R.id.case_source_details_submit_myway_return_imageView1);
        advancePercentTv = (TextView) findViewById(R.id.edit_my_way_pay_percent_textview1);
        submitTv = (TextView) findViewById(R.id.edit_my_way_submit_btn_textView1);
        submitTv.setOnClickListener(this);
        returnIcon.setOnClickListener(this);
        advancePercentTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.case_source_details_submit_myway_return_imageView1:
                finish();
                // Set right after finish so the closing screen slides out to the right.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            case R.id.edit_my_way_pay_percent_textview1:
                dialog = new Dialog(mContext, R.style.Dialog_nomal);
                View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_money_get, null);
                TextView get0 = (TextView) dialogView.findViewById(R.id.tv_money_get0);
                TextView get1 = (TextView) dialogView.findViewById(R.id.tv_money_get1);
                // The dialog's two options use this activity as listener, which is why their ids
                // appear in the switch below.
                get0.setOnClickListener(this);
                get1.setOnClickListener(this);
                // For example, a screen 1080 pixels wide gives a dialog 360 pixels wide; its
                // height follows the content.
                int dialogWidth = CommonUtil.getScreenWidth(mContext) / 3;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialogView.setLayoutParams(params);
                dialog.setContentView(dialogView, params);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case R.id.edit_my_way_submit_btn_textView1:
                // Reads the fields at the moment of the tap, so the request carries what is typed
                // now.
                setPostSubmitParams();
                new HttpUrlConnection().netBack("http://api.service.example:81/QunShiService" +
                        ".asmx/SendCasePlan", postCaseParams, new HttpUrlConnection.CallBack() {
                    @Override
                    public void success(String result) {
                        Toaster.showToast(mContext, result);
                    }

                    @Override
                    public void fail() {

                    }
                });
                break;

            case R.id.tv_money_get0:
                setMoney(0);
                break;

            case R.id.tv_money_get1:
                setMoney(1);
                break;
        }
    }

    private void setPostSubmitParams() {
        postCaseParams.put("AData1", Login.userid);
        postCaseParams.put("AData2", id);
        Toaster.showToast(mContext, id + "ID");
        postCaseParams.put("AData3", wayContentEdit.getText().toString());
        Log.d("c", "方案内容" + wayContentEdit.getText().toString());
        // The price is sent as the raw typed text without parsing, so an empty field sends an
        // empty string.
        postCaseParams.put("AData4", priceEdit.getText().toString());
        Log.d("c", "价格" + priceEdit.getText().toString());
    }

    private void setMoney(int position) {
        // Position 0 means 30 and any other position 50; the map gets the bare number, while the
        // label shows it with a percent sign.
        postCaseParams.put("AData5", position == 0 ? 30 : 50);
        advancePercentTv.setText("律师预支比例:" + (position == 0 ? "30%" : "50%"));
        // Only the dialog's options call this, so the dialog field has already been set when it
        // runs.
        dialog.dismiss();
    }
}
