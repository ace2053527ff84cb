/*
 * Collects the constants shared by the built-in upgrade module: callback message types numbered
 * 1001 to 1007, the error code 11 for an unsupported system version, the manifest meta-data keys,
 * the storage folder name, the module version and the two skip switches. UPDATE_SERVICE_URL is the
 * only field not declared final, so any code can replace the query address at run time.
 */
package com.nornetia.gameplus.upgrade;

public class SdgUpgradeConst {
	/* 移动更新因系统版本不支持而失败时的错误码 */
	public static final int DISABLE_MTNETWORK_ERR_OSVERSION = 11;

	/** 更新性能优化开关，true则不再弹出网络设置界面 */
	public static final boolean ignoreShowNetworkSetting = true;
	/** sdg内置应用升级查询路径 */
	public static String UPDATE_SERVICE_URL = "https://mobileupdate.example/update/query";

	/** sdg内置应用升级,下载开始type定义 */
	public static final int DOWNLOAD_START = 1001;
	/** sdg内置应用升级下载change通知 */
	public static final int DOWNLOAD_CHANGE = 1002;
	/** sdg内置应用升级下载结束 */
	public static final int DOWNLOAD_FINISH = 1003;

	/** sdg内置应用升级下载取消或被挂起 */
	public static final int DOWNLOAD_CANCEL = 1004;

	/** sdg内置应用升级MD5校验码开始 */
	public static final int MD5CHECK_START = 1005;
	/** sdg内置应用升级MD5校验码结束 */
	public static final int MD5CHECK_FINISH = 1006;

	/** sdg内置应用升级错误发生 */
	public static final int UPGRADE_ERROR = 1007;

	/** 游戏ID，AndroidMainfest.xml中添加的meta数据key */
	public static final String APP_KEY = "SD_UPDATE_GAMEID";
	/** sdg内置应用升级是否跳过MD5校验 */
	public static final boolean ignoreMD5Check = true;
	/** applicationchannel，AndroidMainfest.xml中添加的meta数据key */
	public static final String APP_CHANNEL = "APPLICATION_CHANNEL";
	/** sdg内置应用升级存储文件夹 */
	public static final String STORAGE_DIRECTORY = "sdgUpdateService";
	/** sdg内置应用升级模块版本信息 */
	public static final String UP_MODULE_VERSION = "1.0.6";

}
