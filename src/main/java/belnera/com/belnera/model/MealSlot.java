/*
 * Plain field holder for a meal type's time range and preparation time, plus a second meal type's
 * range.
 */
package belnera.com.belnera.model;

public final class MealSlot {
    public String mealType;
    public String timeFrom;
    public String timeTo;
    public String preparationTime;
    public String secondMealType;
    public String secondTimeFrom;
    public String secondTimeTo;
}
