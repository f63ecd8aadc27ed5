package belnera.com.belnera.model;

/**
 * Plain field holder for one chef of the chef list. Every value is kept as the server's text;
 * alternateRow is 0 for even and 1 for odd positions.
 */
public final class Chef {
    public String setupName;
    public String cityName;
    public String city;
    public String area;
    public String cityAreas;
    public String address;
    public String country;
    public String phone;
    public String state;
    public String attachment;
    public String pincode;
    public String cuisine;
    public String chefId;
    public String name;
    public String menus;
    public String ratings;
    public String openHoursStatus;
    public String minOrder;
    public String facebook;
    public String tinNo;
    public String twitter;
    public String distance;
    public int alternateRow;
}
