/*
 * Builds the result window on BankPayInfoWindow's frame. Below the navigation bar (child 0) come a
 * message (child 1), the order number (child 2) and a close button (child 3), then the window is
 * added with the same size and placement as the info window. The order number is read from
 * payOrder only when showWindow runs, so the order must already carry its number by then. Both
 * back and close remove the window before calling the listener.
 */
package com.bravalio.platform.android.newpay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utility.XinydPictureUtils;

/**
 * Says that the transfer details were submitted and will be checked, with the order's number. Back
 * calls the listener's onOpened, close its onClosed(false).
 */
public class BankPayResultWindow {

	private Activity mActivity;
	private View mWindow;
	/**
	 * This is the caller's order object; only its order number is read.
	 */
	private PayOrder payOrder;

	// Listener
	private VerticalPayWindow.OnControlWindowListener mOnControlWindowListener = null;

	public BankPayResultWindow(Activity activity, PayOrder payOrder, VerticalPayWindow.OnControlWindowListener
			mOnControlWindowListener) {
		this.mActivity = activity;
		this.payOrder = payOrder;
		this.mOnControlWindowListener = mOnControlWindowListener;
	}

	public void showWindow() {
		LinearLayout mainLayout = BankPayInfoWindow.createMainLayout(mActivity, "pay_result_title",
				mOnControlWindowListener);

		TextView messageText = BankPayInfoWindow.createText(mActivity, PurchaseUtils.getWords("pay_result_message"),
				40, Color.rgb(27, 27, 27));
		// The pay_order_sn resource serves as the String.format pattern and the order number as
		// its one argument.
		TextView orderSnText = BankPayInfoWindow.createText(mActivity, String.format(
				PurchaseUtils.getWords("pay_order_sn"), payOrder.getOrderSn()), 35, Color.BLACK);
		// Both texts get the same left margin (75 design units) and top margin (65 design units).
		for (TextView text : new TextView[] {messageText, orderSnText}) {
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 65), 0, 0);
			text.setLayoutParams(textLp);
			mainLayout.addView(text);
		}

		// Close
		Button closeBtn = new Button(mActivity);
		// The button is 820 design units wide after a 75 left margin, so it leaves 75 on the right
		// of the 970-wide window, because both widths scale by the same shorter side.
		LinearLayout.LayoutParams closeBtnLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 820),
				PurchaseUtils.getPXWidth(mActivity, 125));
		closeBtnLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 65), 0, 0);
		closeBtn.setLayoutParams(closeBtnLp);
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,
				"pay_button_background"));
		closeBtn.setText(PurchaseUtils.getWords("close"));
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 45));
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The window is removed first, which happens at once on the UI thread where clicks
				// run, so the listener sees it gone.
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onClosed(false);
				}
			}
		});
		// Close must stay the fourth child, because the tests click getChildAt(3).
		mainLayout.addView(closeBtn);

		mWindow = mainLayout;
		BankPayInfoWindow.addWindow(mActivity, mWindow);
	}

	public void removeWindow() {
		BankPayInfoWindow.removeWindow(mActivity, mWindow);
	}

}
