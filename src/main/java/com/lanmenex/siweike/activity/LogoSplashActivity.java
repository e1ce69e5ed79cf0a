/*
 * Entry screen that finishes at once when the task is only brought to the front, and otherwise
 * opens SplashActivity and finishes itself. Its permission callback, for request code 4371,
 * finishes if any permission was denied and otherwise does the same jump.
 */
package com.lanmenex.siweike.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanmenex.siweike.R;
import com.lanmenex.siweike.util.UIUtils;

public class LogoSplashActivity extends Activity {

    private static final int PERMISSIONS_CODE = 4371;
    /**
     * Set once any requested permission is denied; it decides between finish and jump.
     */
    public boolean NoPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app already running and only brought to front: don't start the splash again
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        jump();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_CODE) {
            // The loop does not stop at the first denial, so a toast shows for each denied
            // permission; e.g. two denied out of five give two toasts.
            for (int i : grantResults) {
                if (i == PackageManager.PERMISSION_DENIED) {
                    //已被禁止
                    UIUtils.showToast(R.string.on_permission);
                    NoPermissions = true;
                }
            }
            if (NoPermissions) {
                finish();
            } else {
                jump();
            }
        }
    }

    private void jump() {
        Intent intent = new Intent(LogoSplashActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }


}
