/*
 * Shows the service terms as a dialog with a light no-title theme and closes itself when its back
 * view is tapped. The fragment is its own click listener, and onClick chooses the action by view
 * id.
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
 * 服务条款
 */
public class FragmentService extends DialogFragment implements View.OnClickListener{
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_service, container, false);
        init();
        return view;
    }

    private void init() {
        // Only the back view is registered, so onClick receives just this id.
        view.findViewById(R.id.service_back).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.service_back:
                // Removes only this dialog, leaving the about dialog beneath it open.
                FragmentService.this.dismiss();
                break;
        }
    }
}
