/*
 * Shows a full-screen welcome layout and, after a fixed delay, opens MainFragmentActivity from a
 * background Timer thread. On start it resets a stored visibility flag and reads the welcome state
 * from the "welcome_state" preferences. Both timer branches open the same activity, so the stored
 * state does not change where the app goes.
 */
package com.gartenex.moeapp.gartenex.fragmentactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.gartenex.moeapp.gartenex.R;
import com.gartenex.moeapp.gartenex.finals.PrefFinalsInt;
import com.gartenex.moeapp.gartenex.override.FragmentActivityOverride;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 欢迎页
 */
public class WelcomeFragmentActivity extends FragmentActivityOverride{
    private SharedPreferences preferences;
    private int welcome_state_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setContentView(R.layout.activity_welcome);
        init();
    }
    private void init(){
        preferences=getSharedPreferences("welcome_state", Context.MODE_PRIVATE);

        // Reset on every launch of this screen; apply() writes in the background without blocking
        // onCreate.
        preferences.edit().putBoolean("mine_fragment_visible", false).apply();

        // A missing key falls back to the first-visit value, so a fresh install counts as a first
        // visit.
        welcome_state_num=preferences.getInt("welcome_state", PrefFinalsInt.KEY_WELCOME_STATE_FIRST);
        // The task runs on the Timer's own thread after WELCOME_TIME ms.
        timer.schedule(timerTask, PrefFinalsInt.WELCOME_TIME);
    }
    /**
     * Field initializers run when the activity is built, so timer and timerTask already exist when
     * init() calls schedule.
     */
    Timer timer=new Timer();
    TimerTask timerTask=new TimerTask() {
        @Override
        public void run() {
            if(welcome_state_num==PrefFinalsInt.KEY_WELCOME_STATE_FIRST){//首次欢迎页
                startFragmentActivity(WelcomeFragmentActivity.this, MainFragmentActivity.class);
            }else{//不是首次不用欢迎页
                startFragmentActivity(WelcomeFragmentActivity.this, MainFragmentActivity.class);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the task if the screen closes before the delay ends, and ends the Timer thread.
        timer.cancel();
    }
}
