package belnera.com.belnera.model;

/**
 * Plain field holder. Every field is null until assigned.
 */
public final class AddressInfo {
    public String street;
    public String city;
    public String zipCode;
}
