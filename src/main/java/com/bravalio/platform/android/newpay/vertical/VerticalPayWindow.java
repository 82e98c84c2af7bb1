package com.bravalio.platform.android.newpay.vertical;

public class VerticalPayWindow {

	/**
	 * How a window tells its caller that it went back (onOpened: show the caller's window again) or
	 * closed (onClosed).
	 */
	public interface OnControlWindowListener {
		void onOpened();

		void onClosed(boolean isOpenOther);
	}

}
