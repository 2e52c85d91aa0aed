/*
 * Tests the QuickSDK channel layer as the game reaches it through MyPlatform. The tests run inside
 * GameCase, which supplies the running Fire activity and the idle, awaitLog, awaitCall and logged
 * helpers. GameNative.calls records each call into the game as text, so assertions compare those
 * strings. The QuickSDK notifiers are fired by hand to play the SDK's side. The pay tests also
 * start GameServers, which keeps every order it receives; its salt field decides whether an order
 * is accepted.
 */
package com.welnoria.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import host.GameNative;
import host.GameServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The QuickSDK channel layer (CyhdSdk) as the game reaches it through MyPlatform. */
public class ChannelTest extends GameCase {

    @Test
    public void loginHandsTheChannelAccountToTheGame() throws Exception {
        GameNative.calls.clear();
        MyPlatform.pfLoginRequest();
        // The pattern requires a user id starting with quick, a ten-digit number, a 36-character
        // token of hex digits and dashes, and a trailing 0.
        assertTrue(GameNative.calls.get(0), GameNative.calls.get(0).matches("pfLoginRequest\\(quick\\d+, \\d{10}, [-0-9a-f]{36}, 0\\)"));

        // A failed login shows its message to the player as a toast.
        QuickSDK.getInstance().getLoginNotifier().onFailed("网络错误", "");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBeforeTheSdkIsReadyInitialisesItAgain() {
        GameNative.calls.clear();
        QuickSDK.getInstance().getInitNotifier().onFailed("timeout", "");
        // Splitting on "init YOUR" gives one more piece than there are init lines, so comparing
        // the two counts shows that exactly one new init was logged.
        int inits = ShadowLog.getLogsForTag("QuickSDK").toString().split("init YOUR").length;
        MyPlatform.pfLoginRequest();
        // While init has failed, a login request only starts init again and the game receives
        // nothing. The second request then logs in normally.
        assertTrue(GameNative.calls.isEmpty());
        assertEquals(inits + 1, ShadowLog.getLogsForTag("QuickSDK").toString().split("init YOUR").length);
        MyPlatform.pfLoginRequest();
        assertTrue(GameNative.calls.get(0).startsWith("pfLoginRequest(quick"));
    }

    @Test
    public void switchAccountAndBackToLoginLogTheGameOut() {
        GameNative.calls.clear();
        MyPlatform.pfOperate(PlatformConf.OP_BACK_TO_LOGIN_VIEW);
        assertTrue(GameNative.calls.isEmpty()); // the logout that the switch asked for is swallowed
        // A switch in the SDK logs the game out, and the next login reports the new user id u9 and
        // token t9.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u9", "t9"));
        assertEquals("pfLogout()", GameNative.calls.get(0));
        MyPlatform.pfLoginRequest();
        assertTrue(GameNative.calls.get(1), GameNative.calls.get(1).matches("pfLoginRequest\\(u9, \\d{10}, t9, 0\\)"));

        MyPlatform.pfOperate(PlatformConf.OP_FROM_SERVER_TO_LOGIN_VIEW);
        // Going back to login from the server screen adds no game call by itself; only the SDK's
        // own logout callback adds pfLogout.
        assertEquals(2, GameNative.calls.size());
        QuickSDK.getInstance().getLogoutNotifier().onSuccess(); // the channel's own logout
        assertEquals("pfLogout()", GameNative.calls.get(2));
    }

    /**
     * Returns the order that the server recorded for this request, found at the index equal to the
     * order count before the request. It waits for the onFinished log under welnoria and then
     * idles, so that the pay step has run.
     */
    private Map<String, String> pay(int amount) throws Exception {
        int orders = GameServers.orders.size();
        ShadowLog.clear();
        MyPlatform.pfPayRequest(amount);
        awaitLog("welnoria", "onFinished");
        idle();
        return GameServers.orders.get(orders);
    }

    @Test
    public void payOrdersFromTheServerThenPaysThroughQuickSdk() throws Exception {
        GameServers.start();
        GameNative.calls.clear();
        Map<String, String> order = pay(6);
        assertEquals("app100", order.get("appId"));
        assertEquals("101", order.get("channel_id"));
        assertEquals("20001", order.get("game_role_id"));
        assertEquals("3", order.get("aid"));
        assertEquals("6", order.get("game_price"));
        assertEquals("7", order.get("game_area"));
        // For an amount of 6 the SDK gets count 3000 and amount 6.0. The extras carry aid, role
        // id, channel, server, app id and order id separated by |, matching the fields of the
        // server's order above.
        assertTrue(logged("QuickSDK", "goodsName=元宝 count=3000 amount=6.0 goodsID=6 extras=aid=3|pid=20001|channelid=101|serverid=7|appid=app100|orderid="));
        assertTrue(logged("QuickSDK", "gameRoleName=龙骑士"));
        assertEquals("pfPayResponse(0)", awaitCall("pfPayResponse")); // unpaid

        GameNative.calls.clear();
        // setPaidForTest makes the SDK report success, so the game is told 1. The finally block
        // resets it so that later tests see an unpaid SDK again.
        Payment.setPaidForTest(true);
        try {
            pay(1);
            assertEquals("pfPayResponse(1)", awaitCall("pfPayResponse"));
        } finally {
            Payment.setPaidForTest(false);
        }
    }

    @Test
    public void payStopsWhenTheServerRefusesTheOrder() throws Exception {
        GameServers.start();
        GameNative.calls.clear();
        // With a different salt the server refuses the order. No QuickSDK pay is logged and the
        // game receives nothing; the salt is restored afterwards.
        GameServers.salt = "another salt";
        try {
            pay(6);
        } finally {
            GameServers.salt = "YOUR_SIGN_SALT";
        }
        assertFalse(logged("QuickSDK", "pay "));
        assertTrue(GameNative.calls.isEmpty());
    }

    @Test
    public void roleReportsReachQuickSdk() throws Exception {
        MyPlatform.pfOperate(PlatformConf.OP_create_role);
        // The create-role report carries create=true and the role fields in exactly this order and
        // formatting.
        awaitLog("QuickSDK", "setGameRoleInfo create=true {serverID=7, serverName=七区, gameRoleName=龙骑士, gameRoleID=20001, "
                + "gameBalance=880, vipLevel=2, gameUserLevel=45, partyName=火焰, roleCreateTime=1700000000, gameRoleGender=1, "
                + "gameRolePower=12345, partyRoleId=0, partyRoleName=帮主, professionId=0, profession=2, friendlist=20002,20003}");
        ShadowLog.clear();
        MyPlatform.pfOperate(PlatformConf.OP_enter_game);
        MyPlatform.pfOperate(PlatformConf.OP_send_level);
        idle();
        // split(...).length - 1 counts occurrences: entering the game and sending the level
        // produce two create=false reports between them.
        assertEquals(2, ShadowLog.getLogsForTag("QuickSDK").toString().split("create=false").length - 1);
        MyPlatform.pfOperate(PlatformConf.OP_enter_server);
        MyPlatform.pfOperate(PlatformConf.OP_LOGOUT);
        idle();
        // The enter-server and logout operations together produce two "enter server" lines in the
        // welnoria log.
        assertEquals(2, ShadowLog.getLogsForTag("welnoria").toString().split("enter server").length - 1);
    }

    @Test
    public void exitAsksThenEndsTheGame() throws Exception {
        GameNative.calls.clear();
        MyPlatform.pfOperate(PlatformConf.OP_EXIT);
        // OP_EXIT first opens a confirmation dialog titled 退出; nothing ends until it is answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("pfExit()", awaitCall("pfExit"));
        assertTrue(fire.isFinishing());
    }

    @Test
    public void gameExitDialogConfirmsOrCancels() throws Exception {
        GameNative.calls.clear();
        PlatFromHelper.showGameExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only dismisses the dialog, and the game receives no call.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(GameNative.calls.isEmpty());

        PlatFromHelper.showGameExit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A single confirmation produces two pfExit entries in the record and finishes the
        // activity.
        assertEquals("[pfExit(), pfExit()]", GameNative.calls.toString());
        assertTrue(fire.isFinishing());
    }
}
