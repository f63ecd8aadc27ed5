/*
 * Holds one item's name, quantity and price as plain strings, with no parsing or checks.
 */
package belnera.com.belnera.model;

public final class AddressInfo {
    public String itemQuantity;
    public String itemPrice;
    public String itemName;
}
