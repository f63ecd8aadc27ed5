// Stand-in for the PayU money SDK's entry point (PayUmoneySdkInitilizer), which no package registry
// serves: it opens the SDK's wallet screen, whose result comes back with request code 1001.
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;

import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;

import java.util.HashMap;

public class PayUmoneySdkInitilizer {

    public static void startPaymentActivityForResult(Activity activity, PaymentParam paymentParam) {
        Intent intent = new Intent(activity, WalletSdkLoginSignUpActivity.class);
        intent.putExtra("paymentParams", paymentParam.params);
        activity.startActivityForResult(intent, 1001);
    }

    // the payment's parameters that the SDK screens read, keyed the way they read them
    public static class PaymentParam {

        public HashMap<String, String> params = new HashMap<>();

        public PaymentParam(Builder builder) {
            params.put("amount", String.valueOf(builder.amount));
            params.put("key", builder.key);
            params.put("merchantTransactionId", builder.tnxId);
            params.put("productInfo", builder.productName);
            params.put("email", builder.email);
        }

        public static class Builder {
            public double amount;
            public String key;
            public String merchantId;
            public String tnxId;
            public String sUrl;
            public String fUrl;
            public String productName;
            public String firstName;
            public String email;
            public String phone;
            public String udf1;
            public String udf2;
            public String udf3;
            public String udf4;
            public String udf5;
            public boolean isDebug;
        }
    }
}
