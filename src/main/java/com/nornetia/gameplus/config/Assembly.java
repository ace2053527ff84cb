/*
 * Global static switches for the SDK's UI and behaviour, read directly by the login screens and
 * the crash handler, so values should be set before those screens open.
 */
package com.nornetia.gameplus.config;

/**
 * SDK可配参数
 */
public class Assembly {

	/**
	 * log开关
	 */
	public static boolean showDebugLog = false;

	/**
	 * 崩溃时发送错误报告
	 */
	public static boolean sendReportWhenCrash = true;

	/**
	 * UI横竖屏
	 */
	public static String orientation = "-1";

	/**
	 * 登录框背景透明
	 */
	public static String transparent = "1";

	/**
	 * 是否允许游客登录
	 */
	public static String allowGuest = "1";

	/**
	 * 游戏支持Unity3D
	 */
	public static boolean supportUnity3D = true;

	//是否支持盛大帐号登录
	public static boolean supportSndaLogin = false;

	/**
	 * When not full screen, picks the portrait login layout and the portrait reset-password
	 * layout.
	 */
	public static boolean isPortrait = false;	//界面是否竖屏
	/**
	 * True routes login to LoginActivity; false shows LoginDialog over the current activity.
	 */
	public static boolean isFullscreen = false;	//是否全屏UI
	/**
	 * Only takes effect when isFullscreen is true, adding the window full-screen flag on the
	 * loading screen.
	 */
	public static boolean appFullScreen = false; //应用是否全屏显示
	/**
	 * When true, LoadingActivity finishes after a successful auto login or an ILoginSuccessEvent.
	 */
	public static boolean closeLoadingWindowAfterLogin = true;
}
