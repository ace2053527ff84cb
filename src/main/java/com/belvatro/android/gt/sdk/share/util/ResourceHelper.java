/*
 * Looks up resource ids by name at run time through getIdentifier against the context's own
 * package, one method per resource type, so code can reach resources without compile-time
 * references. getIdentifier returns 0 when no resource matches, so callers get 0 for unknown
 * names.
 */
package com.belvatro.android.gt.sdk.share.util;

import android.content.Context;

/**
 * get id by resource string name
 * 
 */
public class ResourceHelper {

	public static int style2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "style",
				ctx.getPackageName());
	}

	public static int id2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "id",
				ctx.getPackageName());
	}

	public static int string2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "string",
				ctx.getPackageName());
	}

	public static int drawable2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "drawable",
				ctx.getPackageName());
	}

	public static int layout2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "layout",
				ctx.getPackageName());
	}

	public static int dimen2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "dimen",
				ctx.getPackageName());
	}

	public static int integer2id(Context ctx, String res) {
		return ctx.getResources().getIdentifier(res, "integer",
				ctx.getPackageName());
	}
}
