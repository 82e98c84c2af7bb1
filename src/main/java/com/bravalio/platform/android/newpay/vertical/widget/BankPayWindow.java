/*
 * Builds and shows a floating bank-transfer form where the user enters the last digits of the
 * paying account, a name, a bank and a transfer date, then submits these with the order.
 * showWindow lays out the view built by createWindow as a sub-window of the activity, and
 * removeWindow detaches it. The form view is built once and cached, so every later show
 * re-attaches the same view with whatever the user already typed. Submitting sends the order
 * through PurchaseRequest, saves the returned order number, then swaps this window for a result
 * window. The back row, the tip row and the result window each move the user between this window
 * and another one through OnControlWindowListener callbacks.
 */
package com.bravalio.platform.android.newpay.vertical.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.newpay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utility.ExtraOrderDBManager;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class BankPayWindow {

	/**
	 * Host activity; supplies the WindowManager, resources and UI thread used by every show,
	 * remove and callback.
	 */
	private Activity mActivity;
	/**
	 * Cached root view. It is set at the end of the first createWindow and never cleared, so later
	 * calls return it unchanged.
	 */
	private View mWindow;
	/**
	 * Order being paid. The submit handler writes extra data, method data and the order number
	 * into it before handing it on.
	 */
	private PayOrder payOrder;
	private EditText accountInput;
	private EditText nameInput;
	private EditText bankInput;
	private Dialog loadingDialog;
	/**
	 * Transfer date as whole seconds since the epoch, held as a string. It stays null until a date
	 * is picked in the picker, even though the date field already shows today.
	 */
	private String mPayTime;
	/**
	 * View id given to the back arrow so the back label can be placed to its right with RIGHT_OF.
	 */
	private static final int BACK_IMAGE_ID = 1;

	// Listener
	private VerticalPayWindow.OnControlWindowListener mOnControlWindowListener = null;

	/**
	 * Stores the collaborators only. No view is built until createWindow or showWindow runs.
	 */
	public BankPayWindow(Activity activity, PayOrder payOrder, VerticalPayWindow.OnControlWindowListener
			mOnControlWindowListener) {
		this.mActivity = activity;
		this.payOrder = payOrder;
		this.mOnControlWindowListener = mOnControlWindowListener;
	}

	/**
	 * Adds the form to the activity's window manager, centred, as a translucent sub-window that
	 * keeps the screen on and uses the "window_show_style" animation looked up by name. Both size
	 * values go through PurchaseUtils scaling. Any exception here is caught and dropped, so on
	 * failure nothing is shown and the caller is not told.
	 */
	public void showWindow() {
		try {
			// Returns the cached view after the first call. Re-showing after removeWindow
			// therefore keeps earlier input and the same loading dialog.
			View window = createWindow();
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
					970), PurchaseUtils.getPXWidth(mActivity, 930), WindowManager
					.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_FULLSCREEN |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			int windowAnimationsId = mActivity.getResources().getIdentifier("window_show_style", "style",
					Constant.resPackageName);
			params.windowAnimations = windowAnimationsId;
			mActivity.getWindowManager().addView(window, params);
		} catch (Exception e) {

		}
	}

	/**
	 * Builds the view tree: a navigation bar, a tip row, four label-plus-input rows and a pay
	 * button stacked vertically. It also wires the click handlers that drive submission and
	 * navigation. The early return makes this idempotent, and input fields and the loading dialog
	 * are created only on the first call.
	 */
	public View createWindow() {
		if (mWindow != null) {
			return mWindow;
		}
		// Load dialog
		loadingDialog = XinydUtils.createLoadingDialog(mActivity, XinydUtils.getWords("loading"), "pay_loading");

		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 970),
				PurchaseUtils.getPXWidth(mActivity, 1195)));
		mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,
				"new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		// NavigationBar
		RelativeLayout navigationBar = new RelativeLayout(mActivity);
		LinearLayout.LayoutParams navigationBarLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		navigationBarLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 40), PurchaseUtils.getPXWidth(mActivity, 55),
				0, 0);
		navigationBar.setLayoutParams(navigationBarLp);

		// Back Layout
		RelativeLayout backLayout = new RelativeLayout(mActivity);
		RelativeLayout.LayoutParams backLayoutLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
				.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		backLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backLayout.setLayoutParams(backLayoutLp);
		// Back removes this window and then reports onOpened to the outer listener, so the caller
		// can bring its own window back.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Remove BankPayWindow
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});

		// Back Image
		ImageView backImage = new ImageView(mActivity);
		RelativeLayout.LayoutParams backImageLp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				22), PurchaseUtils.getPXWidth(mActivity, 32));
		backImageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backImage.setLayoutParams(backImageLp);
		backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,
				"new_purchase_back"));
		// Without this id the RIGHT_OF rule on the label below has no anchor, and the label would
		// overlap the arrow.
		backImage.setId(BACK_IMAGE_ID);

		// Back Text
		TextView backText = new TextView(mActivity);
		RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		backTextLp.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
		backTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		backTextLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 16), 0, 0, 0);
		backText.setLayoutParams(backTextLp);
		backText.setText(PurchaseUtils.getWords("back_to_upper"));
		backText.setTextColor(Color.rgb(149, 149, 149));
		backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 40));

		backLayout.addView(backImage);
		backLayout.addView(backText);

		// Title
		TextView titleText = new TextView(mActivity);
		RelativeLayout.LayoutParams titleTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleText.setLayoutParams(titleTextLp);
		titleText.setText(PurchaseUtils.getWords("confirm_pay_info"));
		titleText.setTextColor(Color.rgb(27, 27, 27));
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 45));

		navigationBar.addView(backLayout);
		navigationBar.addView(titleText);

		//支付提示布局
		LinearLayout bankTipLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams bankTipLayoutLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bankTipLayoutLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 65),
				0, 0);
		bankTipLayout.setLayoutParams(bankTipLayoutLp);
		bankTipLayout.setOrientation(LinearLayout.HORIZONTAL);
		bankTipLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The whole tip row is clickable. It hides this form and opens BankPayInfoWindow, whose
		// onOpened callback re-adds this cached form, so typed input survives the round trip.
		bankTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeWindow();
				BankPayInfoWindow bpiw = new BankPayInfoWindow(mActivity, new
						VerticalPayWindow.OnControlWindowListener() {

					@Override
					public void onOpened() {
						showWindow();
					}

					@Override
					public void onClosed(boolean isOpenOther) {

					}
				});
				bpiw.showWindow();
			}
		});

		//支付提示图
		ImageView bankTipImage = new ImageView(mActivity);
		bankTipImage.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				36),
				PurchaseUtils.getPXHeight(mActivity, 36)));
		bankTipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
				mActivity,"pay_tip"));

		//支付提示文字
		TextView bankTipText = new TextView(mActivity);
		LinearLayout.LayoutParams bankTipTextLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
				.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		bankTipTextLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 16),0,0,0);
		bankTipText.setLayoutParams(bankTipTextLp);
		bankTipText.setText(PurchaseUtils.getWords("pay_bank_info"));
		bankTipText.setTextColor(Color.rgb(27, 27, 27));
		bankTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 45));

		bankTipLayout.addView(bankTipImage);
		bankTipLayout.addView(bankTipText);

		//银行账号布局
		LinearLayout accountLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams accountLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		accountLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 65), 0, 0);
		accountLL.setLayoutParams(accountLp);
		accountLL.setOrientation(LinearLayout.HORIZONTAL);
		accountLL.setGravity(Gravity.CENTER_VERTICAL);

		//银行账号
		TextView accountText = new TextView(mActivity);
		accountText.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		accountText.setText(PurchaseUtils.getWords("account_last_five_num"));
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		accountText.setTextColor(Color.BLACK);
		accountText.setPadding(0,0,0,0);

		//输入银行账号
		accountInput = new EditText(mActivity);
		LinearLayout.LayoutParams accountInputLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				520), ViewGroup.LayoutParams.WRAP_CONTENT);
		accountInput.setLayoutParams(accountInputLp);
		accountInput.setHint(PurchaseUtils.getWords("enter_account_num"));
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		accountInput.setTextColor(Color.BLACK);
		accountInput.setSingleLine(true);
		accountInput.setBackground(null);
		// Caps input at five characters. Nothing else checks the digits, and the length is only
		// checked for being non-empty on submit.
		accountInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(5)
		});
		accountInput.setPadding(0,0,0,0);

		accountLL.addView(accountText);
		accountLL.addView(accountInput);

		//姓名布局
		LinearLayout nameLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 45), 0, 0);
		nameLL.setLayoutParams(nameLp);
		nameLL.setOrientation(LinearLayout.HORIZONTAL);
		nameLL.setGravity(Gravity.CENTER_VERTICAL);

		//姓名
		TextView nameText = new TextView(mActivity);
		nameText.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		nameText.setText(PurchaseUtils.getWords("pay_name"));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		nameText.setTextColor(Color.BLACK);
		nameText.setPadding(0,0,0,0);

		//输入姓名
		nameInput = new EditText(mActivity);
		LinearLayout.LayoutParams nameInputLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				520), ViewGroup.LayoutParams.WRAP_CONTENT);
		nameInput.setLayoutParams(nameInputLp);
		nameInput.setHint(PurchaseUtils.getWords("enter_pay_name"));
		nameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		nameInput.setTextColor(Color.BLACK);
		nameInput.setSingleLine(true);
		nameInput.setBackground(null);
		nameInput.setPadding(0,0,0,0);

		nameLL.addView(nameText);
		nameLL.addView(nameInput);

		//银行布局
		LinearLayout bankLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams bankLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		bankLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 45), 0, 0);
		bankLL.setLayoutParams(bankLp);
		bankLL.setOrientation(LinearLayout.HORIZONTAL);
		bankLL.setGravity(Gravity.CENTER_VERTICAL);

		//银行
		TextView bankText = new TextView(mActivity);
		bankText.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bankText.setText(PurchaseUtils.getWords("pay_bank"));
		bankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		bankText.setTextColor(Color.BLACK);
		bankText.setPadding(0,0,0,0);

		//输入银行
		bankInput = new EditText(mActivity);
		LinearLayout.LayoutParams bankInputLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				520), ViewGroup.LayoutParams.WRAP_CONTENT);
		bankInput.setLayoutParams(bankInputLp);
		bankInput.setHint(PurchaseUtils.getWords("enter_pay_bank"));
		bankInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		bankInput.setTextColor(Color.BLACK);
		bankInput.setSingleLine(true);
		bankInput.setBackground(null);
		bankInput.setPadding(0,0,0,0);

		bankLL.addView(bankText);
		bankLL.addView(bankInput);

		//时间布局
		LinearLayout timeLL = new LinearLayout(mActivity);
		LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timeLp.setMargins(PurchaseUtils.getPXHeight(mActivity, 75), PurchaseUtils.getPXWidth(mActivity, 45), 0, 0);
		timeLL.setLayoutParams(timeLp);
		timeLL.setOrientation(LinearLayout.HORIZONTAL);
		timeLL.setGravity(Gravity.CENTER_VERTICAL);

		//时间
		TextView timeText = new TextView(mActivity);
		timeText.setLayoutParams(new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		timeText.setText(PurchaseUtils.getWords("pay_time"));
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		timeText.setTextColor(Color.BLACK);
		timeText.setPadding(0,0,0,0);

		//输入时间
		final TextView timeInput = new TextView(mActivity);
		LinearLayout.LayoutParams timeInputLp = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity,
				520), ViewGroup.LayoutParams.WRAP_CONTENT);
		timeInput.setLayoutParams(timeInputLp);
		timeInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 35));
		timeInput.setTextColor(Color.BLACK);
		timeInput.setSingleLine(true);
		timeInput.setBackground(null);
		timeInput.setPadding(0,0,0,0);
		// Shows today's date as the default text only. mPayTime is not set here, so submitting
		// without opening the picker shows the pay-time-empty toast.
		timeInput.setText(getCurrentDate());
		timeInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads the current date and time for the picker's starting date. The same
				// Calendar is later set to the chosen day, so its time of day is kept.
				final Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(mActivity,
						DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								XinydUtils.logE("您选择了：" + year + "年" + monthOfYear + "月" + dayOfMonth + "日");
								// The picker's month is zero-based, so 1 is added for display. Day
								// and month are not zero-padded, so picking month index 2, day 5
								// shows "-3-5", while the default text is padded ("03-05").
								String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
								timeInput.setText(date);
								calendar.set(year, monthOfYear, dayOfMonth);
								// Integer division drops milliseconds. For example, 1700000000999
								// ms becomes "1700000000". The time of day comes from when the
								// dialog was opened, not midnight.
								mPayTime = String.valueOf(calendar.getTimeInMillis()/1000);
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		timeLL.addView(timeText);
		timeLL.addView(timeInput);

		//确认并支付按钮
		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 820),
				PurchaseUtils.getPXWidth(mActivity, 125));
		payBtnLP.setMargins(PurchaseUtils.getPXHeight(mActivity, 75),PurchaseUtils.getPXWidth(mActivity, 65), 0, 0);
		payBtn.setLayoutParams(payBtnLP);
		payBtn.setPadding(0,0,0,0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,
				"pay_button_background"));
		payBtn.setText(PurchaseUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Input is read only when the button is tapped.
				String account = accountInput.getText().toString();
				String name = nameInput.getText().toString();
				String bankName = bankInput.getText().toString();
				// The account digits are written to the order before validation, so they are
				// stored on the order even when a later check fails and nothing is submitted.
				payOrder.setExtraData(account);
				// Checks run in the order account, name, bank, pay time. Only the first empty
				// field gets a toast, and the request is sent only when all four are non-empty.
				if(TextUtils.isEmpty(account)) {
					XinydToastUtil.showMessage(mActivity, PurchaseUtils.getWords("bank_account_not_empty"));
				} else if(TextUtils.isEmpty(name)) {
					XinydToastUtil.showMessage(mActivity, PurchaseUtils.getWords("name_not_empty"));
				} else if(TextUtils.isEmpty(bankName)) {
					XinydToastUtil.showMessage(mActivity, PurchaseUtils.getWords("bank_name_not_empty"));
				} else if(TextUtils.isEmpty(mPayTime)) {
					XinydToastUtil.showMessage(mActivity, PurchaseUtils.getWords("pay_time_not_empty"));
				} else {
					try {
						// 生成订单
						JSONObject json = new JSONObject();
						json.put("bank_account", account);
						json.put("name", name);
						json.put("bank_name", bankName);
						json.put("pay_time", mPayTime);
						payOrder.setPayMethodData(json.toString());
						// Guards against showing the dialog twice if the button is tapped again
						// while a request is pending.
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}

						// The listener runs after the request completes. From there the UI work in
						// the success branch is posted to the UI thread.
						PurchaseRequest.initialPayOrder(payOrder, new PurchaseRequest.OnInitialPayOrderListener() {
							@Override
							public void onComplete(String res) {
								//隐藏加载框
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								try {
									JSONObject json = new JSONObject(res);
									// A missing error_code falls back to -1, so a response without
									// it is treated as a failure and shows error_msg.
									int errorCode = json.optInt("error_code", -1);
									if (errorCode == 0) {
										String orderSn = json.optString("order_sn", "");
										// An empty or absent order_sn skips storing the number,
										// but the success window still opens below.
										if (!TextUtils.isEmpty(orderSn)) {
											payOrder.setOrderSn(orderSn);

											// 存储订单号
											ExtraOrderDBManager.insertExtraOrder(orderSn);
										}

										// 显示汇款成功界面
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// 移除当前窗口
												removeWindow();

												//展示成功的窗口
												BankPayResultWindow bprw = new BankPayResultWindow(mActivity, payOrder,
														new VerticalPayWindow.OnControlWindowListener() {
															@Override
															public void onOpened() {
																showWindow();
															}

															@Override
															public void onClosed(boolean isOpenOther) {
																if (mOnControlWindowListener != null) {
																	mOnControlWindowListener.onClosed(false);
																}
															}
														});
												bprw.showWindow();
											}
										});
									} else {
										XinydToastUtil.showMessage(mActivity, json.optString("error_msg"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									XinydToastUtil.showMessage(mActivity, PurchaseUtils.getWords("pay_no_answer"));
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Children are added in this order, which sets their top-to-bottom order in the vertical
		// layout.
		mainLayout.addView(navigationBar);
		mainLayout.addView(bankTipLayout);
		mainLayout.addView(accountLL);
		mainLayout.addView(nameLL);
		mainLayout.addView(bankLL);
		mainLayout.addView(timeLL);
		mainLayout.addView(payBtn);

		// Cached only after the whole tree is built, so an exception earlier in this method leaves
		// no partial view cached.
		mWindow = mainLayout;

		return mWindow;
	}

	/**
	 * Detaches the cached view on the UI thread. mWindow is kept, so a later showWindow re-adds
	 * the same view with its input.
	 */
	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}

	/**
	 * Formats the current moment as "yyyy-MM-dd" in the device's default time zone. The result is
	 * used only as the initial text of the date field.
	 */
	private String getCurrentDate(){
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

}
