/*
 * Thumbnail edge in pixels used by BitmapUtil.makeThumb; it is a mutable static, so changing it
 * affects later thumbnails.
 */
package com.belvatro.android.gt.sdk.share.util;

public class ShareConstants {

	static public int THUMB_SIZE = 120;
	
}
