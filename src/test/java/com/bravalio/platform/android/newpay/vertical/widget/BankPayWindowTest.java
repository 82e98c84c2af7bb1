/*
 * Robolectric tests that drive BankPayWindow's form by clicks and then check the activity's added
 * windows, toasts, dialogs, the orders held by a PayServer on a free port, and the extra_order
 * database. Requests answer on PurchaseRequest's worker thread, so tests poll with waitFor, which
 * idles the main looper between sleeps. The form is reached by child index: 0 is the navigation
 * bar, 1 the bank info link, 2 to 5 the account, name, bank name and pay time fields, and 6 the
 * pay button.
 */
package com.bravalio.platform.android.newpay.vertical.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class BankPayWindowTest {

	/**
	 * The window fills this same object, so the tests read the order number from it.
	 */
	private final PayOrder payOrder = new PayOrder();
	/**
	 * Listener calls are recorded in order.
	 */
	private final List<String> calls = new ArrayList<>();
	private PayServer payServer;
	private Activity activity;
	private ViewGroup form;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which getPort then reports for payOrderUrl.
		payServer = new PayServer(0);
		payServer.start();
		Constant.payOrderUrl = "http://localhost:" + payServer.getPort() + "/order";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// This must run before the window is built, so that words and drawables resolve in the
		// activity's package.
		XinydUtils.init(activity);
		BankPayWindow bankPayWindow = new BankPayWindow(activity, payOrder, new VerticalPayWindow.OnControlWindowListener() {
			@Override
			public void onOpened() {
				calls.add("onOpened");
			}

			@Override
			public void onClosed(boolean isOpenOther) {
				calls.add("onClosed " + isOpenOther);
			}
		});
		bankPayWindow.showWindow();
		// The form from createWindow is expected to be the very view that showWindow added, as the
		// first test checks.
		form = (ViewGroup) bankPayWindow.createWindow();
	}

	@After
	public void tearDown() {
		payServer.stop();
	}

	@Test
	public void showWindowAddsTheFormWithItsWordsAndPictures() {
		assertTrue(windows().contains(form));
		assertEquals("Confirm and pay", text(form.getChildAt(6)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(field(5)));
		assertTrue(form.getBackground() != null && form.getChildAt(6).getBackground() != null);
		((TextView) field(2)).setText("1234567");
		// The account field keeps at most five characters.
		assertEquals("12345", text(field(2)));
	}

	@Test
	public void backRemovesTheFormAndCallsOnOpened() {
		((ViewGroup) form.getChildAt(0)).getChildAt(0).performClick();
		// Idling runs the work posted to the UI thread, such as the window removal.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(windows().contains(form));
		assertEquals("[onOpened]", calls.toString());
	}

	@Test
	public void bankInfoReplacesTheFormAndItsBackShowsTheSameForm() {
		((TextView) field(2)).setText("54321");
		// The bank info window replaces the form, whose back brings back the same view with its
		// typed text.
		form.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup info = lastWindow();
		assertFalse(windows().contains(form));
		assertTrue(showsText(info, XinydUtils.getWords("receive_account_value")));
		((ViewGroup) info.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(windows().contains(info));
		assertTrue(windows().contains(form));
		assertEquals("54321", text(field(2)));
	}

	@Test
	public void payToastsTheFirstEmptyFieldAndSendsNothing() {
		// The toasts follow the order in which the checks run. Each pass fills one more field, so
		// the next click reports the next empty one. The pay time field shows today's date, yet it
		// counts as empty until a date is picked.
		String[] toasts = {"bank_account_not_empty", "name_not_empty", "bank_name_not_empty", "pay_time_not_empty"};
		for (int i = 0; i < toasts.length; i++) {
			form.getChildAt(6).performClick();
			assertEquals(XinydUtils.getWords(toasts[i]), ShadowToast.getTextOfLatestToast());
			if (i < 3) {
				((TextView) field(2 + i)).setText("12345");
			}
		}
		// No loading dialog was shown and no order reached the server.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(payServer.orders.isEmpty());
	}

	@Test
	public void payPostsTheOrderStoresItsNumberAndShowsTheResult() throws Exception {
		fillAndPay("12345");
		// The picker's month is zero-based, so month 2 shows as 3, without zero padding.
		assertEquals("2026-3-5", text(field(5)));
		waitFor(() -> !windows().contains(form));
		// The server keys orders by their number, which the window stored on payOrder.
		Map<String, String> sent = payServer.orders.get(payOrder.getOrderSn());
		assertEquals("12345", sent.get("extra_data"));
		JSONObject data = new JSONObject(sent.get("pay_method_data"));
		assertEquals("12345 Ann Lee Example Bank", data.getString("bank_account") + " " + data.getString("name") + " "
				+ data.getString("bank_name"));
		Calendar payTime = Calendar.getInstance();
		// pay_time is in seconds, hence the factor 1000; Calendar gives the zero-based month 2
		// back.
		payTime.setTimeInMillis(data.getLong("pay_time") * 1000);
		assertEquals("2026 2 5", payTime.get(Calendar.YEAR) + " " + payTime.get(Calendar.MONTH) + " "
				+ payTime.get(Calendar.DAY_OF_MONTH));
		// The database file is opened directly, read-only, to count the rows with this order
		// number.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(ExtraOrderDBManager.DATABASE_NAME)
				.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + ExtraOrderDBManager.TABLE_NAME + " WHERE order_sn = ?",
				new String[] {payOrder.getOrderSn()});
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(0));
		db.close();
		assertTrue(showsText(lastWindow(), XinydUtils.getWords("pay_result_message")));
	}

	@Test
	public void refusedOrFailedPayToastsWhyAndKeepsTheForm() throws Exception {
		// An account that is not five digits is refused with error_code 1, and the form toasts the
		// server's error_msg.
		fillAndPay("12ab");
		waitFor(() -> "The account must be its last five digits.".equals(ShadowToast.getTextOfLatestToast()));
		// With the server stopped, the request fails and is passed on as error_code -1 with the
		// exception's message. The wait lasts until the loading dialog closes and the toast has
		// changed.
		payServer.stop();
		form.getChildAt(6).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
				&& !"The account must be its last five digits.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		// A length of -1 sends a 200 answer with no body, for which the form toasts pay_no_answer.
		HttpServer emptyAnswer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		emptyAnswer.createContext("/order", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		emptyAnswer.start();
		Constant.payOrderUrl = "http://localhost:" + emptyAnswer.getAddress().getPort() + "/order";
		form.getChildAt(6).performClick();
		waitFor(() -> XinydUtils.getWords("pay_no_answer").equals(ShadowToast.getTextOfLatestToast()));
		emptyAnswer.stop(0);
		// After each failure the form stays open and payOrder gets no order number.
		assertTrue(windows().contains(form));
		assertNull(payOrder.getOrderSn());
	}

	@Test
	public void resultShowsTheOrderNumberGoesBackAndClosesToTheCaller() {
		fillAndPay("12345");
		waitFor(() -> !windows().contains(form));
		String firstOrderSn = payOrder.getOrderSn();
		ViewGroup result = lastWindow();
		assertTrue(showsText(result, "Order number: " + firstOrderSn));
		((ViewGroup) result.getChildAt(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(windows().contains(form));
		// Paying again from the same form gives a new order number.
		form.getChildAt(6).performClick();
		waitFor(() -> !windows().contains(form));
		assertNotEquals(firstOrderSn, payOrder.getOrderSn());
		result = lastWindow();
		result.getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(windows().contains(result));
		// Only close is forwarded to the caller, as onClosed(false).
		assertEquals("[onClosed false]", calls.toString());
	}

	/**
	 * Child 1 of a form row is its input view.
	 */
	private View field(int row) {
		return ((ViewGroup) form.getChildAt(row)).getChildAt(1);
	}

	private void fillAndPay(String account) {
		((TextView) field(2)).setText(account);
		((TextView) field(3)).setText("Ann Lee");
		((TextView) field(4)).setText("Example Bank");
		field(5).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the picker's callback fill the field before pay is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		form.getChildAt(6).performClick();
	}

	private void waitFor(BooleanSupplier done) {
		// At most 500 tries of 20 ms each, about 10 s, idling the main looper each time so posted
		// toasts, dialog dismissals and window changes run. The final assert fails the test on a
		// timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private List<View> windows() {
		// Robolectric's shadow lists the views currently added to the window manager, in order of
		// adding.
		return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
	}

	private ViewGroup lastWindow() {
		return (ViewGroup) windows().get(windows().size() - 1);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly.
	 */
	private static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(text(view))) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (showsText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

}
