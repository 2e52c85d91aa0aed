/*
 * Stand-in for QuickSDK (the channel's sign-in and billing service, not served and not rebuilt): plain.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** No billing here: every order is unpaid unless a test has called setPaidForTest(true). */
public class Payment {

    private static final Payment INSTANCE = new Payment();
    private static boolean paid;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For a test's own call only. */
    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo + " role " + roleInfo);
        if (paid) {
            QuickSDK.getInstance().getPayNotifier().onSuccess("sdk-" + orderInfo.getCpOrderID(),
                    orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }
}
