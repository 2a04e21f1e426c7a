/*
 * Records each SDK callback as a line, such as "onResult 4" followed by the message, in order in
 * the public callbacks list that tests read, and also logs and prints it. onCreate sets the
 * listener before init. The lifecycle methods pass on to HNMGSDK after super, but onBackPressed
 * skips super, so Activity's default finish never runs.
 */
package com.torvotra.banma;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.inter.IHNMGSDKListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's activity: it joins the HNMG SDK as a game would (sets the
 * listener, calls init, passes its lifecycle on) and prints every callback it gets.
 */
public class GameActivity extends Activity implements IHNMGSDKListener {
    private static final String TAG = "Game";
    /** Every callback so far, in order, as printed. */
    public final List<String> callbacks = new ArrayList<String>();

    private void print(String line) {
        callbacks.add(line);
        Log.i(TAG, line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HNMGSDK.getInstance().setSDKListener(this);
        HNMGSDK.getInstance().init(this);
        HNMGSDK.getInstance().onCreate();
    }

    @Override
    public void onResult(int code, String msg) {
        print("onResult " + code + " " + msg);
    }

    @Override
    public void onLoginResult(String result) {
        print("onLoginResult " + result);
    }

    @Override
    public void onSwitchAccount() {
        print("onSwitchAccount");
    }

    @Override
    public void onAffirmQuit() {
        print("onAffirmQuit");
    }

    @Override
    public void onCancelQuit() {
        print("onCancelQuit");
    }

    @Override
    protected void onStart() {
        super.onStart();
        HNMGSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HNMGSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HNMGSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HNMGSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HNMGSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HNMGSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HNMGSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HNMGSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HNMGSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        HNMGSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HNMGSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
