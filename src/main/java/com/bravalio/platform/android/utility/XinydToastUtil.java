package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.widget.Toast;

public class XinydToastUtil {

	/**
	 * A short toast, posted to the UI thread, so callers on a worker thread may use it too.
	 */
	public static void showMessage(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
