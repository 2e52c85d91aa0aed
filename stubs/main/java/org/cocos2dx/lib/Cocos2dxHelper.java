/*
 * Stand-in for cocos2d-x's Cocos2dxHelper (the engine): only the writable path, the app's
 * files folder, set when the activity starts.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static String sFileDirectory;

    public static void init(Activity activity) {
        sFileDirectory = activity.getFilesDir().getAbsolutePath();
    }

    public static String getCocos2dxWritablePath() {
        return sFileDirectory;
    }
}
