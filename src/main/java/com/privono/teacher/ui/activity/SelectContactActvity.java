/*
 * Shows the contact selection screen by loading its layout, with no further behaviour of its own.
 */
package com.privono.teacher.ui.activity;

import android.os.Bundle;

import com.privono.teacher.R;

public class SelectContactActvity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
    }
}
