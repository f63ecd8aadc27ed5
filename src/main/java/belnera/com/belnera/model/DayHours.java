package belnera.com.belnera.model;

/**
 * Plain field holder shared by the opening-hours rows, the order rows and the order item rows.
 * Each screen fills only the fields its adapter shows; rowParity is 0 or 1 by position.
 */
public final class DayHours {
    public String day;
    public String title;
    public String timeRange;
    public String secondMealType;
    public String secondTimeRange;
    public String note;
    public String remark;
    public String quantity;
    public String price;
    public int rowParity;
    public String orderId;
    public String orderFrom;
    public String orderNumber;
    public String orderDate;
    public String status;
    public String info1;
    public String info2;
    public String info3;
    public String info4;
    public String info5;
}
