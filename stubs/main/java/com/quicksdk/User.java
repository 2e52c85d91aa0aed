/*
 * Stand-in for QuickSDK (the channel's sign-in and billing service, not served and not rebuilt): plain.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/** Login makes a local account; logout answers at once; role reports are logged. */
public class User {

    private static final User INSTANCE = new User();
    private int accounts;

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        UserInfo user = new UserInfo("quick" + (++accounts), UUID.randomUUID().toString());
        Log.i(Sdk.TAG, "login " + user.getUID());
        QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
    }

    public void logout(Activity activity) {
        Log.i(Sdk.TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i(Sdk.TAG, "setGameRoleInfo create=" + isCreateRole + " " + roleInfo);
    }
}
