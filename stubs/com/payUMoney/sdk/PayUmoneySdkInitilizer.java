// Stand-in for the PayU money SDK's entry point (PayUmoneySdkInitilizer), which no package registry
// serves: it opens the SDK's wallet screen, whose result comes back with request code 1001.
package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;

import com.payUMoney.sdk.walledSdk.WalletSdkLoginSignUpActivity;

import java.util.HashMap;

public class a_2 {

    public static void a(Activity activity, a_3 params) {
        Intent intent = new Intent(activity, WalletSdkLoginSignUpActivity.class);
        intent.putExtra("paymentParams", params.a);
        activity.startActivityForResult(intent, 1001);
    }

    // the payment's parameters that the SDK screens read, keyed the way they read them
    public static class a_3 {

        public HashMap<String, String> a = new HashMap<>();

        public a_3(a_4 builder, byte unused) {
            a.put("amount", String.valueOf(builder.a));
            a.put("key", builder.b);
            a.put("merchantTransactionId", builder.d);
            a.put("productInfo", builder.g);
            a.put("email", builder.i);
        }

        public static class a_4 {
            public double a;       // amount
            public String b;       // merchant key
            public String c;       // merchant id
            public String d;       // transaction id
            public String e;       // success url
            public String f;       // failure url
            public String g;       // product name
            public String h;       // first name
            public String i;       // email
            public String j;       // phone
            public String k;       // udf1
            public String l;       // udf2
            public String m;       // udf3
            public String n;       // udf4
            public String o;       // udf5
            public boolean p;      // debug
        }
    }
}
