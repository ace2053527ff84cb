/*
 * Keeps push bookkeeping as small text files: rich-text bodies under FILE_PUSH_RTF, and under
 * FILE_PUSH_CONTENT the per-message notification ids, unread counts and the highest id stored so
 * far. File names are MD5 hashes of the message id or save key. For ids, "push_nid" is appended to
 * the key before hashing, so the count and the id of one key live in separate files. Getters fall
 * back to defaults when a file is missing or not a number.
 */
package com.belvatro.android.gt.sdk.push;

import android.content.Context;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.util.FileUtil;
import com.belvatro.android.gt.sdk.push.util.MD5Util;
import com.belvatro.android.gt.sdk.push.util.StringUtils;

import java.io.File;

public class GTPushFileUtil {

	public static void saveRtfFile(final String id, String content) {
		// A null body is stored as "", which is also how the receiver clears a message.
		content = content == null ? "" : content;
		String fileName = MD5Util.md5(id);
		String path = Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + fileName;
		FileUtil.writeFile(path, content);
	}

	public static String readRtfFile(final String id) {
		String fileName = MD5Util.md5(id);
		String path = Config.FILE_PUSH_RTF.getAbsolutePath() + File.separator + fileName;
		return FileUtil.readFile(path);
	}
	
	public static void setCurrentPushNId(Context ctx,int nId){
		String fileName = "push_nid";
		String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
		FileUtil.writeFile(path, "" + nId);
	}
	
	public static int getCurrentPushNId(Context ctx){
		String fileName = "push_nid";
		String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
		String countStr = FileUtil.readFile(path);
		// Defaults to 10 when the file is missing or unparsable.
		int count = 10;
		try {
			count = Integer.parseInt(countStr);
		} catch (Exception e) {
		}
		return count;
	}
	
	public static void setPushMsgNId(Context ctx, String saveKey, int nId) {
		if (!StringUtils.isNull(saveKey)) {
			String fileName = MD5Util.md5(saveKey + "push_nid");
			String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
			FileUtil.writeFile(path, "" + nId);

			// push_nid keeps the largest id ever stored. With current 12, storing 15 raises it to
			// 15; storing 11 leaves 12.
			int currentNid = getCurrentPushNId(ctx);
			if (currentNid < nId) {
				setCurrentPushNId(ctx, nId);
			}
		}
	}
	
	public static int getPushMsgNId(Context ctx, String saveKey) {
		int nId = 10;
		if (StringUtils.isNull(saveKey)) {
			return nId;
		}
		String fileName = MD5Util.md5(saveKey + "push_nid");
		String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
		String nIdStr = FileUtil.readFile(path);
		// -1 marks a key with no stored id, so it gets current + 1: with current 12 it returns 13.
		// This value is not written until setPushMsgNId is called.
		nId = -1;
		try {
			nId = Integer.parseInt(nIdStr);
		} catch (Exception e) {
		}
		if (nId < 0) {
			nId = getCurrentPushNId(ctx) + 1;
		}
		return nId;
	}

	public static void setPushMsgCount(Context ctx,String saveKey,int count){
		if(!StringUtils.isNull(saveKey)){
			String fileName = MD5Util.md5(saveKey);
			String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
			FileUtil.writeFile(path, "" + count);
		}
	}
	
	public static int getPushMsgCount(Context ctx,String saveKey){
		// A missing or unparsable count reads as 0.
		int count = 0;
		
		if(StringUtils.isNull(saveKey)){
			return count;
		}
		String fileName = MD5Util.md5(saveKey);
		String path = Config.FILE_PUSH_CONTENT + File.separator + fileName;
		String countStr = FileUtil.readFile(path);
		
		try{
			count = Integer.parseInt(countStr);
		}catch(Exception e){}
		
		
		
		return count;
	}
	
	public static void resetMsgCount(Context context, String saveKey) {
		if(saveKey != null){
			setPushMsgCount(context, saveKey, 0);
		}
		
	}
}
