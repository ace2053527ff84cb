/*
 * Builds a bottom-sheet share dialog with Weibo, WeChat friend and WeChat timeline targets, sends
 * the chosen content through the matching share service, and routes incoming intents back to a
 * listener. The constructor creates the WeChat and Weibo clients only when their keys are present,
 * and that decides which grid items appear. The public show methods post messages to a handler
 * bound to the main looper, so the screenshot path can capture on a worker thread and still build
 * the dialog on the UI thread. A tap on a grid item appends SEP and a share id to the extra,
 * shares, then fires an async stat request. The static scheme and host are shared by all instances
 * and are overwritten by every constructor call.
 */
package com.belvatro.android.gt.sdk.share.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.belvatro.android.gt.sdk.share.service.WebchatShareService;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.Constants;
import com.belvatro.android.gt.sdk.share.util.EncryptUtil;
import com.belvatro.android.gt.sdk.share.util.HttpUtil;
import com.belvatro.android.gt.sdk.share.util.RedirectUrlUtil;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SdgShareApi implements ISdgShareApi, Constants {
	//微博分享标示
	public static String REDIRECT_URL_WB = "http://u.gameshare.example/weibo.php";
	//微信 朋友圈分享标示
	public static String REDIRECT_URL_PYQ = "http://u.gameshare.example/pyq.php";
	//统计地址
	public static String STAT_URL = "http://u.gameshare.example/share/index.php/share/";
	/**
	 * Placed between the caller's extra and the share id before the extra is passed on; a null
	 * extra becomes the text null in front of it.
	 */
	public static String SEP = "<SDGShareId>";
	
	private static String TAG = "SdgShareApi";
	
	public static String scheme;
	public static String host;
	
	/**
	 * Holds the query string last built by buildStatString; it is shared across instances and
	 * replaced on each share tap.
	 */
	private static String statString;
	
	/**
	 * HANDLER_LOAD shows the progress dialog, HANDLER_SHARE re-posts a screenshot result through
	 * showShareWindow, and HANDLER_SHARE_MSG opens the dialog.
	 */
	private static final int HANDLER_SHARE = 1;
	private static final int HANDLER_LOAD = 2;
	private static final int HANDLER_SHARE_MSG = 3;
	
	private String appId;
	private String downloadUrl;
	
	private WeiboAuth mWbApi;
	private Context mCtx;
	private Handler mHandler;
	private IWXAPI mWxApi;
	
	/**
	 * Read once in the constructor; they stay false when no WeChat key is given, and in that case
	 * no WeChat items are offered.
	 */
	private boolean mWxInstall;
	private boolean mWxApiSupport;
	private boolean mWxSupportTimeLine;
	
	/**
	 * Created by HANDLER_LOAD; every handled message dismisses it first.
	 */
	private ProgressDialog mPd;
	protected SdgShareApi(Context ctx,ShareAppKey keys,String scheme,String host,String downloadUrl) {
		this.mCtx = ctx;
		SdgShareApi.scheme = scheme;
		SdgShareApi.host = host;
		this.appId = keys.getSndaAppId();
		// A null or empty download URL falls back to the default.
		this.downloadUrl = TextUtils.isEmpty(downloadUrl) ? "http://www.gameshare.example" : downloadUrl;
		// Bound to the context's main looper, so messages sent from the screenshot thread are
		// handled on the UI thread.
		this.mHandler = new ShareHandler(ctx.getMainLooper());
		// Without a WeChat key mWxApi stays null: the WeChat items are left out and
		// handleAppIntent does no WeChat handling.
		if(!TextUtils.isEmpty(keys.getWebchatAppKey())){
			this.mWxApi = WXAPIFactory.createWXAPI(ctx, keys.getWebchatAppKey(), true);
			this.mWxApi.registerApp(keys.getWebchatAppKey());
			this.mWxInstall = this.mWxApi.isWXAppInstalled();
			this.mWxApiSupport = this.mWxApi.isWXAppSupportAPI();
			// Timeline sharing needs the reported API level to reach this threshold; when it does
			// not, wxShare shows a toast instead of sharing.
			this.mWxSupportTimeLine = this.mWxApi.getWXAppSupportAPI() >= 0x21020001;
			ShareLog.v(TAG,"wx api install:"+this.mWxInstall);
			ShareLog.v(TAG,"wx api support:"+this.mWxApiSupport);
			ShareLog.v(TAG,"wx api timeline:"+this.mWxSupportTimeLine);
		}
		// Weibo needs both a key and a redirect URL; otherwise mWbApi stays null and the Weibo
		// item is never offered, so wbShare is not reached.
		if(keys.getWeicoAppKey() != null && !TextUtils.isEmpty(keys.getWeicoAppKey().getWeicoAppKey()) && !TextUtils.isEmpty(keys.getWeicoAppKey().getWeicoRedirectUrl())){
			this.mWbApi = new WeiboAuth(ctx, keys.getWeicoAppKey().getWeicoAppKey(), keys.getWeicoAppKey().getWeicoRedirectUrl(), "");
		}
	}

	@Override
	public void handleAppIntent(Intent data,final HandleAppListener listener) {
		if(data != null){
			Uri uri = data.getData();
			if(uri != null){
				String u = uri.toString();
				if(u.startsWith(scheme + "://" + host)){
					String extra = uri.getQueryParameter("extra");
					
					int code;
					try{
						// A missing or non-numeric code becomes -2; for example ?code=abc reports
						// -2 with an empty message.
						code = Integer.parseInt(uri.getQueryParameter("code"));
					}catch(Exception e){
						code = -2;
					}
					// With a null listener, a matching URI is not consumed here and falls through
					// to WeChat handling.
					if(listener != null){
						if(TextUtils.isEmpty(extra)){
							listener.onShareCallback(code, "");
						}else{
							listener.onAppCallback(extra);
						}
						return;
					}
				}
			}
		}
		if(mWxApi != null)
			mWxApi.handleIntent(data, new IWXAPIEventHandler(){

				@Override
				public void onReq(BaseReq req) {
					switch(req.getType()){
						// 微信发来的展示消息请求
						case 4:
							try{
								// A failed cast, such as a media object that is not an app extend
								// object, is only logged, and the listener is not called.
								WXMediaMessage msg = ((ShowMessageFromWX.Req)req).message;
								WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
								if(listener != null)
									listener.onAppCallback(obj.extInfo);
							}catch(Exception e){
								ShareLog.e(TAG,"e", e);
							}
							break;
					}
					
				}

				@Override
				public void onResp(BaseResp resp) {
					// Share results from WeChat arrive here with WeChat's own error code and text.
					if(listener != null)
						listener.onShareCallback(resp.errCode, resp.errStr);
				}
			});
	}

	
	@Override
	public void showShareWindowByScreenShot(final Activity activity, final String message) {
		// The progress dialog goes up first. The screenshot runs off the UI thread and posts
		// HANDLER_SHARE, and handling that message dismisses the dialog.
		mHandler.sendEmptyMessage(HANDLER_LOAD);
		new Thread(){
			public void run() {
				// The returned string is used as the image path of the share.
				String image = BitmapUtil.screenShot(activity);
				Message msg = Message.obtain(null, HANDLER_SHARE);
				Share share = new Share();
				share.message = message;
				share.image = image;
				msg.obj = share;
				mHandler.sendMessage(msg);
			};
		}.start();
		
	}
	
	
	@Override
	public void showShareWindow(String message, String imagePath) {
		// Posting lets this be called from any thread. It opens a message-type dialog with no
		// title, extra or stat parameters.
		Message msg = Message.obtain(null, HANDLER_SHARE_MSG);
		Share share = new Share();
		share.message = message;
		share.image = imagePath;
		msg.obj = share;
		mHandler.sendMessage(msg);
	}

	@Override
	public void showShareWindowByRecommandApp(String title, String message,String imagePath,String extra,String appDesc,int appIcon,String weicoAppDesc,String contentUrl,String userId,String statParam) {
		showShareWindowInternal(title, message, imagePath, Constants.SHARE_TYPE_APP, extra, appDesc, appIcon, weicoAppDesc, contentUrl, null,userId,statParam);
	}

	@Override
	public void showShareWindowByRecommandApp(String title, String message,String imagePath,String extra,String appDesc,byte[] appIcon,String weicoAppDesc,String contentUrl,String userId,String statParam) {
		// The icon bytes travel as appByte, with -1 in place of the resource id.
		showShareWindowInternal(title, message, imagePath, Constants.SHARE_TYPE_APP, extra, appDesc, -1, weicoAppDesc, contentUrl, appIcon,userId,statParam);
	}

	@Override
	public void showShareWindowByRecommandApp(String title, String message,String imagePath,String extra,String appDesc,int appIcon,String weicoAppDesc,String contentUrl)
	{
		// Passes no userId or statParam, so buildStatString hashes them as the text null, and the
		// para value ends up empty.
		showShareWindowInternal(title, message, imagePath, Constants.SHARE_TYPE_APP, extra, appDesc, appIcon, weicoAppDesc, contentUrl, null, null, null);
	}
	
	@Override
	public void showShareWindowByRecommandApp(String title, String message,String imagePath,String extra,String appDesc,byte[] appIcon,String weicoAppDesc,String contentUrl)
	{
		showShareWindowInternal(title, message, imagePath, Constants.SHARE_TYPE_APP, extra, appDesc, -1, weicoAppDesc, contentUrl, appIcon, null, null);
	}
	
	/**
	 * Message-only form used by ShareHandler; all app-share fields are null and the icon id is -1.
	 */
	private void showShareWindowInternal(String message,String imagePath,final int type){
		showShareWindowInternal(null, message, imagePath, type,null,null,-1,null,null,null, null, null);
	}
	
	private void showShareWindowInternal(String title,String message,String imagePath,final int type,String extra,String appDesc,int appIcon,String weicoAppDesc,String contentUrl,byte[] appByte,String userId, String statParam){
		// Any failure while building or showing the dialog, such as a missing resource, is
		// printed, and no window appears.
		try {
			final Dialog dlg = new Dialog(mCtx, ResourceHelper.style2id(mCtx, "ShareSdkTheme.DataSheet"));
			dlg.setCanceledOnTouchOutside(true);
			LayoutInflater inflater = (LayoutInflater) mCtx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RelativeLayout layout = (RelativeLayout) inflater.inflate(ResourceHelper.layout2id(mCtx,"sharesdk_main"), null);
			
			GridView gridView = (GridView) layout.findViewById(ResourceHelper.id2id(mCtx, "gv"));
			gridView.setSelector(new ColorDrawable(0));
			List<ShareItem> items = getShareItemArray(type);
			// At most three columns: all three targets give 3, Weibo alone gives 1, and with no
			// keys the grid is empty.
			gridView.setNumColumns(items.size() > 3 ? 3 : items.size());
			ShareAdapter adapter = new ShareAdapter(mCtx, items);
			gridView.setAdapter(adapter);
			// The listener holds every share argument so a tap can forward them to wxShare or
			// wbShare.
			gridView.setOnItemClickListener(new ShareItemClickListener(title,message,imagePath,type,extra,appDesc,appIcon,appByte,weicoAppDesc,contentUrl,userId, statParam));
			
			dlg.setContentView(layout);
			//取消
			View cancel = layout.findViewById(ResourceHelper.id2id(mCtx, "btnCancel"));
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
			ShareLog.v(TAG, "xp :"+dm.widthPixels+" yp:"+dm.heightPixels+" dens:"+dm.density);
			// Pins the window to the bottom edge at full width and 220 dp tall, for example 660 px
			// at density 3.0.
			WindowManager.LayoutParams params = dlg.getWindow().getAttributes();  
			params.x =0; 
			params.y = -1500;
			params.width=WindowManager.LayoutParams.MATCH_PARENT;  
			params.height=(int) (220* dm.density);
			params.gravity=Gravity.BOTTOM;
			// Applies the changed attributes before show.
			dlg.onWindowAttributesChanged(params);  
			dlg.show();
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("" + e.toString());
		}
	}
	
	
	/**
	 * Clicks read each item's type, not its position, so this order only sets the layout: Weibo,
	 * then timeline, then WeChat friend.
	 */
	private List<ShareItem> getShareItemArray(int type) {
		List<ShareItem> items = new ArrayList<SdgShareApi.ShareItem>();
		if(mWbApi != null)
		items.add(new ShareItem(ResourceHelper.drawable2id(mCtx, "sharesdk_icon_wb"), 
				ResourceHelper.string2id(mCtx, "sharesdk_wb_friend"), ShareType.WB_FRIEND));
		if(mWxApi != null){
			items.add(new ShareItem(ResourceHelper.drawable2id(mCtx, "sharesdk_icon_friend"), 
					ResourceHelper.string2id(mCtx, "sharesdk_wx_timeline"), ShareType.WX_TIMELINE));
			items.add(new ShareItem(ResourceHelper.drawable2id(mCtx, "sharesdk_icon_wx"), 
					ResourceHelper.string2id(mCtx, "sharesdk_wx_friend"), ShareType.WX_FRIEND));
		}
		return items;
	}
	
	private void wxShare(String title,String message, String imagePath, int type,boolean isTimeline,String extra,String appDesc,int appIcon,byte[] appByte,String contentUrl) {
		// The checks run in order, so the toast names the first missing capability; the timeline
		// check applies only to timeline shares.
		if(!this.mWxInstall){
			Toast.makeText(mCtx, ResourceHelper.string2id(mCtx, "sharesdk_wx_notinstall"), Toast.LENGTH_SHORT).show();
		}else if(!this.mWxApiSupport){
			Toast.makeText(mCtx, ResourceHelper.string2id(mCtx, "sharesdk_wx_notapisupport"), Toast.LENGTH_SHORT).show();
		}else if(isTimeline && !this.mWxSupportTimeLine){
			Toast.makeText(mCtx, ResourceHelper.string2id(mCtx, "sharesdk_wx_nottimelinesupport"), Toast.LENGTH_SHORT).show();
		}else{
			try{
				// An empty title falls back to the app label. If the lookup fails it is logged and
				// the title stays empty.
				if(TextUtils.isEmpty(title)){
					title = mCtx.getPackageManager().getPackageInfo(mCtx.getPackageName(), 0).applicationInfo.loadLabel(mCtx.getPackageManager()).toString();
				}
			}catch(Exception e){
				ShareLog.e(TAG,"e", e);
			}
			WebchatShareService.share(mCtx, mWxApi, title, message, imagePath, downloadUrl, type, isTimeline, extra,appDesc,appIcon,appByte,contentUrl,getToOpenUrl(extra));
		}
	}

	private void wbShare(String title,String message,String imagePath, int type,String extra,String weicoAppDesc,String appDesc,String contentUrl) {
		String content = "";
		// A non-empty weicoAppDesc replaces title and message entirely; otherwise title "Hi" and
		// message "go" give "Hi go".
		if(!TextUtils.isEmpty(weicoAppDesc))
			content += weicoAppDesc;
		else
		{
			if(!TextUtils.isEmpty(title))
				content += title + " ";
			if(!TextUtils.isEmpty(message))
				content += message;
		}
		//设置下载地址
		if(type == Constants.SHARE_TYPE_MSG)
		{
			// Message shares attach no link.
			WeiboShareService.sharePage(mCtx, content, imagePath,null, mWbApi.getAuthInfo());
		}
		else
		{
	 		// App shares wrap the deep link, download URL, app description and content URL into
	 		// the Weibo redirect URL.
	 		String url = RedirectUrlUtil.redirectUrl(REDIRECT_URL_WB, getToOpenUrl(extra), downloadUrl,appDesc,contentUrl);
	 		ShareLog.v(TAG, "E"+url);
			WeiboShareService.sharePage(mCtx, content, imagePath, url, mWbApi.getAuthInfo());
		}
	}
	
	private String getToOpenUrl(String extra) {
		// The extra is encoded by HttpUtil before it goes into the query; handleAppIntent reads it
		// back from the same extra parameter.
		String str = HttpUtil.encode(extra);
		String url = scheme + "://" + host+"?extra="+str;
		return url;
	}
	
	private class ShareHandler extends Handler {
		
		private ShareHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, HANDLER_LOAD included, first dismisses a showing progress dialog, so
			// a new load replaces the old one instead of stacking.
			if(mPd != null && mPd.isShowing())
				mPd.dismiss();
			switch (msg.what) {
			case HANDLER_SHARE:
				Share share = (Share) msg.obj;
				if(share != null)
					showShareWindow(share.message,share.image);
				break;
			case HANDLER_LOAD:
				 mPd = new ProgressDialog(mCtx);  
				 mPd.setMessage(mCtx.getString(ResourceHelper.string2id(mCtx, "sharesdk_message_doing")));  
				 mPd.show();  
				break;
			case HANDLER_SHARE_MSG:
				Share share1 = (Share) msg.obj;
				if(share1 != null)
					showShareWindowInternal(share1.message,share1.image, Constants.SHARE_TYPE_MSG);
				break;
			default:
				break;
			}
		}
	};
	class ShareItemClickListener implements AdapterView.OnItemClickListener{
		String title;
		String message;
		int type;
		String imagePath;
		String extra;
		String appDesc;
		int appIcon;
		byte[] appByte;
		String weicoAppDesc;
		String contentUrl;
		String userId;
		String statParam;
		

		public ShareItemClickListener(String title, String message,
				String imagePath,int type,String extra,String appDesc,int appIcon,byte[] appByte, String weicoAppDesc, String contentUrl,String userId, String statParam) {
			super();
			this.title = title;
			this.message = message;
			this.appDesc = appDesc;
			this.appIcon = appIcon;
			this.appByte = appByte;
			this.imagePath = imagePath;
			this.type = type;
			this.extra = extra;
			this.weicoAppDesc = weicoAppDesc;
			this.contentUrl = contentUrl;
			this.userId = userId;
			this.statParam = statParam;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter, and its type picks the target.
			ShareItem item = (ShareItem) parent.getItemAtPosition(position);
			ShareLog.v(TAG, "share item click : "+item.type);
			switch(item.type){
			case ShareType.WX_FRIEND:
				// The extra sent on becomes extra + SEP + the share id that buildStatString hashes
				// for the "WeiXin" channel.
				wxShare(title,message, imagePath, type,false,extra+SEP+buildStatString("WeiXin", userId, statParam),appDesc,appIcon,appByte,contentUrl);
				if(mCtx != null)
				{
					String deviceId = IMEIUtil.getDeviceIdAndroidId(mCtx);
					// The stat request is queued asynchronously after wxShare returns, including
					// when wxShare only showed a toast; message+"" turns a null message into
					// "null".
					GLRequestExecutor.doAsync(new GLRequest(getShareActionUrl(deviceId,"WX_FRIEND",message+"")));
				}
				break;
			case ShareType.WX_TIMELINE:
				wxShare(title,message, imagePath, type,true,extra+SEP+buildStatString("PengYouQuan", userId, statParam),appDesc,appIcon,appByte,contentUrl);
				if(mCtx != null)
				{
					String deviceId = IMEIUtil.getDeviceIdAndroidId(mCtx);
					GLRequestExecutor.doAsync(new GLRequest(getShareActionUrl(deviceId,"WX_TIMELINE", message+"")));
				}
				break;
			case ShareType.WB_FRIEND:
				wbShare(title,message, imagePath, type,extra+SEP+buildStatString("WeiBo", userId, statParam),weicoAppDesc,appDesc,contentUrl);
				if(mCtx != null)
				{
					String deviceId = IMEIUtil.getDeviceIdAndroidId(mCtx);
					GLRequestExecutor.doAsync(new GLRequest(getShareActionUrl(deviceId,"WB_FRIEND",message+"")));
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 微博：WB_FRIEND
	 * 微信好友：WX_FRIEND
	 * 微信朋友圈：WX_TIMELINE
	 * 
	 * @param deviceid
	 * @param shareto
	 * @param content
	 * @return 分享统计请求地址
	 */
	private String getShareActionUrl(String deviceid,String shareto,String content)
	{
	 	// If encoding fails, the raw content is used.
	 	String encodedContent = content;
	 	try{
	 		encodedContent = URLEncoder.encode(content,"UTF-8");
	 	}catch(Exception e){}
	 	String params = "";
	 	// appid and uid are fixed at 0; the device id and package name identify the sender.
	 	params = "deviceid=" + deviceid +
	 			 "&appid=0"+
	 			 "&package_name=" + mCtx.getPackageName() +
	 			 "&type=android" +
	 			 "&uid=0"+
	 			 "&shareto=" + shareto +
	 			 "&content=" + encodedContent
	 			 ;
	    return Config.GSHARE_DOMAIN + "/v1/share/send?" + params;
	}
	private String buildStatString(String channel, String userId, String statParam) {
        // The share id is the 32-character MD5 of appId, channel, userId and statParam joined
        // together; for example "a", "WeiBo", "u", "p" hash "aWeiBoup".
        String shareId = EncryptUtil.get32MD5Str(appId + channel+userId+statParam);
        StringBuffer s = new StringBuffer("share_id=");
        s.append(shareId);
        s.append("&app_id=");
        s.append(appId);
        s.append("&channel=");
        s.append(channel);
        s.append("&user_id=");
        s.append(userId);
        s.append("&para=");
        try{
        	// A failed encoding, including a null statParam, leaves para empty.
        	s.append(URLEncoder.encode(statParam,"UTF-8"));
        }catch(Exception e){}
        // The full query is stored in the static statString, and only the id is returned for the
        // extra.
        statString = s.toString();
        return shareId;
	}
	/**
	 * icon and name are resource ids from ResourceHelper; type is a ShareType value.
	 */
	class ShareItem{
		
		ShareItem(int icon,int name,int type){
			this.icon = icon;
			this.name = name;
			this.type = type;
		}
		int icon;
		int name;
		int type;
	}
	
	/**
	 * These values serve only as switch keys in onItemClick.
	 */
	class ShareType{
		static final int WX_FRIEND = 1;
		static final int WX_TIMELINE = 2;
		static final int WB_FRIEND = 3;
	}
	
	class ShareAdapter extends BaseAdapter{

		Context ctx;
		List<ShareItem> items;
		LayoutInflater mInflater;
		
		ShareAdapter(Context ctx,List<ShareItem> items){
			this.items = items;
			this.ctx =ctx;
			mInflater= (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh = null;
			// Inflates a row only when there is no view to recycle; recycled rows reuse the holder
			// stored in their tag.
			if(convertView== null){
				convertView = mInflater.inflate(ResourceHelper.layout2id(mCtx, "sharesdk_main_item"), null, false);
				vh = new ViewHolder();
				vh.iv = (ImageView) convertView.findViewById(ResourceHelper.id2id(mCtx, "sharesdk_img_item"));
				vh.tv = (TextView) convertView.findViewById(ResourceHelper.id2id(mCtx, "sharesdk_txt_item"));
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// Rows past the list keep whatever the recycled view showed.
			if(position < getCount()){
				ShareItem item = (ShareItem) getItem(position);
				
				vh.iv.setImageResource(item.icon);
				vh.tv.setText(item.name);
			}
			return convertView;
		}
		private class ViewHolder{
			private ImageView iv;
			private TextView tv;
		}
	}
	
	/**
	 * Carries the message and image path through Message.obj to ShareHandler.
	 */
	private class Share{
		String image;
		String message;
	}
	
}
