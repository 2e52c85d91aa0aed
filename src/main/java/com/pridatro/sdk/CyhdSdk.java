/*
 * Connects the game's PlatFromHelper hooks to the QuickSDK channel classes. initSDK registers the
 * init, login, switch-account, logout, pay and exit notifiers and then initializes Sdk with the
 * activity. Each lifecycle hook forwards to Sdk using the stored mActivity. Login results go back
 * through requestLogin, and payment first fetches an order number over HTTP before it calls
 * Payment.pay. The isSwitchAccount and isSwLogout flags carry state between the switch, logout and
 * showLogin paths, and initSDK must run first so that mActivity is set.
 */
package com.pridatro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.welnoria.dragon.test.Fire;
import com.welnoria.fire.PlatFromHelper;
import com.welnoria.fire.utils.F;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CyhdSdk extends PlatFromHelper {


    /**
     * Assigned only in initSDK and used by every SDK call and dialog in this class; it stays null
     * until initSDK runs.
     */
    private Activity mActivity;
    /**
     * Set by switchAccount just before it calls logout, so logoutNotifier can tell that logout
     * apart from others and skip loginOutRequest once.
     */
    private boolean isSwLogout = false;
    /**
     * Token saved on a successful account switch; showLogin replays it through requestLogin
     * instead of opening the login UI.
     */
    private String swToken;
    /**
     * Uid saved alongside swToken on a successful account switch, for the same replay in
     * showLogin.
     */
    private String swUserId;
    /**
     * Static, so it is shared across instances; switch success sets it, and it is cleared on
     * switch cancel, on switch failure, or once showLogin has used the saved credentials.
     */
    private static boolean isSwitchAccount;
    private final String TAG = "CYSDK";
    /**
     * Holds the result of the most recent init callback; showLogin calls initSDK again while it is
     * false.
     */
    private boolean isInitSDKOK = false;


    /**
     * Registers every notifier before Sdk.init, so results raised during init reach the handlers
     * below; Sdk.onCreate then runs on the same activity.
     */
    @Override
    protected void initSDK(Activity activity) {
        F.d("``````initSDK start```````");
        mActivity = activity;
        F.d(1);
        //开启横屏。需要 true ，不需要 false
        QuickSDK.getInstance().setIsLandScape(true);
        F.d(2);

        //设置初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "初始化成功");
                // This flag is the only record of success; nothing else waits on init completing.
                isInitSDKOK = true;
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "初始化失败");
                // Leaving the flag false makes the next showLogin retry initSDK instead of logging
                // in.
                isInitSDKOK = false;
            }
        });
        //设置登录回调
        QuickSDK.getInstance().setLoginNotifier(loginNotifier);
        //设置切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(switchAccountNotifier);
        //设置注销帐号回调
        QuickSDK.getInstance().setLogoutNotifier(logoutNotifier);
        //设置支付回调
        QuickSDK.getInstance().setPayNotifier(payNotifier);
        //设置退出回调
        QuickSDK.getInstance().setExitNotifier(exitNotifier);


        /**
         * QuickSDKProductKey / QuickSDKAppID 此参数要替换成自己在CP网站上注册的真实参数
         */
        String QuickSDKProductKey = "YOUR_QUICKSDK_PRODUCT_KEY";
        String QuickSDKAppID = "YOUR_QUICKSDK_APP_ID";
        //初始化
        Sdk.getInstance().init(mActivity, QuickSDKProductKey, QuickSDKAppID);
        // The remaining lifecycle hooks below forward their matching events to Sdk in the same
        // way, always with mActivity.
        Sdk.getInstance().onCreate(mActivity);


        //判断渠道是否支持该function
        int functionCode = 104;
        Extend.getInstance().isFunctionSupported(functionCode);
    }

    /**
     * Like the other lifecycle hooks, this passes mActivity rather than a fresh reference, so it
     * depends on initSDK having stored it.
     */
    @Override
    protected void resume() {
        F.d("`````onResume``````start");
        Sdk.getInstance().onResume(mActivity);
        F.d("`````onResume``````end");

    }

    @Override
    protected void pause() {
        Sdk.getInstance().onPause(mActivity);
        F.d("onPause");
    }

    @Override
    protected void stop() {
        F.d("`````onStop``````start");
        Sdk.getInstance().onStop(mActivity);
        F.d("`````onStop``````end");
    }

    @Override
    protected void restart() {
        F.d("`````restart``````");
        Sdk.getInstance().onRestart(mActivity);
    }


    @Override
    protected void start() {
        Sdk.getInstance().onStart(mActivity);
        F.d("onStart");
    }

    @Override
    protected void destroy() {
        Sdk.getInstance().onDestroy(mActivity);
        F.d("onDestroy");
    }

    /**
     * Request and response codes and the intent are passed through unchanged to the SDK.
     */
    @Override
    protected void activityResult(int request, int response, Intent data) {
        Sdk.getInstance().onActivityResult(mActivity, request, response, data);
        F.d("onActivityResult");
    }

    @Override
    protected void newIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        F.d("newIntent");
    }


    /**
     * When the channel supplies its own exit dialog, Sdk.exit is called directly; otherwise a
     * local confirm dialog calls the same Sdk.exit from its positive button, and the negative
     * button only dismisses. In both cases the app closes only after exitNotifier reports success
     * and calls exitApp.
     */
    @Override
    protected void showExit() {
        F.d("``````showExit`````");
        //判断渠道是否支持调用退出方法
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(mActivity);
        } else {
            // CP实现的退出提示界面
            new AlertDialog.Builder(mActivity)
                    .setTitle("退出").setMessage("是否退出游戏?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Sdk.getInstance().exit(mActivity);
                        }
                    }).setNegativeButton("取消", null).show();

        }

    }

    /**
     * The cast requires mActivity to be a Fire, or it throws ClassCastException; pfExit runs on
     * the GL thread before the activity is finished.
     */
    @Override
    protected void exitApp() {
        ((Fire) mActivity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PlatFromHelper.pfExit();

                getActivity().finish();
            }
        });
        F.d("``````exitApp`````");
    }

    /**
     * Has three paths. If init has not succeeded, it retries initSDK on the UI thread without
     * logging in, so showLogin must be called again later. After an account switch, it sends the
     * saved credentials straight to requestLogin. Otherwise it opens the SDK login UI on the UI
     * thread.
     */
    @Override
    protected void showLogin() {
        if (!isInitSDKOK) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(getActivity());
                }
            });
        } else {
            if (isSwitchAccount) {
                // The timestamp is whole seconds as a string; for example, 12345 ms divided by
                // 1000 gives "12".
                requestLogin(swUserId, System.currentTimeMillis() / 1000 + "", swToken, 0);
                // Cleared after one use, so the next showLogin opens the normal login UI rather
                // than replaying the switch token.
                isSwitchAccount = false;
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        User.getInstance().login(mActivity);
                    }
                });

            }
        }
    }

    /**
     * The flag is set before logout so that logoutNotifier.onSuccess consumes this logout without
     * calling loginOutRequest.
     */
    @Override
    protected void switchAccount() {
        F.d("sdk switchAccount");
        isSwLogout = true;
        User.getInstance().logout(mActivity);
    }

    /**
     * A two-stage purchase: it posts role, server and price with an MD5 signature to get an order
     * number, and it builds the SDK order only when the reply's status is true. A false status, a
     * JSON error, an HTTP error or a cancel ends with only a log line, and no pfPayResponse is
     * sent.
     */
    @Override
    protected void showPay(int amount, String aid, String pid, String serverId, String appId, String umOrderId) {
        F.d("showPay");
        // The price doubles as the goods ID; for example, amount 30 gives product_id "30".
        final String product_id = amount + "";
        RequestParams params = new RequestParams("http://api.example:8091/api.php/YingTao/getOrderNumber");
        params.addParameter("appId", appId);
        params.addParameter("channel_id", getChannelId());
        params.addParameter("game_role_id", pid);
        params.addParameter("aid", aid);
        params.addParameter("game_price", amount);
        params.addParameter("game_area", serverId);
        // The signature is the lowercase hex MD5 of aid, pid, amount, a fixed string and serverId,
        // concatenated in that order; changing the order or any part changes the digest.
        params.addParameter("sign", MD5Utils.getMD5OfString(aid + pid + amount + "YOUR_SIGN_SALT" + serverId));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                F.d("onSuccess ：" + result);
                try {
                    JSONObject jb = new JSONObject(result);
                    // A false status returns here, so the payment UI never opens.
                    if (!jb.getBoolean("status")) {
                        return;
                    }

                    // A missing orderNumber throws JSONException, which the catch below only
                    // prints.
                    final String orderId = jb.getString("orderNumber");
                    // A pipe-separated key=value string attached as order extras, for example
                    // aid=A|pid=P|channelid=C|serverid=S|appid=X|orderid=O, so that the order
                    // number travels with the payment.
                    final String ext = "aid=" + aid + "|pid=" + pid + "|channelid=" + getChannelId() + "|serverid=" + serverId + "|appid=" + appId + "|orderid=" + orderId;
                    Log.d(TAG, "yuan = " + amount + "    ext :" + ext);

                    ((Fire) mActivity).runOnGLThread(new Runnable() {
                        public void run() {
                            GameRoleInfo gameRole = new GameRoleInfo();
                            //角色创建时间
                            gameRole.setRoleCreateTime(pfGetCreatTime());
                            //玩家当前角色所在服务器的ID
                            gameRole.setServerID(serverId);
                            //玩家所在游戏区服名称
                            gameRole.setServerName(pfGetServerName());
                            //玩家的游戏角色名称
                            gameRole.setGameRoleName(pfGetPlayerName());
                            //玩家的游戏角色ID
                            gameRole.setGameRoleID(pid);
                            //玩家当前游戏角色等级
                            gameRole.setGameUserLevel(pfGetLvl() + "");
                            //玩家所属的vip等级
                            gameRole.setVipLevel(pfGetVipLvl() + "");
                            //玩家的当前游戏币数量
                            gameRole.setGameBalance(pfGetBalance() + "");
                            //玩家所属帮派
                            gameRole.setPartyName(pfGetGuildInfo());


                            OrderInfo orderInfo = new OrderInfo();
                            orderInfo.setCpOrderID(orderId);//订单号
                            orderInfo.setGoodsName("元宝");//商品名称
                            // Quantity is 500 per unit of amount; for example, amount 6 gives a
                            // count of 3000.
                            orderInfo.setCount(amount * 500);//购买数量
                            orderInfo.setAmount(amount);//支付金额（单位为元）
                            orderInfo.setGoodsID(product_id);//此商品在CP侧的id
                            orderInfo.setExtrasParams(ext);
                            // The role and order objects are built on the GL thread, and only the
                            // pay call is handed to the UI thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Payment.getInstance().pay(mActivity, orderInfo, gameRole);
                                }
                            });

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // HTTP errors are only logged; the purchase is dropped and the game receives no
            // response.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                F.d("onError");

            }

            @Override
            public void onCancelled(CancelledException cex) {
                F.d("onCancelled");

            }

            @Override
            public void onFinished() {
                F.d("onFinished");

            }
        });
    }


    /**
     * Reports the current role with the last setGameRoleInfo argument false. Party role ID, party
     * role name and profession ID are fixed constants rather than role data. The object is built
     * on the calling thread, and only the SDK call moves to the UI thread.
     */
    @Override
    protected void onEnterGame() {

        //角色上报，进入游戏
        GameRoleInfo gameRole = new GameRoleInfo();
        //玩家当前角色所在服务器的ID
        gameRole.setServerID(pfGetServerID() + "");
        //玩家所在游戏区服名称
        gameRole.setServerName(pfGetServerName());
        //玩家的游戏角色名称
        gameRole.setGameRoleName(pfGetPlayerName());
        //玩家的游戏角色ID
        gameRole.setGameRoleID(pfGetPid());
        //玩家的当前游戏币数量
        gameRole.setGameBalance(pfGetBalance() + "");
        //玩家所属vip等级
        gameRole.setVipLevel(pfGetVipLvl() + "");
        //玩家当前游戏角色等级
        gameRole.setGameUserLevel(pfGetLvl() + "");
        //玩家所属帮派
        gameRole.setPartyName(pfGetGuildInfo());
        //角色创建时间
        gameRole.setRoleCreateTime(pfGetCreatTime());
        //游戏角色性别
        gameRole.setGameRoleGender(pfGetGender() + "");
        //游戏角色战力
        gameRole.setGameRolePower(pfGetCombatNum() + "");
        //玩家所属帮派id
        gameRole.setPartyRoleId("0");
        //玩家所属帮派名称
        gameRole.setPartyRoleName("帮主");
        //玩家所属职业ID
        gameRole.setProfessionId("0");
        //玩家所属职业名称
        gameRole.setProfession(pfGetJob() + "");
        //游戏角色社交关系
        gameRole.setFriendlist(pfGetFriendRoleIdList());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(mActivity, gameRole, false);

            }
        });
    }

    /**
     * Sends the same fields as onEnterGame; the true flag passed to setGameRoleInfo is the only
     * difference among the three role reports.
     */
    @Override
    protected void onCreateRole() {
        //角色上报，创建角色
        GameRoleInfo gameRole = new GameRoleInfo();
        //玩家当前角色所在服务器的ID
        gameRole.setServerID(pfGetServerID() + "");
        //玩家所在游戏区服名称
        gameRole.setServerName(pfGetServerName());
        //玩家的游戏角色名称
        gameRole.setGameRoleName(pfGetPlayerName());
        //玩家的游戏角色ID
        gameRole.setGameRoleID(pfGetPid());
        //玩家的当前游戏币数量
        gameRole.setGameBalance(pfGetBalance() + "");
        //玩家所属vip等级
        gameRole.setVipLevel(pfGetVipLvl() + "");
        //玩家当前游戏角色等级
        gameRole.setGameUserLevel(pfGetLvl() + "");
        //玩家所属帮派
        gameRole.setPartyName(pfGetGuildInfo());
        //角色创建时间
        gameRole.setRoleCreateTime(pfGetCreatTime());
        //游戏角色性别
        gameRole.setGameRoleGender(pfGetGender() + "");
        //游戏角色战力
        gameRole.setGameRolePower(pfGetCombatNum() + "");
        //玩家所属帮派id
        gameRole.setPartyRoleId("0");
        //玩家所属帮派名称
        gameRole.setPartyRoleName("帮主");
        //玩家所属职业ID
        gameRole.setProfessionId("0");
        //玩家所属职业名称
        gameRole.setProfession(pfGetJob() + "");
        //游戏角色社交关系
        gameRole.setFriendlist(pfGetFriendRoleIdList());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(mActivity, gameRole, true);

            }
        });
    }

    /**
     * Identical to onEnterGame, including the false flag; every value is read from the pfGet*
     * getters at the moment of the call.
     */
    @Override
    protected void onLevelUp() {
        //角色上报，角色升级
        GameRoleInfo gameRole = new GameRoleInfo();
        //玩家当前角色所在服务器的ID
        gameRole.setServerID(pfGetServerID() + "");
        //玩家所在游戏区服名称
        gameRole.setServerName(pfGetServerName());
        //玩家的游戏角色名称
        gameRole.setGameRoleName(pfGetPlayerName());
        //玩家的游戏角色ID
        gameRole.setGameRoleID(pfGetPid());
        //玩家的当前游戏币数量
        gameRole.setGameBalance(pfGetBalance() + "");
        //玩家所属vip等级
        gameRole.setVipLevel(pfGetVipLvl() + "");
        //玩家当前游戏角色等级
        gameRole.setGameUserLevel(pfGetLvl() + "");
        //玩家所属帮派
        gameRole.setPartyName(pfGetGuildInfo());
        //角色创建时间
        gameRole.setRoleCreateTime(pfGetCreatTime());
        //游戏角色性别
        gameRole.setGameRoleGender(pfGetGender() + "");
        //游戏角色战力
        gameRole.setGameRolePower(pfGetCombatNum() + "");
        //玩家所属帮派id
        gameRole.setPartyRoleId("0");
        //玩家所属帮派名称
        gameRole.setPartyRoleName("帮主");
        //玩家所属职业ID
        gameRole.setProfessionId("0");
        //玩家所属职业名称
        gameRole.setProfession(pfGetJob() + "");
        //游戏角色社交关系
        gameRole.setFriendlist(pfGetFriendRoleIdList());

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setGameRoleInfo(mActivity, gameRole, false);

            }
        });

    }

    /**
     * Does nothing; operation codes are not passed to the SDK.
     */
    @Override
    protected void gameOperate(int operType) {

    }

    @Override
    protected void sendChatDataToSDK() {

    }

    @Override
    protected void pfOperateWithValue(int operType, String jsonStr) {

    }

    @Override
    protected void onEnterServer() {

    }

    @Override
    protected void saveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    protected void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    /**
     * 退出回调
     */
    private ExitNotifier exitNotifier = new ExitNotifier() {
        // Called by the SDK when its exit flow succeeds; this is the only caller of exitApp in the
        // class, so on failure the game keeps running.
        @Override
        public void onSuccess() {
            exitApp();
        }

        @Override
        public void onFailed(String message, String trace) {
        }
    };

    /**
     * 登录回调
     */
    private LoginNotifier loginNotifier = new LoginNotifier() {
        // Forwards the SDK uid and token to requestLogin with the current time in seconds, the
        // same call shape as the switch replay in showLogin.
        @Override
        public void onSuccess(UserInfo userInfo) {
            Log.i("getUID():   ", userInfo.getUID());
            PlatFromHelper.requestLogin(userInfo.getUID(), System.currentTimeMillis() / 1000 + "", userInfo.getToken(), 0);

        }

        @Override
        public void onFailed(String message, String trace) {
            // Shows the SDK's failure message as a long toast; requestLogin is not called.
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

        }

        /**
         * 取消登录时回调
         */
        @Override
        public void onCancel() {

        }
    };

    /**
     * 切换帐号回调
     */
    private SwitchAccountNotifier switchAccountNotifier = new SwitchAccountNotifier() {
        // Saves the new uid and token and then calls loginOutRequest; because isSwitchAccount is
        // now true, the next showLogin replays these credentials instead of opening the login UI.
        @Override
        public void onSuccess(UserInfo userInfo) {
            //切换账号成功
            isSwitchAccount = true;
            swUserId = userInfo.getUID();
            swToken = userInfo.getToken();
            loginOutRequest();
        }

        // Clearing the flag on cancel or failure stops showLogin from replaying credentials from
        // an earlier switch.
        @Override
        public void onCancel() {
            //切换账号取消
            isSwitchAccount = false;
        }

        @Override
        public void onFailed(String message, String trace) {
            //切换账号失败
            isSwitchAccount = false;
        }
    };

    /**
     * 注销帐号回调
     */
    private LogoutNotifier logoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {

            // A logout started by switchAccount is consumed here once and the flag is reset, so
            // only other logouts reach loginOutRequest.
            if (isSwLogout) {
                isSwLogout = false;
                return;
            }
            loginOutRequest();
        }

        @Override
        public void onFailed(String message, String trace) {

        }
    };


    /**
     * Maps SDK payment results to pfPayResponse on the GL thread: "1" for success and "0" for both
     * cancel and failure, so the game cannot tell those two apart.
     */
    private PayNotifier payNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
            F.d("支付onSuccess");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                public void run() {
                    PlatFromHelper.pfPayResponse("1");
                }
            });
        }

        @Override
        public void onCancel(String cpOrderID) {
            F.d("支付onCancel");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                public void run() {
                    PlatFromHelper.pfPayResponse("0");
                }
            });
        }

        @Override
        public void onFailed(String cpOrderID, String message, String trace) {
            F.d("支付onFailed");
            ((Fire) mActivity).runOnGLThread(new Runnable() {
                public void run() {
                    PlatFromHelper.pfPayResponse("0");
                }
            });
        }
    };

}
