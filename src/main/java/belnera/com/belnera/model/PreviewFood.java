package belnera.com.belnera.model;

/**
 * One preview dish row of the chef list. chefIndex is the position of its chef in the chef list.
 */
public final class PreviewFood {
    public String name;
    public String description;
    public String vegFlag;
    public String chefId;
    public int chefIndex;

    public PreviewFood(String name, String description, String vegFlag, String chefId, int chefIndex) {
        this.name = name;
        this.description = description;
        this.vegFlag = vegFlag;
        this.chefId = chefId;
        this.chefIndex = chefIndex;
    }
}
