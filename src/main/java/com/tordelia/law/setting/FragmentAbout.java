/*
 * Shows an "about" page as a dialog with a back icon and two rows that each open another dialog
 * page: one for the service terms, one for the legal statement. onCreate sets a light theme with
 * no title bar before any view exists. onCreateView then inflates the layout and calls init, which
 * reads child views from the view field and so must run after it is set.
 */
package com.tordelia.law.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordelia.law.R;

/*
 * 关于页面Fragment
 */
public class FragmentAbout extends DialogFragment{

    /**
     * Root of the inflated layout, kept so init can look up child views in it.
     */
    View view;
    ImageView returnIcon;
    RelativeLayout serviceRel,privacyRel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_about, container, false);
        init();
        return view;
    }

    private void init() {
        returnIcon = (ImageView) view.findViewById(R.id.about_back);
        privacyRel = (RelativeLayout) view.findViewById(R.id.about_rl4);
        serviceRel = (RelativeLayout) view.findViewById(R.id.about_rl3);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only this dialog, so the settings page underneath stays visible.
                FragmentAbout.this.dismiss();
            }
        });
        serviceRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentService fragService = new FragmentService();
                // Shown through this fragment's manager with the class name as tag, so the terms
                // dialog opens on top of the about dialog.
                fragService.show(getFragmentManager(), FragmentService.class.getName());
            }
        });
        privacyRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentPrivacy fraPrivacy = new FragmentPrivacy();
                fraPrivacy.show(getFragmentManager(),FragmentPrivacy.class.getName());
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL combined with a light no-title theme makes the dialog look like a plain
        // page without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Light_NoTitleBar);
    }
}
