/*
 * Shows the legal statement as a dialog with a light no-title theme and closes itself when its
 * back view is tapped. The fragment is its own click listener, and onClick picks the action by
 * view id.
 */
package com.tordelia.law.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordelia.law.R;

/*
 * 法律声明
 */
public class FragmentPrivacy extends DialogFragment implements View.OnClickListener{
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_privacy, container, false);
        init();
        return view;
    }

    private void init() {
        // Only the back view is registered, so this is the one id onClick receives.
        view.findViewById(R.id.privacy_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.privacy_back:
                // Removes only this dialog; any dialog below it stays open.
                FragmentPrivacy.this.dismiss();
                break;
        }
    }
}
