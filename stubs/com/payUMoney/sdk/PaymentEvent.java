// Stand-in for the PayU money SDK's event (PaymentEvent), which no package registry serves: the answer
// to an SDK request, posted on EventBus.getDefault().
package com.payUMoney.sdk;

public class PaymentEvent {

    public int type;
    public boolean success;
    public Object value;
    public Object data;

    public PaymentEvent(int type, boolean success, Object value, Object data) {
        this.type = type;
        this.success = success;
        this.value = value;
        this.data = data;
    }
}
