/*
 * Puts index 1 into the starting intent before My_AccountActivity's onCreate runs, so the parent
 * reads it as if the caller had sent it.
 */
package com.zennoria.yzjapplication.activity;

import android.os.Bundle;

/** The withdrawal history: My_AccountActivity opened on its withdrawals tab. */
public class TiXian_ListActivity extends My_AccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("index", 1);
        super.onCreate(savedInstanceState);
    }
}
