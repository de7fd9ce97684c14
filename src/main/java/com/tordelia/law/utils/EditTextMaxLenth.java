/*
 * A TextWatcher that trims text beyond maxLen after each edit and writes the remaining count into
 * a TextView. The constructor sets the first count but doesn't attach the watcher, so the caller
 * must add it to the EditText.
 */
package com.tordelia.law.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的最大字数，并在remainTv中显示还可以输入的字数
 */
public class EditTextMaxLenth implements TextWatcher {

    private int maxLen;
    private TextView remainTv;

    public EditTextMaxLenth(int maxLen, EditText editText, TextView remainTv) {
        this.maxLen = maxLen;
        this.remainTv = remainTv;
        remainTv.setText(String.valueOf(maxLen - editText.length()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            // 超出部分截掉，删除后会再次回调本方法
            s.delete(maxLen, s.length());
            return;
        }
        remainTv.setText(String.valueOf(maxLen - s.length()));
    }
}
