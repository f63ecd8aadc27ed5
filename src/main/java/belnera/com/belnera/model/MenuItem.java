package belnera.com.belnera.model;

/**
 * Plain field holder for one dish of a chef's menu. Values are the server's text; viewType is 0
 * or 1 by position.
 */
public final class MenuItem {
    public String id;
    public String name;
    public String image;
    public String quantity;
    public String price;
    public String calories;
    public String description;
    public String foodType;
    public String stock;
    public int viewType;
}
