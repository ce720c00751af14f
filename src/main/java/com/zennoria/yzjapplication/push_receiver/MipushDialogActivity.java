/*
 * Activity that shows the activity_mipush layout. Its handler shows a short toast containing the
 * String carried in a Message's obj.
 */
package com.zennoria.yzjapplication.push_receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zennoria.yzjapplication.R;

public class MipushDialogActivity extends Activity {
    private static String activityName = "com.zennoria.yzjapplication.push_receiver.MipushDialogActivity";



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that runs field initialisation,
     * which is the thread constructing the activity.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // obj must be a String, or the cast throws.
            String str =  (String)msg.obj;
            new GsonBuilder().create();
            Toast.makeText(MipushDialogActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    };

}
