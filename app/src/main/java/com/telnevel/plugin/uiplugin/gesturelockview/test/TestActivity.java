/*
 * Shows a test screen that builds a GestureLockLayout in code, places it in the inflated layout
 * and reacts to its pattern events. onCreate inflates the layout, initViews creates and configures
 * the lock view, and initEvents attaches the listener. When the first pattern is finished, its dot
 * list is shown in a toast and the view is reset 200 ms later.
 */
package com.telnevel.plugin.uiplugin.gesturelockview.test;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevel.plugin.uiplugin.gesturelockview.GestureLockLayout;
import com.telnevel.plugin.uiplugin.gesturelockview.R;

import java.util.List;

public class TestActivity extends AppCompatActivity {


    GestureLockLayout mGestureLockLayout;
    TextView mSettingHintText;
    Handler mHandler = new Handler();

    private void initEvents() {
        mGestureLockLayout.setOnLockResetListener(new GestureLockLayout.OnLockResetListener() {
            @Override
            public void onFirstPasswordFinished(List<Integer> answerList) {

                // List.toString gives "[1, 2, 3]"; cutting the first and last characters leaves
                // "1, 2, 3", and an empty list gives "".
                String password = answerList.toString().substring(1, answerList.toString().length()-1);

                resetGesture();

                Toast.makeText(TestActivity.this, password + "", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSetPasswordFinished(boolean isMatched, List<Integer> answerList) {

                Toast.makeText(TestActivity.this, "密码验证结果为false输入的密码为" + answerList.toString(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onConnectCountUnmatched(final int conectCount, final int minCount) {

            }
        });
    }

    private void initViews() {

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.test_linear);

        mGestureLockLayout = new GestureLockLayout(this);

        // Size is a fixed 1000 by 1000 pixels.
        mGestureLockLayout.setLayoutParams(new ViewGroup.LayoutParams(1000, 1000));

        linearLayout.addView(mGestureLockLayout);


        mSettingHintText = (TextView) findViewById(R.id.tv_setting_hint);
        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMinCount(3);
        mGestureLockLayout.setMode(0);


    }

    private void resetGesture() {
        // The Handler is created with the activity on the main thread, so the reset runs there 200
        // ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGestureLockLayout.setAnswer();
                mGestureLockLayout.resetGesture();
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Must come before initEvents, which dereferences the mGestureLockLayout created here.
        initViews();

        initEvents();



    }
}
