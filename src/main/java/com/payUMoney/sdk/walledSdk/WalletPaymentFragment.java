/*
 * Shows a wallet payment confirmation screen with the amount to pay, the stored wallet balance and
 * the balance left after paying, and sends a wallet-use request when Pay is tapped. onCreateView
 * must run first because it sets activity and paymentParams, which every later method reads. The
 * request's reply comes back as a PaymentEvent through EventBus, which reaches onEventMainThread
 * only between onStart and onStop. A success hands the payment id to the host activity, and a
 * failure shows a message. Cancel returns result 4 with no data.
 */
package com.payUMoney.sdk.walledSdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.payUMoney.sdk.PayUApi;
import com.payUMoney.sdk.PaymentEvent;
import com.payUMoney.sdk.R;
import com.payUMoney.sdk.WalletUseCallback;
import com.payUMoney.sdk.utils.ConnectivityChecker;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class WalletPaymentFragment extends BaseFragment {
	private Button payButton;
	private Button cancelButton;
	private TextView amountText;
	private TextView walletBalanceText;
	private TextView walletUseText;
	private TextView remainingWalletText;

	private HashMap<String, String> paymentParams;
	private WalletSdkLoginSignUpActivity activity;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The host must be a WalletSdkLoginSignUpActivity, or this cast throws ClassCastException.
		activity = (WalletSdkLoginSignUpActivity) getActivity();
		paymentParams = activity.paymentParams;

		return inflater.inflate(R.layout.wallet_payment_fragment, container,
				false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		activity.setHeaderText(activity.getResources().getString(
				R.string.wallet_sufficient));
		cancelButton = (Button) view.findViewById(R.id.cancel_button);
		payButton = (Button) view.findViewById(R.id.pay_button);
		amountText = (TextView) view.findViewById(R.id.amount_to_pay);

		walletBalanceText = (TextView) view.findViewById(R.id.wal_bal);
		walletUseText = (TextView) view.findViewById(R.id.wal_use);
		remainingWalletText = (TextView) view.findViewById(R.id.rem_wal);

		// A missing "amount" entry makes Double.parseDouble throw NullPointerException, so the
		// host must fill paymentParams before this screen opens.
		amountText.setText("\u20B9 "
				+ formatAmount(Double.parseDouble(paymentParams.get("amount"))));

		walletBalanceText
				.setText("\u20B9 "
						+ formatAmount(Double.parseDouble(WalletPreferences
								.getPreference(activity, "wallet_balance"))));

		walletUseText.setText("\u20B9 "
				+ formatAmount(Double.parseDouble(paymentParams.get("amount"))));

		// The remainder is balance minus amount, for example "500.5" - "120.25" = 380.25, shown as
		// "₹ 380.25".
		remainingWalletText
				.setText("\u20B9 "
						+ formatAmount(Double.parseDouble(WalletPreferences
								.getPreference(activity, "wallet_balance"))
								- Double.parseDouble(paymentParams
										.get("amount"))));

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that ConnectivityChecker.isClickAllowed() rejects do nothing.
				if (ConnectivityChecker.isClickAllowed()) {
					if(!ConnectivityChecker.isNetworkAvailable(getActivity())){
						ConnectivityChecker.showMessage(getActivity(), getString(R.string.disconnected_from_internet), true);
					}else{
						// Disabling both buttons before sending stops a second tap from issuing
						// another request or cancelling mid-request. Case 45 enables them again.
						setPayButtonEnabled(false);
						
						PayUApi api = PayUApi.getInstance(activity);
						// This is the same map object as paymentParams, not a copy.
						HashMap<String,String> merParamsNew = paymentParams;
						Map<String,String> successMap = new HashMap<String,String>();
						successMap.put("key",merParamsNew.get("key"));
						successMap.put("totalAmount",merParamsNew.get("amount"));
						successMap.put("merchantTransactionId",merParamsNew.get("merchantTransactionId"));
						successMap.put("hash",PayUApi.calculateHash(null, null, "" + merParamsNew.get("amount"),
								PayUApi.hashSalt, merParamsNew.get("productInfo")));
						successMap.put("deviceId",ConnectivityChecker.getDeviceId(api.context));
						// The reply arrives asynchronously and is handled as event type 45 in
						// onEventMainThread.
						api.sendRequest("/payment/ext/wallet/useWallet", successMap, new WalletUseCallback(api), 1);
					}
					
					
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ConnectivityChecker.isClickAllowed()) {
					activity.deliverResult(4, null);
				}
			}
		});

		activity.setMenuEnabled(true);
		activity.updateToolbar();
		activity.invalidateOptionsMenu();
	}

	/**
	 * Toggles Pay and Cancel together and swaps the Pay label between pay_now and please_wait.
	 */
	private void setPayButtonEnabled(boolean enabled) {
		payButton.setText(enabled ? activity.getString(R.string.pay_now)
				: activity.getString(R.string.please_wait));
		payButton.setEnabled(enabled);
		cancelButton.setEnabled(enabled);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// The isRegistered check matters because EventBus throws if a subscriber registers twice.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}
	}

	@Override
	public final void onStop() {
		super.onStop();

		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}

		ConnectivityChecker.cleanUp();
	}

	/**
	 * EventBus calls this on the main thread because of the onEventMainThread method name.
	 */
	public void onEventMainThread(PaymentEvent payMoneyEvent) {
		switch (payMoneyEvent.type) {
		// response to the wallet payment request
		case 45:
			// The buttons are enabled again before branching, so they become usable after either
			// outcome.
			setPayButtonEnabled(true);
			if (payMoneyEvent.success) {
				ConnectivityChecker.showMessage(getActivity(), "Payment Success", false);

				Intent intent = new Intent();
				// On success the event value is the payment id string.
				intent.putExtra("paymentId", (String) payMoneyEvent.value);

				activity.deliverResult(3, intent);

			} else {

				// Only the insufficient-balance message is reworded. For example, "...present in
				// user account" becomes "...present in your Account." before it is shown. The
				// wallet is then refreshed.
				if (((String) payMoneyEvent.value).contains(
						"Not enough amount present in user account")) {

					try {
						String s = ((String) payMoneyEvent.value).replaceAll(
								"user", "your");
						s = s.replaceAll("account","Account."); 

						ConnectivityChecker.showMessage(activity, s,
								true);

						PayUApi payUApi = PayUApi.getInstance(activity);
						payUApi.refreshWallet();

					} catch (Exception e) {
						// Any exception while rewording or refreshing falls back to the generic
						// error message.
						ConnectivityChecker.showMessage(activity,
								getString(R.string.something_went_wrong),
								true);
					}

				} else
					ConnectivityChecker.showMessage(activity,
							getString(R.string.something_went_wrong),
							true);
			}
			break;

		// handled by the hosting activity
		case 49:
			// Type 49 is forwarded to the activity and then falls through to default, which only
			// breaks.
			activity.onEventMainThread(payMoneyEvent);

		default:
			break;
		}
	}

	/**
	 * The value goes through Double.toString so that rounding uses the short decimal form. For
	 * example, 2.675 rounds half-up to 2.68, whereas new BigDecimal(2.675) holds 2.67499… and
	 * would give 2.67.
	 */
	private static BigDecimal formatAmount(double d) {
		return new BigDecimal(Double.toString(d)).setScale(2,
				BigDecimal.ROUND_HALF_UP);
	}

}
