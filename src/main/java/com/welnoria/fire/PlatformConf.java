/*
 * Holds the constants shared by the game and the SDK layer: the platform id, an optional download
 * address, the external storage root path, and the numeric operation codes.
 */
package com.welnoria.fire;

import android.os.Environment;

import java.io.File;

/**
 * 本类为常量定义类，定义了游戏与SDK交互相关的常量，请按说明填充数据
 * 
 *
 */
public final class PlatformConf {
	// ／※／---------以下常量为必填项，请认真填写---------
	// 1、平台id
	public static final int PLATFORM_ID = 1;
	// 2、  应用安装包下载地址，可以留空
	public static final String downloadURL = "";
	// 3、外存存储目录
	public static final String extWritePath = Environment.getExternalStorageDirectory() + File.separator;// 【GAME修改处】
	// ／※／---------以上常量为必填项，请认真填写---------
	
	
	// 以下常量不要修改
	public static final int OP_DOWNLOAD 					= 1;
	/**
	 * These codes are fixed numbers and are not consecutive (17 and 34 follow 9), so a code can't
	 * be derived from another.
	 */
	public static final int OP_EXIT 						= 2;
	public static final int OP_ENTERGAME 					= 3;
	public static final int OP_LOGOUT 						= 4;
	public static final int OP_SEND_LOG 					= 5;
	public static final int OP_OPTIONAL_DOWNLOAD 			= 6;
	public static final int OP_FUN1 						= 7;
	public static final int OP_PATCH_AND_INSTALL_PACKAGE 	= 8;
	public static final int OP_INSTALL_PACKAGE_IF_NEEDED 	= 9;
	public static final int OP_BACK_TO_LOGIN_VIEW 			= 17;
	public static final int OP_FROM_SERVER_TO_LOGIN_VIEW 	= 34;
	
	/**
	 * These lower-case codes are separate from the upper-case ones. For example, OP_enter_game is
	 * 12 while OP_ENTERGAME is 3.
	 */
	public static final int OP_enter_game 					= 12;
	public static final int OP_create_role 					= 10;
	public static final int OP_enter_server 				= 18;
	public static final int OP_send_level 					= 22;
}
