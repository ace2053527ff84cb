/*
 * Shows toasts from any thread by posting the work to a handler bound to the main looper. One
 * shared toast is created on first use and afterwards only has its text and duration replaced, so
 * a new message supersedes the one on screen instead of queueing. The lock serializes access to
 * that shared instance.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	/*===========================在后台线程显示Toast=========================*/
	
	static Handler handler = new Handler( Looper.getMainLooper() );
	/**
	 * Created on the first call with that call's Context; later calls ignore their Context
	 * argument.
	 */
	static Toast toast = null ;
	static Object synObj = new Object();
	
	
	public static void showMessage( final Context act , final String msg ){
		showMessage( act , msg ,   Toast.LENGTH_SHORT  ); 
	}

	public static void showMessage( final Context act , int resId ){
		showMessage( act , resId ,   Toast.LENGTH_SHORT  ); 
	} 
	
	
	/**
	 * 显示Toast
	 * @param msg
	 * @param len
	 */
	public static void showMessage( final Context act , final String msg , final int len ){
		
		// The extra thread only posts to the main-thread handler, so the toast itself is always
		// created and shown on the main thread.
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				handler.post( new Runnable() {
					public void run() {
						synchronized (synObj) {
							if ( toast != null ){
								toast.setText( msg ) ;
								toast.setDuration( len ) ;
							}     
							else {
								toast = Toast.makeText( act , msg , len ) ;
							}
							toast.show(  ) ;
						}
					}
				} );
			}
		} ).start() ;
	} 
	
	
	
	/**
	 * Same flow as the String overload, but msg is a string resource id passed to setText(int) and
	 * makeText(Context, int, int).
	 */
	public static void showMessage( final Context act , final int msg , final int len ){
		
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				
				handler.post( new Runnable() {
					public void run() {
						synchronized (synObj) {
							if ( toast != null ){
								toast.setText( msg ) ;
								toast.setDuration( len ) ;
							}     
							else {
								toast = Toast.makeText( act , msg , len ) ;
							}
							toast.show(  ) ;
						}
					}
				} );
			}
		} ).start() ;
	} 
	
	
}
