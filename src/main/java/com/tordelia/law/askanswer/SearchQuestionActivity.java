/*
 * Activity that only sets activity_search_question as its content view and does nothing else.
 */
package com.tordelia.law.askanswer;

import android.app.Activity;
import android.os.Bundle;

import com.tordelia.law.R;

public class SearchQuestionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_question);
    }
}
