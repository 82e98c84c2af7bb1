/*
 * Resolves a drawable by name in Constant.resPackageName; an unknown name gives id 0, for which
 * getDrawable throws Resources.NotFoundException.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;

public class XinydPictureUtils {

	/**
	 * The drawable named name in Constant.resPackageName.
	 */
	public static Drawable getDrawableFromResource(Activity activity, String name) {
		int id = activity.getResources().getIdentifier(name, "drawable", Constant.resPackageName);
		return activity.getResources().getDrawable(id, activity.getTheme());
	}

}
