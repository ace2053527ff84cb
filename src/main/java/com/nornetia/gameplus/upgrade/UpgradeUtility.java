/*
 * Checks a remote update service for a newer version of the running app, downloads the new APK to
 * external storage with resume support, verifies its MD5 and hands it to the installer.
 * InitUpgrade (or InitUpgradeDebug) must run first: it fills updateData with the version, URL,
 * size and MD5 that startUpdate and checkAndInstall later read. Download and verification events
 * become messages on the static mHandler, which forwards them to the static callback stored by
 * startUpdate. Both statics are shared by every instance, so the callback most recently given to
 * startUpdate receives all events.
 */
package com.nornetia.gameplus.upgrade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.nornetia.gameplus.upgradeutil.HttpUtils;
import com.nornetia.gameplus.upgradeutil.exception.HttpException;
import com.nornetia.gameplus.upgradeutil.http.HttpHandler;
import com.nornetia.gameplus.upgradeutil.http.ResponseInfo;
import com.nornetia.gameplus.upgradeutil.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeUtility {
	
/**
 * Tag used for every debug and info log line in this class.
 */
private final static String TAG = "VersionUtilityLog";
/**
 * Holds the latest server reply and download progress; it is filled by the init methods and read
 * by startUpdate, checkAndInstall and callers through getUpdateRet.
 */
private UpgradeData updateData = new UpgradeData();


private String versionName;				//应用程序包版本名
private Integer versionCode;			//应用程序包版本号
private Integer appID;					//应用ID [必填]
private String appChannelID;			//应用渠道ID [必填]
private String appName;					//应用名称
private Integer osVersion;				//操作系统版本

private Context appContext;
/**
 * Stays null until checkNetworkStatus runs; showNetworkDialog shows nothing while it is null.
 */
private Integer networkState ;
private HttpUtils httpUtils;
private HttpHandler httpHandler;
/**
 * Static, so a later startUpdate call on any instance replaces the receiver of all handler
 * messages.
 */
private static UpgradeCallback myCallback;//回调函数接口

/**
 * Set by startUpdate from checkFileExits, then read by the download success callback.
 */
private int resumeFile;//0为文件不存在，1表示可以断点续传，2表示文件已经下载完毕需要直接验证并安装

    /**
     * 在应用程序中初始化升级组件
     * @param context
 *            传入Activity引用
     * @return
     */
	public int InitUpgrade(Context context)
	{
		// Return codes: 0 no update, 1 forced update, 2 optional update, 3 bad HTTP status or
		// nonzero rcode, 4 network I/O error, 5 malformed JSON, 6 package info or metadata
		// missing, 7 update needed but SD card unavailable.
		int nResult = 0;
		Log.e("SDGUPGRADE_VERSION", "SDG Upgrade Version Info:[1.0.6]");
		resumeFile = 0;
		appContext = context;
		updateData.setHandler(mHandler);
		//获取操作系统版本
		osVersion = CommonUtility.getAndroidVersion();
		
		//获取应用程序信息
		try {
			PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
							appContext.getPackageName(), 0);
			versionName = packageInfo.versionName;					//应用程序包版本名
			versionCode = packageInfo.versionCode;					//应用程序包版本号

			ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo == null)
			{
				return 6;
			}
			appName = (String) appContext.getPackageManager().getApplicationLabel(appInfo);		//应用名称
			if (appInfo.metaData == null)
			{
				return 6;
			}
			// Bundle.getString yields null and getInt yields 0 when the manifest meta-data key is
			// absent, and those values are then sent to the server as is.
			appChannelID = appInfo.metaData.getString(SdgUpgradeConst.APP_CHANNEL);					//应用渠道ID
			appID = appInfo.metaData.getInt(SdgUpgradeConst.APP_KEY);								//应用ID
			Log.d(TAG,"appID=[" + appID
					+ "]\r\nappName=[" + appName
					+ "]\r\nappChannelID=[" + appChannelID
					+ "]\r\nversionCode=[" + versionCode
					+ "]\r\nversionCode=[" + versionName
					+ "]\r\napiLevel=[" + osVersion + "]\r\n");
		} catch (PackageManager.NameNotFoundException e1) {
			System.out.println("Error:"+e1.toString());
			return 6;
		}
		
		// getUpdateInfoSync runs on the caller's thread; from API 11 the default StrictMode policy
		// rejects network access on the main thread, so permitAll lifts that check first.
		if (osVersion >= Build.VERSION_CODES.HONEYCOMB)
		{
			Log.d(TAG,"Disable setThreadPolicy");
			//3.0以上版本默认不允许在主线程中进行网络操作，通过此处方法设定允许主线程执行网络操作
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		nResult = getUpdateInfoSync();
		// The 7 check applies only when an update exists, because only then is a file written to
		// external storage.
		if ( (nResult == 1 || nResult == 2) && !CommonUtility.isSDCardAvailable())
		{
			nResult = 7;
		}
		return nResult;
	}
	
	/**
	 * Test variant: it sends the caller's full GET URL instead of posting app info, and it does
	 * not read package info. appName therefore keeps whatever an earlier InitUpgrade set, and
	 * startUpdate builds the file name from it.
	 */
	public int InitUpgradeDebug(Context context,String strRequestString)
	{
		int nResult = 0;
		Toast.makeText(context, "目前处于测试模式，禁止用于发布！！！", Toast.LENGTH_LONG).show();
		resumeFile = 0;
		appContext = context;
		updateData.setHandler(mHandler);
		osVersion = CommonUtility.getAndroidVersion();
		
		if (osVersion >= Build.VERSION_CODES.HONEYCOMB)
		{
			Log.d(TAG,"Disable setThreadPolicy");
			//3.0以上版本默认不允许在主线程中进行网络操作，通过此处方法设定允许主线程执行网络操作
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Shows the settings dialog only if an earlier checkNetworkStatus call stored state 0.
		showNetworkDialog(context, this.networkState);
		
		// Appended with '&', so the given request string must already carry a query part.
		strRequestString+="&isDebug=1";
		
		// Both timeouts are in milliseconds, so a slow server yields code 4 after about two
		// seconds.
		int timeOut = 2000;
		int connectTimeOut = 2000;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		httpParams.setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, timeOut);
		httpParams.setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeOut);
		// Sets the maximum time to wait for a connection manager to 
		// 'lease' a request object, in milliseconds 
		httpParams.setParameter("http.connection-manager.timeout", 0L); 
		
		HttpGet httpget = null;
		HttpResponse response = null;
		try {
			httpget = new HttpGet(strRequestString);
			response = httpClient.execute(httpget);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				//成功
				String strResult = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "Debug Response:" + strResult);
				JSONObject jsonResult = new JSONObject(strResult);
				updateData.setRetCode(jsonResult.getInt("rcode"));
				updateData.setRetDesc(jsonResult.getString("rdesc"));
				if (updateData.getRetCode() == 0)
				{
					//数据有效返回
					JSONObject jsonData = jsonResult.getJSONObject("data");
					updateData.setNeedUpdate(jsonData.getInt("needUpdate"));	//needUpdate 0不需要更新 非0需要更新
					updateData.setForceUpdate(jsonData.getInt("isForce"));					//0不需要强制 1强制更新
					updateData.setLastVersion(jsonData.getString("latestVersion"));	//最新版本名称
					updateData.setDownloadUrl(jsonData.getString("downloadUrl"));		//下载地址
					updateData.setMd5String(jsonData.getString("md5"));							//MD5值
					
					if (updateData.getNeedUpdate() == 0)
					{
						//不需要更新
						nResult=0;
						updateData.setFileSize(0);
					}
					else
					{
						//需要更新
						
						updateData.setFileSize(jsonData.getInt("size"));								//文件大小 单位字节
						if (updateData.getForceUpdate() == 0)
						{
							//不强制更新
							nResult=2;
						}
						else
						{
							//强制更新
							nResult=1;
						}
						// Unlike InitUpgrade, the SD card check sits inside the parse branch, so
						// it only runs after a successful reply.
						if ( (nResult == 1 || nResult == 2) && !CommonUtility.isSDCardAvailable())
						{
							nResult = 7;
						}
					}
				}
				else
				{
					//数据无效返回
					nResult=3;
				}
			}
			else
			{
				nResult=3;
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
			nResult=4;
		} 
		catch (JSONException e) {
			e.printStackTrace();
			nResult=5;
		}
		
		
		
		// The client is created per call, so its connection manager is shut down before returning
		// on every path.
		httpClient.getConnectionManager().shutdown();
		return nResult;
	}
	/**
	 * 网络状态检查接口
	 * @param context 
	 * 			传入Activity
	 * @param showDialog
	 * 			传入是否显示网络状态设置框true显示设置框  false不显示
	 */
	public int checkNetworkStatus(Context context,boolean showDialog)
	{
		// Nonzero means some network is available; a zero result with showDialog true also offers
		// the settings screen.
		networkState = CommonUtility.isNetworkAvailable(context);
		if (networkState == 0 && showDialog == true)
		{
			//显示网络设定Dialog
			showNetworkDialog(context, networkState);
		}
		return networkState;
	}
	
	/**
	 * Compares the local file length with the expected size. With fileSize 1000: a missing or
	 * empty file gives 0, 400 bytes gives 1, 1000 gives 2, and 1200 is deleted and gives 0. When
	 * no update is pending, fileSize is 0, so any nonempty file is deleted.
	 */
	private int checkFileExits(String strFilePath)
	{//检查文件是否存在，返回0为不存在，1表示可以断点续传，2表示文件已经下载完毕需要直接验证并安装
		
		File checkFile = new File(strFilePath);
		long fileLen = 0;
		
		// A directory or missing path leaves fileLen at 0 and so counts as absent.
		if (checkFile.isFile() && checkFile.exists())
		{
			fileLen = checkFile.length();
		}
		
		if (fileLen == 0)
		{
			return 0;
		}
		else if (fileLen>0 && fileLen<updateData.getFileSize())
		{
			return 1;
		}
		else if (fileLen == updateData.getFileSize())
		{
			return 2;
		}
		else
		{
			checkFile.delete();
			return 0;
		}
	}
	/**
	 * 启动开始更新接口
	 * 注意如果网络状态不可用时不要调用本接口
	 * @param callback
	 * 			回调结构体
	 */
	public void startUpdate(UpgradeCallback callback) //开始更新调用这个函数
	{
		myCallback = callback;
		String strFilepath = getStoreageDir();
		// The name joins app label and latest version, e.g. "Game" and "1.2.0" give
		// "Game1.2.0.apk" under <external storage>/sdgUpdateService/. checkAndInstall rebuilds the
		// same path, so both must stay in step.
		String strFileName = appName + updateData.getLastVersion() + ".apk";
		String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + strFilepath + File.separator + strFileName;
		resumeFile = checkFileExits(apkFilePath);
		
		
		// A complete file skips the network and goes straight to MD5 check and install.
		if (resumeFile == 2)
			{
				//不需要执行下载
				checkAndInstall(false);
			}
			else
			{
				if (httpUtils == null)
				{
					// Created lazily and kept, so repeated startUpdate calls reuse one HttpUtils.
					httpUtils = new HttpUtils();
				}
				
				
				
				// The returned handle is kept so stopUpdate can cancel this download.
				httpHandler = httpUtils.download(updateData.getDownloadUrl(), apkFilePath, true, new RequestCallBack<File>(){


					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is stored in updateData before the message is sent, so
						// getUpdateRet reflects it too.
						updateData.setDownloadSize(current);
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1002, updateData.getDownloadSize(), updateData.getFileSize(),"正在下载");
					}
	
					@Override
					public void onStart() {
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1001, 0, 0,"开始下载");
					}
	
					@Override
					public void onStopped() {
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1004, 0, 0,"停止下载");
					}
	
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// arg1 of 1 tells mHandler the download succeeded; onFailure sends 0.
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1003, 1, 0,"下载成功完成");
						// Both a resumed and a fresh download end in the same MD5-checked install;
						// resumeFile is never 2 here because that case skips the download.
						if (resumeFile == 1)
						{
							checkAndInstall(false);
						}
						else if (resumeFile == 0)
						{
							//完整新下载，验证MD5后安装
							checkAndInstall(false);
						}
					}
	
					@Override
					public void onFailure(HttpException error, String msg) {
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1003, 0, 0,"下载出错");
					}
					
				});
			}
	}
	
	public void stopUpdate()
	{
		// Does nothing before the first download; a stopped partial file is later found by
		// checkFileExits as resumable.
		if (httpHandler != null)
		{
			httpHandler.stop();
		}
	}
	
    /**
     * 同步方法获取升级数据
     */
	private  int getUpdateInfoSync()
	{
		// Uses the same result codes as InitUpgrade, except that 6 and 7 are decided by the
		// caller.
		int nResult=0;
		int timeOut = 2000;
		int connectTimeOut = 2000;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		httpParams.setParameter(org.apache.http.params.CoreConnectionPNames.SO_TIMEOUT, timeOut);
		httpParams.setParameter(org.apache.http.params.CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeOut);
		// Sets the maximum time to wait for a connection manager to 
		// 'lease' a request object, in milliseconds 
		httpParams.setParameter("http.connection-manager.timeout", 0L); 
		
		HttpPost httpost = new HttpPost(SdgUpgradeConst.UPDATE_SERVICE_URL);
		HttpResponse response = null;
		
		try {
			// The capacity hint of 1 only presizes the list; it grows to hold the four form
			// fields.
			List<NameValuePair> nvps = new ArrayList <NameValuePair>(1);
			nvps.add(new BasicNameValuePair("gameid",appID.toString()));
			nvps.add(new BasicNameValuePair("versionName",versionName));
			nvps.add(new BasicNameValuePair("versionCode",versionCode.toString()));
			nvps.add(new BasicNameValuePair("channel",appChannelID));
			// Sent as an application/x-www-form-urlencoded POST body.
			httpost.setEntity(new UrlEncodedFormEntity(nvps));
			
			response = httpClient.execute(httpost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				//成功
				String strResult = EntityUtils.toString(response.getEntity());
				Log.i(TAG, "Response:" + strResult);
				JSONObject jsonResult = new JSONObject(strResult);
				updateData.setRetCode(jsonResult.getInt("rcode"));
				updateData.setRetDesc(jsonResult.getString("rdesc"));
				// The server's own rcode must be 0 as well as the HTTP status being 200 before
				// "data" is trusted.
				if (updateData.getRetCode() == 0)
				{
					//数据有效返回
					JSONObject jsonData = jsonResult.getJSONObject("data");
					updateData.setNeedUpdate(jsonData.getInt("needUpdate"));	//needUpdate 0不需要更新 非0需要更新
					updateData.setForceUpdate(jsonData.getInt("isForce"));					//0不需要强制 1强制更新
					updateData.setLastVersion(jsonData.getString("latestVersion"));	//最新版本名称
					updateData.setDownloadUrl(jsonData.getString("downloadUrl"));		//下载地址
					updateData.setMd5String(jsonData.getString("md5"));							//MD5值
					
					if (updateData.getNeedUpdate() == 0)
					{
						//不需要更新
						nResult=0;
						updateData.setFileSize(0);
					}
					else
					{
						//需要更新
						
						updateData.setFileSize(jsonData.getInt("size"));								//文件大小 单位字节
						if (updateData.getForceUpdate() == 0)
						{
							//不强制更新
							nResult=2;
						}
						else
						{
							//强制更新
							nResult=1;
						}
					}
				}
				else
				{
					//数据无效返回
					nResult=3;
				}
			}
			else
			{
				nResult=3;
			}
		} 
		catch (IOException e) {
			e.printStackTrace();
			nResult=4;
		} 
		catch (JSONException e) {
			e.printStackTrace();
			nResult=5;
		}
		
		httpClient.getConnectionManager().shutdown();
		return nResult;
	}
	private void showNetworkDialog(Context context,Integer networkState)
	{
		// Stored because the click listener below starts the settings activity through appContext.
		appContext = context;
		if ( networkState != null && networkState==0 )
		{
			//提示是否设置网络 
			new AlertDialog.Builder(context).setTitle("网络提示信息").setMessage("网络不可用，如果继续，请先设置网络！")
			.setNegativeButton("取消",null)
			.setPositiveButton("设置", new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog, int which) {			
					Intent intent;
					// From API 11 the public Wi-Fi settings action is used; older releases open
					// the wireless settings screen by explicit component.
					if (CommonUtility.getAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB)
					{
						intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					}
					else
					{
						intent = new Intent();
						ComponentName comp = new ComponentName("com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					
					appContext.startActivity(intent);
				}
				
			}).show();
		}
	}

	/**
	 * With ignoreMD5 false the file is hashed first; a match installs it, and a mismatch deletes
	 * it so the next startUpdate gets 0 from checkFileExits and downloads afresh.
	 */
	private void checkAndInstall(boolean ignoreMD5)
	{
		String strFilepath = getStoreageDir();
		String strFileName = appName + updateData.getLastVersion() + ".apk";
		String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + strFilepath + File.separator + strFileName;
		if (ignoreMD5)
		{
			CommonUtility.install(appContext, apkFilePath);
		}
		else
		{
			try
			{
				// Message 1005 tells the callback that hashing has begun, since hashing a large
				// file can take noticeable time.
				CommonUtility.sendMessageToHandler(updateData.getHandler(),1005, 0, 0,"");
				String strMD5 = CommonUtility.fileMD5(apkFilePath);
				// The comparison ignores case, so an upper- or lower-case hex digest from the
				// server both match.
				if (strMD5.compareToIgnoreCase(updateData.getMd5String()) == 0)
				{
					CommonUtility.sendMessageToHandler(updateData.getHandler(),1006, 1, 0,"更新文件MD5验证成功");
					CommonUtility.install(appContext, apkFilePath);
				}
				else
				{
					CommonUtility.sendMessageToHandler(updateData.getHandler(),1006, 0, 0,"更新文件MD5验证出错");
					File file = new File(apkFilePath);
					boolean fileDel = file.delete();
					if (!fileDel)
					{
						// If deletion fails, the bad file stays and the next checkFileExits may
						// treat it as complete again.
						CommonUtility.sendMessageToHandler(updateData.getHandler(),1007, 0, 0,"更新文件MD5验证错误，删除错误文件时失败");
					}
				}
			}
			catch(IOException e)
			{
				// An unreadable file is reported as an error but is not deleted.
				CommonUtility.sendMessageToHandler(updateData.getHandler(),1007, 0, 0,"更新文件验证MD5时读文件出错");
			}
		}
	}
	/**
	 * Relative directory name; callers prefix the external storage root.
	 */
	private String getStoreageDir() {
		return "sdgUpdateService";
		
	}
	public String getAppName()
	{
		return appName;
	}
	public String getVersionName()
	{
		return versionName;
	}
	public Integer getVersionCode()
	{
		return versionCode;
	}
	public String getAppChannelID()
	{
		return appChannelID;
	}
	public Integer getAppID()
	{
		return appID;
	}
	public UpgradeData getUpdateRet()
	{
		return updateData;
	}
	/**
	 * Created once per class load and shared by all instances; every branch calls myCallback, so
	 * startUpdate must have stored a callback before any message arrives.
	 */
	public static Handler mHandler= new Handler(){
		/**
		 * 处理子线程发送过来的消息，更新UI
		 */
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg){
			MessageObject msgObject = (MessageObject)msg.obj;
			switch(msg.what){
				case 1001://开始下载
					{
						myCallback.onDownloadStart();
					}break;
				case 1002://下载中
					{
						// arg1 is bytes downloaded and arg2 the expected size, both narrowed to
						// int for the callback.
						myCallback.onDownloadChange((int)msgObject.getArg1(),(int)msgObject.getArg2());
					}break;
				case 1003://下载结束
					{
						boolean bSuccess = false;
						// Senders put 1 in arg1 for success and 0 for failure, so any positive
						// value counts as success.
						if (msgObject.getArg1() > 0)
						{
							bSuccess = true;
						}
						else
						{
							bSuccess = false;
						}
						myCallback.onDownloadFinish(bSuccess,msgObject.getStrDesc());
					}break;
				case 1004://下载取消
					{
						myCallback.onDownloadCancel();
					}break;
				case 1005://开始MD5验证
					{
						myCallback.onMD5CheckStart();
					}break;
				case 1006://MD5验证结束
					{
						boolean bSuccess = false;
						if (msgObject.getArg1() > 0)
						{
							bSuccess = true;
						}
						else
						{
							bSuccess = false;
						}
						myCallback.onMD5CheckFinish(bSuccess,msgObject.getStrDesc());
					}break;
				case 1007://错误
					{
						myCallback.onError(msgObject.getStrDesc());
					}break;
				default:
					{
						// Any code outside 1001 to 1007 is reported as an error, not ignored.
						myCallback.onError("未定义消息");
					}break;
			}
        }
	};
}
