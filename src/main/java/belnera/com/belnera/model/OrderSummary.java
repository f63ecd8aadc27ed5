package belnera.com.belnera.model;

/**
 * date and rating are text, so sorting or summing them needs parsing first.
 */
public final class OrderSummary {
    public String date;
    public String comment;
    public int rowParity;
    public String raterName;
    public String rating;
}
