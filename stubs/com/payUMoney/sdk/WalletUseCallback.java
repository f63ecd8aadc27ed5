// Stand-in for the PayU money SDK's wallet-payment callback (WalletUseCallback), which no package
// registry serves: it turns the answer to a wallet payment into a PaymentEvent of type 45.
package com.payUMoney.sdk;

import de.greenrobot.event.EventBus;

public class WalletUseCallback {

    public WalletUseCallback(PayUApi api) {
    }

    void onFailure(String message) {
        EventBus.getDefault().post(new PaymentEvent(45, false, message, null));
    }
}
