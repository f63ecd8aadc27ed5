package belnera.com.belnera.model;

/**
 * date and total are text, so sorting or summing them needs parsing first.
 */
public final class OrderSummary {
    public String date;
    public String orderId;
    public int quantity;
    public String status;
    public String total;
}
