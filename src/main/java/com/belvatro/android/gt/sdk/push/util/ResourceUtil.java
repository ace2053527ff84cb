package com.belvatro.android.gt.sdk.push.util;

import android.content.Context;

import com.belvatro.android.gt.sdk.share.util.ResourceHelper;

/**
 * 按名称获取应用包内的资源id，没有时为0
 */
public class ResourceUtil
{
	/**
	 * Check for 0 before use; Android never assigns 0 as a resource id.
	 */
	public static int getLayoutId(Context ctx, String name)
	{
		return ResourceHelper.layout2id(ctx, name);
	}

	public static int getId(Context ctx, String name)
	{
		return ResourceHelper.id2id(ctx, name);
	}

	public static int getDrawableId(Context ctx, String name)
	{
		return ResourceHelper.drawable2id(ctx, name);
	}
}
