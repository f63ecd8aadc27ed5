package belnera.com.belnera.model;

/**
 * One order of the customer's list: where it came from, its id and its date, as plain strings.
 */
public final class PaymentInfo {
    public String orderFrom;
    public String orderId;
    public String orderDate;
}
