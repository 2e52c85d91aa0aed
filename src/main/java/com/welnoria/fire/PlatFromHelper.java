/*
 * Abstract bridge between the game and a platform SDK, with abstract hooks for the SDK's
 * lifecycle, login, payment, exit and Activity callbacks. The concrete subclass is chosen by class
 * name in getInstance and cached in a static field. init stores the Activity in another static
 * field before handing it to initSDK. showGameExit and getChannelId read that Activity, so init
 * has to run first. Most static helpers forward the call straight to MyPlatform so subclasses can
 * report to the game or read player, server and payment data.
 */
package com.welnoria.fire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welnoria.fire.utils.ConfigUtils;

/**
 * SDK通信接口
 * 
 */
public abstract class PlatFromHelper {

	/**
	 * Subclass hook for setting up the SDK, called only from init after the Activity has been
	 * stored.
	 */
	protected abstract void initSDK( Activity activity);

	/*** SDK 框架里的初始化方法 */
	public void init(Activity activity) {
		// Stored before initSDK runs, so code in initSDK can already use getActivity or
		// showGameExit.
		mActivity = activity;
		initSDK(activity);
	}

	protected abstract void stop();

	protected abstract void start();

	protected abstract void resume();

	protected abstract void restart();

	protected abstract void pause();

	protected abstract void onCreateRole();

	protected abstract void onEnterServer();

	protected abstract void onEnterGame();

	protected abstract void destroy();

	protected abstract void gameOperate(int operType);

	/**
	 * 执行操作，带一个String参数
	 * 
	 * @param operType
	 *            操作类型
	 * @param jsonStr
	 *            参数
	 */
	protected abstract void pfOperateWithValue(int operType, String jsonStr);

	protected abstract void saveInstanceState(Bundle outState);

	protected abstract void showExit();

	protected abstract void showLogin();
	
	protected abstract void switchAccount();

	/**
	 * 显示游戏退出确认框，确定后退出游戏
	 */
	protected static void showGameExit() {
		// Before init has stored an Activity, nothing is shown and the exit request is dropped.
		if (null != mActivity) {
			// The dialog is built and shown on the UI thread, so callers on any thread can use
			// this method.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(mActivity).create();
					alertDialog.setMessage("是否退出游戏");
					alertDialog.setTitle("提示");
					alertDialog.setButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								
									// On confirm, the game side is notified through MyPlatform
									// first, and only then does the cached subclass run its own
									// exitApp.
									MyPlatform.pfExit();
									getInstance().exitApp();
								}
							});
					// The cancel handler is empty, and tapping the button just closes the dialog,
					// so the game keeps running.
					alertDialog.setButton2("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.show();
				}
			});
		}
	}

	/**
	 * 游戏结束
	 */
	protected abstract void exitApp();

	/**
	 * @param amount
	 *            支付金额（单位为元）
	 * @param aid
	 *            玩家阵营
	 * @param pid
	 *            角色ID
	 * @param serverId
	 *            服务器ID
	 * @param appId
	 *            支付编号
	 * @param umOrderId
	 *            友盟充值订单号
	 */
	protected abstract void showPay(int amount, String aid,
			String pid, String serverId, String appId,String umOrderId);

	protected abstract void sendChatDataToSDK();

	protected abstract void newIntent(Intent intent);

	protected abstract void onSaveInstanceState(Bundle outState);

	protected abstract void onRestoreInstanceState(Bundle savedInstanceState);

	protected abstract void onConfigurationChanged(
			Configuration newConfig);

	protected abstract void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults);

	/**
	 * 添加到android 的onActivityResult中
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */

	protected abstract void activityResult(int requestCode, int resultCode,
			Intent data);
	
	/** 等级更新 */
	protected abstract void onLevelUp();

	/**
	 * Passes a login result (player id, user name, token and pay flag) from the SDK subclass on to
	 * the game.
	 */
	public static void requestLogin(String pid, String username,
			String token, int pay) {
		MyPlatform.pfLoginRequest(pid, username, token, pay);
	}

	protected static void loginOutRequest() {
		MyPlatform.pfLogout();
	}

	public static PlatFromHelper getInstance() {
		if (null == mInstance) {
			// The subclass is created lazily on the first call, by loading the named class and
			// calling its no-argument constructor. If any of the three caught exceptions occurs,
			// the stack trace is printed and the field stays null. Each later call then tries the
			// load again until one succeeds.
			try {
				/*****以下代码请勿修改*****/
				mInstance = (PlatFromHelper) Class.forName("com.pridatro.sdk.CyhdSdk").newInstance();
				/*****以上代码请勿修改*****/
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Returns the cached subclass, or null if no load has succeeded yet.
		return mInstance;
	}

	public static Activity getActivity() {
		return mActivity;
	}

	protected static String pfGetPid() {
		return MyPlatform.pfGetPid();
	}

	protected static void pfExit() {
		MyPlatform.pfExit();
	}

	protected static void pfPayResponse(String message) {
		MyPlatform.pfPayResponse(message);
	}

	/** 获得好友列表 */
	protected static String pfGetFriendRoleIdList() {
		return MyPlatform.pfGetFriendRoleIdList();
	}

	/** 获取仇人列表 */
	protected static String pfGetEnemyRoleIdList() {
		return MyPlatform.pfGetEnemyRoleIdList();
	}

	/** 获取公会配置表 */
	protected static String pfGetGuildInfo() {
		return MyPlatform.pfGetGuildInfo();
	}

	/** 获取玩家职业 */
	protected static int pfGetJob() {
		return MyPlatform.pfGetJob();
	}

	/** 获取等级变化时间 */
	protected static long pfGetLevelChangeTime() {
		return MyPlatform.pfGetLevelChangeTime();
	}

	/** 获取友盟充值订单号 */
	protected static String pfGetUMOrderID() {
		return MyPlatform.pfGetUMOrderID();
	}

	/** 获取玩家姓名 */
	protected static String pfGetPlayerName() {
		return MyPlatform.pfGetPlayerName();
	}

	/** 获取玩家等级 */
	protected static int pfGetLvl() {
		return MyPlatform.pfGetLvl();
	}

	/** 获取玩家性别 */
	protected static int pfGetGender() {
		return MyPlatform.pfGetGender();
	}

	/** 获取玩家战斗力 */
	protected static long pfGetCombatNum() {
		return MyPlatform.pfGetCombatNum();
	}

	/** 获取玩家所在服务器ID */
	protected static int pfGetServerID() {
		return MyPlatform.pfGetServerID();
	}

	/** 获取玩家所在服务器名 */
	protected static String pfGetServerName() {
		return MyPlatform.pfGetServerName();
	}

	/** 获取玩家VIP等级 */
	protected static int pfGetVipLvl() {
		return MyPlatform.pfGetVipLvl();
	}

	/** 获取玩家公会名称 */
	protected static String pfGetGuild() {
		return MyPlatform.pfGetGuild();
	}

	/** 获取玩家余额 */
	protected static int pfGetBalance() {
		return MyPlatform.pfGetBalance();
	}

	/** 获取玩家阵营 */
	protected static int pfGetAid() {
		return MyPlatform.pfGetAid();
	}

	/** 获取玩家创建时间 */
	protected static String pfGetCreatTime() {
		return  MyPlatform.pfGetCreatTime();
	}

	/** 获取支付编号 */
	protected static String pfGetPayId() {
		return  MyPlatform.pfGetPayId();
	}

	/** 获取支付主题 */
	protected static String pfGetPaySubject() {
		return  MyPlatform.pfGetPaySubject();
	}

	/** 获取支付通知编号 */
	protected static String pfGetPayNotifyId() {
		return  MyPlatform.pfGetPayNotifyId();
	}

	/** 获取转生等级 */
	protected static int pfGetReLvl() {
		return  MyPlatform.pfGetZhuanLvl();
	}

	/** 获取支付验证签名 */
	protected static String pfGetPayGameSign() {
		return MyPlatform.pfGetPayGameSign();
	}

	/** 获取用户唯一ID */
	protected static String pfGetUid() {
		return MyPlatform.pfGetUid();
	}
	
	/**
	 * One Activity shared by the whole class, written only in init and read by getActivity,
	 * showGameExit and getChannelId.
	 */
	private static Activity mActivity;
	/**
	 * Holds the single subclass instance once getInstance has created it.
	 */
	private static PlatFromHelper mInstance;

	/**
	 * Looks up the "cyhd_channel_id" property, using the stored Activity as the context, and falls
	 * back to "0" when none is found. For example, a stored "12" gives 12 and a missing entry
	 * gives 0. A non-numeric value makes Integer.valueOf throw NumberFormatException.
	 */
	protected static int getChannelId() {
		return Integer.valueOf(ConfigUtils.getValueByProperty(mActivity,
				"cyhd_channel_id", "0"));
	}
}
