package com.orange.meditel.mediteletmoi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.orange.meditel.mediteletmoi.R;

public class ActivityChangeLang extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_lang);
        Handler handler = new Handler();
        // After 2.5 seconds the splash screen is started, and finish() removes this screen so Back
        // cannot return to it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ActivityChangeLang.this,SplashScreen.class);
                startActivity(intent);
                finish();
            }
        }, 2500);
    }


}
