/*
 * AIR native-extension function that runs an app update check and reports the outcome to
 * ActionScript through SNS_EVENT_UPDATE status events. It checks the network, calls InitUpgrade,
 * and branches on the result code: 0 and codes of 3 or more let the game go on with "play", while
 * 1 and 2 show dialogs whose buttons either start the download through startUpdate, with a
 * MyCallback reporting progress, or send "play" or "exit". The fields keep the context, callback
 * and utility so the dialog listeners can reach them after call has returned. The result code goes
 * back to the caller as a string.
 */
package com.solvefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.nornetia.gameplus.upgrade.UpgradeCallback;
import com.nornetia.gameplus.upgrade.UpgradeUtility;

public class GameUpdateClass implements FREFunction {
	private static String TAG = "MyFunction";
	private FREContext context;
	private UpgradeCallback myCallback;
	private UpgradeUtility myUpgrade;
    @Override
    public FREObject call(FREContext in_context, FREObject[] args) {
    	 FREObject retObject = null;
         context = in_context;
         // Pre-filled with "0" so the caller still gets a value if the check below throws before
         // the real code is stored.
         try {
                retObject = FREObject.newObject("0");
            } catch (FREWrongThreadException e) {
                e.printStackTrace();
            }
            try {
            	// The application context serves the network check, InitUpgrade and Toasts; the
            	// dialogs use getActivity() instead, because an AlertDialog needs an Activity
            	// window.
            	Context ctx = context.getActivity().getApplicationContext();
            	{
	       		    // A new callback and utility are made on every call, replacing the ones held
	       		    // from any earlier call.
	       		    myCallback =  new MyCallback(context);
	                myUpgrade =  new UpgradeUtility();
	                // Values above 0 mean a connection; below, 1 and 2 are handled separately, and
	                // for nRet 1 or 2 any other positive value shows no dialog and dispatches no
	                // event.
	                int networkType = myUpgrade.checkNetworkStatus(ctx, true);
	                // Stays -1 when there is no connection, so the caller then receives "-1".
	                int nRet = -1;
	                if (networkType > 0){
	                	nRet =  myUpgrade.InitUpgrade(ctx);
	                	if(nRet == 0){ // 成功时表示已经是最新版 不需要升级
	                		context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
	                	}
	                	else if (nRet >= 3 )
	                	{
	                		// Code 7 gets its own SD-card message; every other code of 3 or more
	                		// shows the raw code. Both continue with "play".
	                		if(nRet == 7){
	                			Toast.makeText(ctx, "SD卡不可用", Toast.LENGTH_SHORT).show();
	                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
	                		}else{
	                			Toast.makeText(ctx, "发生错误，错误类型:"+nRet, Toast.LENGTH_SHORT).show();
	                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
	                		}
	                	}
	                	else if(nRet==1)
	                	{
	                		// nRet 1: only this branch can send "exit", when the user cancels on
	                		// networkType 2; on networkType 1 the dialog has only a confirm
	                		// button, so the user cannot decline.
	                		Log.d(TAG, "networkStatus "+ networkType );
	                		if (networkType == 2){
	                			Log.d(TAG, "nRet 1"  );
	                			// show() returns at once, so the following log runs before the
	                			// user chooses; the listeners fire later.
	                			new AlertDialog.Builder(this.context.getActivity()).setTitle("您正在使用移动网络" )
		                		.setMessage("确认在移动网络环境下更新？")
		                		.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
		                		@Override
		                		public void onClick(DialogInterface dialog, int which) {
		                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "exit");
		                		}})
		                		.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
		                		@Override
		                		public void onClick(DialogInterface dialog, int whichButton) {
		                			// The download is started before "update" is dispatched; its
		                			// progress then arrives through MyCallback.
		                			myUpgrade.startUpdate(myCallback);
		                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "update");
		                		}})
		                		.show();
		                		Log.d(TAG, "nRet 11"  );
	                		}
	                		else if (networkType == 1 ){
	                			Log.d(TAG, "nRet 2"  );
	                			new AlertDialog.Builder(this.context.getActivity()).setTitle("软件更新" )
			                		.setMessage("发现新版本，请更新。")
			                		.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
			                		@Override
			                		public void onClick(DialogInterface dialog, int whichButton) {
			                			myUpgrade.startUpdate(myCallback);
			                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "update");
			                		}})
			                		.show();
	                		}
	                	}
	                	else if (nRet==2 ){
	                		// nRet 2: both network types get the same cancel/confirm dialog, and
	                		// cancelling continues with "play" rather than "exit".
	                		if (networkType == 2){
	                		new AlertDialog.Builder(this.context.getActivity()).setTitle("软件更新" )
	                		.setMessage("发现新版本，是否更新？")
	                		.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
	                		@Override
	                		public void onClick(DialogInterface dialog, int which) {
	                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
	                		}})
	                		.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
		                		@Override
		                		public void onClick(DialogInterface dialog, int whichButton) {
		                			myUpgrade.startUpdate(myCallback);
		                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "update");
		                		}})
	                		.show();
	                		}
	                		else if (networkType == 1){
	                			new AlertDialog.Builder(this.context.getActivity()).setTitle("软件更新" )
			                		.setMessage("发现新版本，是否更新？")
			                		.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
			                		@Override
			                		public void onClick(DialogInterface dialog, int which) {
			                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
			                		}})
			                		.setPositiveButton("确定",   new DialogInterface.OnClickListener() {
			                		@Override
			                		public void onClick(DialogInterface dialog, int whichButton) {
			                			myUpgrade.startUpdate(myCallback);
			                			context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "update");
			                		}})
			                		.show();
	                		}
	                	}
	                }
	                else
	                {
	                	// No connection: warn and let the game continue; nRet remains -1.
	                	Toast.makeText(ctx, "您的网络好像有点问题。", Toast.LENGTH_SHORT).show();
	                	context.dispatchStatusEventAsync("SNS_EVENT_UPDATE", "play");
	                }
	                Log.d(TAG, "nRet " + nRet );
	                // Replaces "0" with the real code, e.g. "-1" offline or "1" when a dialog was
	                // shown; this returns before the user answers any dialog.
	                retObject = FREObject.newObject(""+nRet);
            	}
            }
            catch(IllegalStateException e)
            {
            	// Exceptions are only logged; the caller then gets the pre-filled "0", or null if
            	// creating it also failed.
            	Log.d(TAG, "IllegalStateException"  );
            	Log.d(TAG, "" + e.getMessage());
            }catch(FREWrongThreadException e)
            {
            	Log.d(TAG, "FREWrongThreadException"  );
            	Log.d(TAG, "" + e.getMessage());
            }catch(Exception e)
            {
            	Log.d(TAG, "" + e.getMessage());
            }
        
        return retObject;
    }

}
