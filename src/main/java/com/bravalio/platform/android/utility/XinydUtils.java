package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;

public class XinydUtils {

	private static final String TAG = "XinydUtils";
	private static Context sContext;

	/**
	 * Called once by the host: keeps its application context and looks resources up in its package.
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
		Constant.resPackageName = sContext.getPackageName();
	}

	static Context getContext() {
		return sContext;
	}

	/**
	 * The string resource named key.
	 */
	public static String getWords(String key) {
		return sContext.getString(sContext.getResources().getIdentifier(key, "string", Constant.resPackageName));
	}

	public static void logE(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * A dialog that can't be cancelled, with the drawable named imageName above the text; returned
	 * unshown.
	 */
	public static Dialog createLoadingDialog(Activity activity, String text, String imageName) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 40, 40, 40);

		ImageView image = new ImageView(activity);
		image.setImageDrawable(XinydPictureUtils.getDrawableFromResource(activity, imageName));

		TextView textView = new TextView(activity);
		textView.setText(text);

		layout.addView(image);
		layout.addView(textView);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		return dialog;
	}

}
