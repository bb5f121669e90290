/*
 * Runs the same React screen as MainActivity, but passes the intent's "aorderNum" extra to
 * JavaScript as an initial property, null when the extra is missing.
 */
package com.fenmedor.patient;

import android.os.Bundle;

/**
 * Opens the app's JavaScript on the order that an AnswerMessage row names, under "aorderNum".
 */
public class OrderAnswerActivity extends MainActivity {
    @Override
    protected Bundle getLaunchOptions() {
        Bundle options = new Bundle();
        options.putString("aorderNum", getIntent().getStringExtra("aorderNum"));
        return options;
    }
}
