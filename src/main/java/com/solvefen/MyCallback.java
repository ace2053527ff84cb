/*
 * UpgradeCallback that shows download and MD5-check progress with Toasts and a spinner dialog, and
 * forwards each stage to ActionScript as status events on the FREContext. lastShow holds the last
 * reported tenth of progress and is reset when a download starts, so onDownloadChange reports
 * about once per 10%. The spinner is built once in the constructor, shown by onMD5CheckStart and
 * dismissed by onMD5CheckFinish.
 */
package com.solvefen;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.nornetia.gameplus.upgrade.UpgradeCallback;

public class MyCallback implements UpgradeCallback{

	FREContext myContext;
	private ProgressDialog ringProgressDialog;
	 
	/**
	 * Progress already reported, in tenths from 0 to 10.
	 */
	private int lastShow = 0;
	public  MyCallback(FREContext context)
	{
		myContext = context;
		ringProgressDialog = new ProgressDialog(myContext.getActivity());
	}

	@Override
	public void onDownloadStart(){
		Toast.makeText(myContext.getActivity(), "下载开始",Toast.LENGTH_SHORT).show();
		lastShow = 0;
		myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_START", "down_start");
	}
		/**
		 * 下载状态变化回调
		 * @param sum     已下载字节数
		 * @param total   总字节数
		 */
	@Override
	public void onDownloadChange(int sum, int total){
		// 为避免刷新太频繁,加个预处理
		if(total > 0 && (long)sum*10/total > lastShow){
			// sum is widened to long before multiplying by 10 so large sizes cannot overflow int,
			// and total 0 is skipped to avoid division by zero. Example: total 1000, sum 250 gives
			// 2 > 0, so it reports and lastShow becomes 2; sum 290 still gives 2 and is skipped.
			Toast.makeText(myContext.getActivity(), "当前下载["+sum+"],总计大小["+total+"]",Toast.LENGTH_SHORT).show();
			lastShow = (int)((long)sum*10/total);
			// Payload is "sum,total", e.g. "250,1000".
			myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_PROGRESS", sum+","+total);
		}
	}
	
	/**
	 * 下载结束后调用
	 * @param isSuccess 下载结果
	 * @param errorMsg  错误信息
	 */
	@Override
	public void onDownloadFinish(boolean isSuccess, String errorMsg){
			Toast.makeText(myContext.getActivity(), "下载结果["+isSuccess+"],错误信息["+errorMsg+"]",Toast.LENGTH_SHORT).show();
			myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_END", "down_end");
	}

	/**
	 * 在下载过程中调用并检测是否通知取消
	 * @return true 取消下载，false 继续下载
	 */
	@Override
	public boolean onDownloadCancel(){
		// Dispatches an event on every call, and returning false lets the download continue.
		myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_CANCEL", "down_cancel");
		return false;
	}

	/**
	 * 开启MD5校验时，校验开始时调用
	 */
	@Override
	public void onMD5CheckStart(){
		myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_MD5", "md5_start");
		ringProgressDialog.setTitle("MD5文件检查");
		ringProgressDialog.setMessage("正在检查已下载文件MD5");
		ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ringProgressDialog.show();
	}

	/**
	 * 完成MD5校验工作时的回调
	 * @param status 校验结果
	 * @param msg    错误信息
	 */
	@Override
	public void onMD5CheckFinish(boolean status, String msg){
		myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_MD5", "md5_end");
		// Closes the spinner opened in onMD5CheckStart before showing the result.
		ringProgressDialog.dismiss();
		Toast.makeText(myContext.getActivity(), "MD5检验结果["+status+"],错误信息["+msg+"]",Toast.LENGTH_LONG).show();
	}
	/**
	 * 升级引擎出错时调用
	 * @param msg 错误信息
	 */
	@Override
	public void onError(String msg){
		Toast.makeText(myContext.getActivity(), "错误信息["+msg+"]",Toast.LENGTH_SHORT).show();
		myContext.dispatchStatusEventAsync("SNS_EVENT_DOWNLOAD_ERROR", msg);
	}
	

}
