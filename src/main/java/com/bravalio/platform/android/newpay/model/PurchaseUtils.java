package com.bravalio.platform.android.newpay.model;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.bravalio.platform.android.utility.XinydUtils;

public class PurchaseUtils {

	/**
	 * Scales a size of the 1080 x 1920 portrait design to this screen by its shorter side; the
	 * windows pass their widths here.
	 */
	public static int getPXHeight(Activity activity, int px) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return px * Math.min(dm.widthPixels, dm.heightPixels) / 1080;
	}

	/**
	 * Scales a size of the 1080 x 1920 portrait design to this screen by its longer side; the
	 * windows pass their heights and text sizes here.
	 */
	public static int getPXWidth(Activity activity, int px) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return px * Math.max(dm.widthPixels, dm.heightPixels) / 1920;
	}

	public static String getWords(String key) {
		return XinydUtils.getWords(key);
	}

}
