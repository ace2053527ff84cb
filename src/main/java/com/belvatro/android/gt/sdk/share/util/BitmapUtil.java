/*
 * Bitmap helpers for sharing: shrinking images into a thumbnail box, encoding thumbnails to bytes,
 * recycle and validity checks, and measuring resource images without decoding pixels. screenShot
 * captures the window's drawing cache minus the status bar and saves it as a PNG via save2file,
 * which empties its folder first, so at most one capture remains on disk. readFromFile decodes a
 * saved path back into a bitmap.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	public static Bitmap makeThumb(Bitmap bitmap) {
		// Uses ShareConstants.THUMB_SIZE for both sides, a 120 by 120 box unless that field is
		// changed.
		return makeThumb(bitmap, ShareConstants.THUMB_SIZE, ShareConstants.THUMB_SIZE);
	}

	public static byte[] makeThumbByteArray(Bitmap bitmap) {
		Bitmap b = makeThumb(bitmap);
		// The false argument leaves b unrecycled so it can be recycled right after, unless the
		// scaling handed back the caller's own bitmap.
		byte[] data = Util.bmpToByteArray(b, false);
		if (b != bitmap)
			recycle(b);
		return data;
	}

	/**
	 * go make thumb
	 * 
	 * @param bitmap
	 * @param thumbWidth
	 * @param thumbHeight
	 * @return
	 */
	public static Bitmap makeThumb(Bitmap bitmap, int thumbWidth, int thumbHeight) {
		// Fits the image inside the box while keeping its aspect ratio and never enlarges it:
		// 480x240 becomes 120x60, and 100x400 keeps width 100, then its height 400 exceeds 120, so
		// it becomes 30x120.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int scaledWidth = 0, scaledHeight = 0;
		if (w > thumbWidth) {
			scaledWidth = thumbWidth;
			// Math.max keeps each side at least 1 pixel for very thin images: 1000x5 would scale
			// to a height of 0 and becomes 120x1 instead.
			scaledHeight = Math.max(1, h * scaledWidth / w);
		} else {
			scaledWidth = w;
			scaledHeight = h;
		}

		if (scaledHeight > thumbHeight) {
			scaledWidth = Math.max(1, scaledWidth * thumbHeight / scaledHeight);
			scaledHeight = thumbHeight;
		}

		ShareLog.v(TAG, " thumb end " + scaledWidth + " " + scaledHeight);

		// When the size is unchanged, createScaledBitmap returns the source bitmap itself, which
		// is why makeThumbByteArray compares before recycling.
		return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
	}

	/**
	 * Null-safe and repeatable: an already recycled bitmap is skipped, and exceptions are logged
	 * rather than thrown.
	 */
	public static void recycle(Bitmap bitmap) {
		try {
			if (null != bitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
			ShareLog.e("TAG", "e", e);
		}
	}

	/**
	 * True only for a non-null bitmap that has not been recycled.
	 */
	public static boolean valid(Bitmap bitmap) {
		try {
			return bitmap != null && !bitmap.isRecycled();
		} catch (Exception e) {
			ShareLog.e("TAG", "e", e);
		}
		return false;
	}
	
	/**
     * 截屏方法实现
     * 
     * @param activity
     *            activity in which the screenshot should be taken
     */
    public static String screenShot(Activity activity) {

        // Returns the saved file path, or null when the drawing cache is unavailable or saving
        // fails.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // 获取屏幕整体的bitmap
        Bitmap drawingCache = view.getDrawingCache();
        if (drawingCache == null) {
            return null;
        }

        // 去掉状态栏
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height and cropped off: a
        // 1080x1920 cache with frame.top 63 yields a 1080x1857 image.
        int statusBarHeight = frame.top;

        // The crop keeps within the drawing cache, which is smaller than the display when the
        // decor view is.
        int width = Math.min(activity.getWindowManager().getDefaultDisplay().getWidth(), drawingCache.getWidth());
        int height = Math.min(activity.getWindowManager().getDefaultDisplay().getHeight(), drawingCache.getHeight());

        Bitmap b = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();

        String file = save2file(activity,b);

        view.setDrawingCacheEnabled(false);

        return file;

    }
    
    /**
     * Returns null for an empty path or a missing file; otherwise returns whatever decodeFile
     * gives, which is null for data it cannot decode.
     */
    public static Bitmap readFromFile(String screenpath) {
		Bitmap imgData = null;

		if (TextUtils.isEmpty(screenpath)) {
			return imgData;
		}

		File file = new File(screenpath);
		if (!file.exists()) {
			return imgData;
		} else {
			Bitmap bmp = BitmapFactory.decodeFile(screenpath);
			imgData = bmp;
		}
		return imgData;
	}

    private static String save2file(Activity activity, Bitmap b) {
        File file = activity.getCacheDir();
        // Captures live in a "sceenshot" folder under the app cache directory.
        File dir = new File(file, "/sceenshot");

        // A plain file occupying the folder's name is deleted so the directory can be created.
        if (dir.isFile()) {
            dir.delete();
        }

        if (!dir.isDirectory()) {
            dir.mkdirs();
        } else {
            // An existing folder is emptied so older captures do not pile up.
            File[] del = dir.listFiles();
            if (del != null && del.length > 0) {
                for (File f : del) {
                    if (f.exists())
                        f.delete();
                }
            }
        }

        // Files are named by the current time in milliseconds, with no extension.
        File save = new File(dir, System.currentTimeMillis() + "");

        OutputStream os = null;
        try {
            os = new FileOutputStream(save, false);
            // PNG is lossless, so the quality value 75 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 75, os);
            ShareLog.v(TAG, "save sceenshot at " + save.getAbsolutePath());
            return save.getAbsolutePath();
        } catch (IOException e) {
            ShareLog.e(TAG, "e", e);
        } finally {
            if (os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    ShareLog.e(TAG, "e", e);
                }
        }
        return null;
    }
    
    /**
	 * 通过控制inJustDecodeBounds为true来获得图片大小。
	 * 
	 * @param id
	 * @return
	 */
	public static Rect getBitmapRect(Context _ctx, int id) {
		// Decodes bounds only, so the returned Rect has left and top 0 and right and bottom equal
		// to the image width and height; with a null context it stays empty, and a failed decode
		// reports -1 sizes.
		Rect r = new Rect();
		if (_ctx != null) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(_ctx.getResources(), id, opts);
				r.right = opts.outWidth;
				r.bottom = opts.outHeight;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return r;
	}
}
