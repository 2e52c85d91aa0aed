/*
 * Stand-in for QuickSDK (the channel's sign-in and billing service, not served and not rebuilt): plain.
 */
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
