/*
 * Builds the bank-transfer details window as a vertical layout that is added straight to the
 * activity's WindowManager rather than shown as a dialog. showWindow builds the frame with
 * createMainLayout, appends three label/value rows, keeps the view in mWindow and adds it.
 * removeWindow removes that same view. The static helpers are package-visible so
 * BankPayResultWindow can build and show its window the same way. All sizes are 1080 x 1920 design
 * units, scaled through PurchaseUtils. All names are resolved in Constant.resPackageName, so
 * XinydUtils.init must have run first.
 */
package com.bravalio.platform.android.newpay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utility.XinydPictureUtils;

/**
 * Shows where to transfer the money: the receiving bank, account number and account holder, from
 * string resources that the integrator sets. Its window frame (background, navigation bar, adding
 * and removing) also serves BankPayResultWindow.
 */
public class BankPayInfoWindow {

	private Activity mActivity;
	/**
	 * Null until showWindow runs; removeWindow then does nothing.
	 */
	private View mWindow;

	// Listener
	private VerticalPayWindow.OnControlWindowListener mOnControlWindowListener = null;

	/**
	 * The listener may be null, because the back click checks it before calling onOpened.
	 */
	public BankPayInfoWindow(Activity activity, VerticalPayWindow.OnControlWindowListener
			mOnControlWindowListener) {
		this.mActivity = activity;
		this.mOnControlWindowListener = mOnControlWindowListener;
	}

	/**
	 * Each call builds and adds a new view and replaces mWindow, so removeWindow only removes the
	 * view shown last.
	 */
	public void showWindow() {
		LinearLayout mainLayout = createMainLayout(mActivity, "bank_info_title", mOnControlWindowListener);
		// Each key is the name of a string resource read through XinydUtils.getWords; the rows
		// appear in this order below the navigation bar.
		mainLayout.addView(createInfoRow("receive_bank", "receive_bank_value"));
		mainLayout.addView(createInfoRow("receive_account", "receive_account_value"));
		mainLayout.addView(createInfoRow("receive_name", "receive_name_value"));
		mWindow = mainLayout;
		addWindow(mActivity, mWindow);
	}

	public void removeWindow() {
		removeWindow(mActivity, mWindow);
	}

	/**
	 * The grey label gets a fixed width of 300 design units so that the black values line up in
	 * one column. For example, that width is 200 px on a 720-px-wide screen.
	 */
	private LinearLayout createInfoRow(String labelKey, String valueKey) {
		LinearLayout row = new LinearLayout(mActivity);
		LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The left margin scales by the shorter side and the top margin by the longer side; on a
		// 1080 x 1920 screen they are 75 and 45 px.
		rowLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 45), 0, 0);
		row.setLayoutParams(rowLp);
		row.setOrientation(LinearLayout.HORIZONTAL);

		TextView label = createText(mActivity, PurchaseUtils.getWords(labelKey), 35, Color.rgb(149, 149, 149));
		label.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(label);
		row.addView(createText(mActivity, PurchaseUtils.getWords(valueKey), 35, Color.BLACK));
		return row;
	}

	/**
	 * The size is set in raw pixels, which ignores density and the user's font scale, so text
	 * keeps its proportion to the window. For example, size 35 on a 1280-px-tall screen gives 35 *
	 * 1280 / 1920 = 23 px after integer division.
	 */
	static TextView createText(Activity activity, String text, int size, int color) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(activity, size));
		return textView;
	}

	/**
	 * The vertical layout of a window with BankPayWindow's background and navigation bar: back arrow
	 * and text, which remove the window and call the listener's onOpened, and the title.
	 */
	static LinearLayout createMainLayout(final Activity activity, String titleKey,
			final VerticalPayWindow.OnControlWindowListener listener) {
		// This is final because the back click listener must remove this very layout.
		final LinearLayout mainLayout = new LinearLayout(activity);
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(activity,
				"new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// NavigationBar
		RelativeLayout navigationBar = new RelativeLayout(activity);
		LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		navigationBarLp.setMargins(PurchaseUtils.getPXHeight(activity, 40), PurchaseUtils.getPXWidth(activity, 55),
				0, 0);
		navigationBar.setLayoutParams(navigationBarLp);

		// Back Layout
		LinearLayout backLayout = new LinearLayout(activity);
		// The whole row of arrow and text is the click target, not just the arrow.
		backLayout.setGravity(Gravity.CENTER_VERTICAL);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// onClick runs on the UI thread, where runOnUiThread runs the action at once, so
				// the window is already gone when onOpened lets the caller show its own window
				// again.
				removeWindow(activity, mainLayout);
				if (listener != null) {
					listener.onOpened();
				}
			}
		});

		ImageView backImage = new ImageView(activity);
		backImage.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(activity, 22),
				PurchaseUtils.getPXWidth(activity, 32)));
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(activity, "new_purchase_back"));

		TextView backText = createText(activity, PurchaseUtils.getWords("back_to_upper"), 40,
				Color.rgb(149, 149, 149));
		backText.setPadding(PurchaseUtils.getPXHeight(activity, 16), 0, 0, 0);

		backLayout.addView(backImage);
		backLayout.addView(backText);

		// Title
		TextView title = createText(activity, PurchaseUtils.getWords(titleKey), 45, Color.rgb(27, 27, 27));
		// The back layout keeps RelativeLayout's default top-left place, while the title is
		// centred on the bar's full width, independent of the back layout.
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setLayoutParams(titleLp);

		// The back layout must stay the bar's first child, and the bar the layout's first child;
		// the tests click back as child 0 of child 0.
		navigationBar.addView(backLayout);
		navigationBar.addView(title);
		mainLayout.addView(navigationBar);
		return mainLayout;
	}

	/**
	 * Adds the window to the activity's window manager as BankPayWindow.showWindow does.
	 */
	static void addWindow(Activity activity, View window) {
		// The window is 970 x 930 design units. On a 720 x 1280 screen that is 970 * 720 / 1080 =
		// 646 px wide and 930 * 1280 / 1920 = 620 px tall, centred on the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(PurchaseUtils.getPXHeight(activity,
				970), PurchaseUtils.getPXWidth(activity, 930), WindowManager.LayoutParams.FIRST_SUB_WINDOW,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		// getIdentifier gives 0 when the package has no such style.
		params.windowAnimations = activity.getResources().getIdentifier("window_show_style", "style",
				Constant.resPackageName);
		activity.getWindowManager().addView(window, params);
	}

	/**
	 * Removal is posted to the UI thread, as in BankPayWindow.removeWindow.
	 */
	static void removeWindow(final Activity activity, final View window) {
		// This skips removal when the window was never shown or no activity was given.
		if (window != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// WindowManager throws when the view is not currently added, so a second
					// removal of the same view fails.
					activity.getWindowManager().removeView(window);
				}
			});
		}
	}

}
