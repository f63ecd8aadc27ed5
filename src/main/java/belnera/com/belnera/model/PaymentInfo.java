package belnera.com.belnera.model;

/**
 * Card details held as plain strings. Nothing here checks their format.
 */
public final class PaymentInfo {
    public String cardHolder;
    public String cardNumber;
    public String expiry;
}
