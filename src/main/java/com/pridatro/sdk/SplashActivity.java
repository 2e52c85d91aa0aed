/*
 * A white splash screen that, when the splash ends, starts the Fire activity and finishes itself
 * so it is not left on the back stack.
 */
package com.pridatro.sdk;

import android.content.Intent;
import android.graphics.Color;

import com.welnoria.dragon.test.Fire;
import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, Fire.class);
        startActivity(intent);
        finish();
    }

}
