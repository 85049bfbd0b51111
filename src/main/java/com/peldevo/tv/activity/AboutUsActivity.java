/*
 * Shows the about_us layout on top of the shared BaseActivity behaviour; the click handler matches
 * no view id, so every click falls to the default case and does nothing.
 */
package com.peldevo.tv.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.peldevo.tv.R;

public class AboutUsActivity extends BaseActivity implements OnClickListener {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }
}
