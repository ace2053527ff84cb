/*
 * Handles push broadcasts for the app's push action and turns the serialized MessageModel into a
 * JSON string. It posts a system notification when GPushFREExtension.isInForeground is false and
 * dispatches GPUSH_RECEVICE_MESSAGE to ActionScript when it is true. The shared instance is
 * registered by ActivityStartFunction and unregistered by ActivityStopFunction.
 */
package com.r2s.extension.gpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.belvatro.android.gt.sdk.push.model.MessageModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = PushMessageReceiver.class.getSimpleName();
	/**
	 * Incremented after each post, so every notification gets its own id instead of replacing the
	 * last one; because it is static, the count runs across receiver instances for the life of the
	 * process.
	 */
	private static int notificationId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Same SDK-provided action name that ActivityStartFunction uses for its IntentFilter.
		String receiverActionName = GTPushConfig.getAppPushActionName(context);
		
		// 验证消息来源
		if (action.equals(receiverActionName) && intent != null) {

			// 获取Intent数据
			MessageModel m = (MessageModel) intent.getSerializableExtra("message");
			// A broadcast without a "message" extra is ignored.
			if(m != null){

				JSONObject jsonObject = new JSONObject();  
		        try {
					jsonObject.put("id", m.getMessageid());
					jsonObject.put("title", m.get_t());
			        jsonObject.put("content", m.get_c());
			        jsonObject.put("package", m.get_p());		        
			        jsonObject.put("ext", m.getExt());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        
		        //判断程序是否在前台运行
				if(!GPushFREExtension.isInForeground)
				{
					//后台运行，启动通知栏提醒
					createNotificationMessage(context, intent, jsonObject.toString());
				}
				else
				{
					//前台运行，转发推送消息给UI  		
					GPushFREExtension.context.dispatchStatusEventAsync("GPUSH_RECEVICE_MESSAGE", jsonObject.toString());
				}

			}
		}
	}

	/**
	 * Reads title and content back out of the JSON string built in onReceive; a missing key or a
	 * parse failure leaves that value as an empty string. Tapping the notification opens the app's
	 * launch intent, and SINGLE_TOP with CLEAR_TOP brings an existing instance of the activity to
	 * the front rather than stacking another one.
	 */
	private void createNotificationMessage(Context context, Intent intent, String message){
		
		String title = "";
		String content = "";
		
		if (message != null) {
			try {
				JSONObject object = (JSONObject) new JSONTokener(message).nextValue();  
			
				if (object.has("title")) {
					title = object.getString("title");
				}
				if (object.has("content")) {
					content = object.getString("content");
				}			
			} catch (Exception e) {
				Log.d(TAG, "cannot parse the object");
			}
		}
		
		
		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
		// PendingIntent, which is updated in place on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		  int icon = context.getApplicationInfo().icon;    
		  
	      long when = System.currentTimeMillis();    
	      Notification notification = new Notification(icon, content, when);     
	          
	      // Auto-cancel removes the notification when it is tapped, and the default sound plays
	      // when it is posted.
	      notification.flags |= Notification.FLAG_AUTO_CANCEL;     
	      notification.defaults |= Notification.DEFAULT_SOUND;
	          
	      notification.setLatestEventInfo(context, title, content,contentIntent);     
	      NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
	      mNotificationManager.notify(notificationId, notification);  
	      
	      notificationId++;
	}
}
