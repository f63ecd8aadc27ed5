package belnera.com.belnera.model;

/**
 * One order of the chef's list: its id and its status.
 */
public final class LoginInfo {
    public String orderId;
    public String orderStatus;
}
