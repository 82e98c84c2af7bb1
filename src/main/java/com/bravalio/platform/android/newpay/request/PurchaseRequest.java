package com.bravalio.platform.android.newpay.request;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayOrder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class PurchaseRequest {

	public interface OnInitialPayOrderListener {
		void onComplete(String res);
	}

	/**
	 * Posts the order, form-encoded, to Constant.payOrderUrl on a worker thread and hands the
	 * answer's body to the listener on that thread. A failed request is handed on as error_code -1
	 * with the failure's message, so the caller can close its loading dialog and tell why.
	 */
	public static void initialPayOrder(final PayOrder payOrder, final OnInitialPayOrderListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res;
				try {
					String body = "extra_data=" + URLEncoder.encode(payOrder.getExtraData(), "UTF-8")
							+ "&pay_method_data=" + URLEncoder.encode(payOrder.getPayMethodData(), "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL(Constant.payOrderUrl).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();

					InputStream in = connection.getInputStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1; ) {
						answer.write(buffer, 0, n);
					}
					in.close();
					res = answer.toString("UTF-8");
				} catch (Exception e) {
					res = "{\"error_code\":-1,\"error_msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
				}
				listener.onComplete(res);
			}
		}).start();
	}

}
