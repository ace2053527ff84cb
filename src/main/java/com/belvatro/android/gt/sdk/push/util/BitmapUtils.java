/*
 * Decodes an image file into a smaller bitmap. It first reads only the dimensions, then decodes
 * the pixels with a sample size derived from the longer side. It returns null when the file does
 * not exist or when any exception is thrown.
 */
package com.belvatro.android.gt.sdk.push.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtils
{
	public static Bitmap createBitmap(String path, int targetWidth, int targetHeight)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
			{
				return null;
			}

			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片尺寸
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int ww;
			int hh;
			// 缩放比，按较长的一边计算
			double scale;
			// The image is scaled only when both sides reach the target; otherwise scale stays 0 and
			// the sample size is 1.
			if (w >= targetWidth && h >= targetHeight)
			{
				if (w > h)
				{
					scale = (double) w / (double) targetWidth;
					ww = targetWidth;
					hh = (int) (h / scale);
				}
				else
				{
					scale = (double) h / (double) targetHeight;
					hh = targetHeight;
					ww = (int) (w / scale);
				}
			}
			else
			{
				scale = 0.0;
				ww = w;
				hh = h;
			}
			newOpts = new BitmapFactory.Options();
			// The sample size is the truncated scale plus one: a 1600x1200 image with target
			// 400x300 gives scale 1600/400 = 4.0, so the sample size is 5. An image below the
			// target on either side gets 1 and is decoded at full size.
			newOpts.inSampleSize = (int) scale + 1;// 设置缩放比例

			newOpts.inJustDecodeBounds = false;

			newOpts.outHeight = hh;
			newOpts.outWidth = ww;
			Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
			return bitmap;
		}
		catch (Exception e)
		{

		}
		return null;
	}
}
