/*
 * Watches the push-id file and, when it is deleted, writes GTPushService.clientid back into it.
 * The inner SingleFileObserver forwards every event to the outer onEvent. startWatching creates an
 * observer only when none is active, and stopWatching drops it. The no-argument constructor
 * watches only the two delete events on the id file.
 */
package com.belvatro.android.gt.sdk.push;

import android.os.FileObserver;

import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.util.FileUtil;
import com.belvatro.android.gt.sdk.push.util.StringUtils;

public class GTPushIdFileListener {

	private String mPath = Config.FILE_PUSH_ID.getAbsolutePath();
	private int mMask = FileObserver.ALL_EVENTS;
	private SingleFileObserver mSingleFileObserver;

	public GTPushIdFileListener(String path, int mask) {
		mPath = path;
		mMask = mask;
	}

	public GTPushIdFileListener() {
		this(Config.FILE_PUSH_ID.getAbsolutePath(), FileObserver.DELETE | FileObserver.DELETE_SELF);// 删除文件
	}

	public GTPushIdFileListener(String path) {
		this(path, FileObserver.ALL_EVENTS);
	}

	public void startWatching() {
		if (mSingleFileObserver == null) {
			// Kept in a field because a FileObserver with no reference left stops delivering
			// events once it is garbage collected.
			mSingleFileObserver = new SingleFileObserver(mPath, mMask);
			mSingleFileObserver.startWatching();
		}
	}

	public void stopWatching() {
		if (mSingleFileObserver != null) {
			mSingleFileObserver.stopWatching();
			mSingleFileObserver = null;
		}
	}

	public void onEvent(int event, final String path) {
		switch (event) {
		case FileObserver.DELETE:
		case FileObserver.DELETE_SELF:

			// 文件被删除时用内存中的clientid重建
			if (StringUtils.isNull(GTPushService.clientid)) {
			} else {
				String enablePushPid = GTPushService.clientid;
				LogDebugger.println("FILE_PUSH_ID is rebulid!!" + enablePushPid);
				FileUtil.writeFile(Config.FILE_PUSH_ID.getAbsolutePath(), enablePushPid);
				// 重新启动监听
				if (mSingleFileObserver != null) {
					// The watch on the deleted file is gone, so a fresh observer is made to follow
					// the rewritten file.
					mSingleFileObserver.stopWatching();
					mSingleFileObserver = new SingleFileObserver(mPath, mMask);
					mSingleFileObserver.startWatching();
				}
			}
			break;
		default:
			break;
		}

	}

	class SingleFileObserver extends FileObserver {

		String mPath;

		public SingleFileObserver(String path) {
			this(path, FileObserver.ALL_EVENTS);
			mPath = path;
		}

		public SingleFileObserver(String path, int mask) {
			super(path, mask);
			mPath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			GTPushIdFileListener.this.onEvent(event, path);
		}

	}

}
