/*
 * A dialog fragment with a light theme and no title bar that shows one fixed layout and closes
 * itself when its return icon is tapped.
 */
package com.tordelia.law.casesource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordelia.law.R;

public class DialogFragmentShow extends DialogFragment {
    View view;
    ImageView returnIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so if the view is built again the same one is
        // returned, and initFind attaches the click listener to it again.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_fragment_show_casesource,container,false);
        }
        initFind();
        return view;
    }

    private void initFind() {
        returnIcon = (ImageView) view.findViewById(R.id.show_casesource_return_imageView1);
        returnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
    }
}
