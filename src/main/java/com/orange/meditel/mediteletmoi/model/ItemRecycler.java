/*
 * Holds one entry for a list that mixes section rows and data rows. The type tells the two apart
 * and can be changed after construction, while the title is fixed once set. Each entry may carry
 * an id and a FactureHistory payload.
 */
package com.orange.meditel.mediteletmoi.model;

public class ItemRecycler {
    /**
     * Values stored in type. Only these two are declared, but setType and the constructors accept
     * any int.
     */
    public static final int TYPE_SECTION = 0;
    public static final int TYPE_DATA = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;
    private final String title;
    private int type;
    private FactureHistory mFactureHistory;

    /**
     * Leaves id null; setId can fill it in later.
     */
    public ItemRecycler(String title, int type, FactureHistory factureHistory) {
        this.title = title;
        this.type = type;

        mFactureHistory = factureHistory;
    }
    public ItemRecycler(String id,String title, int type, FactureHistory factureHistory) {
        this.id = id;
        this.title = title;
        this.type = type;

        mFactureHistory = factureHistory;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }


    public FactureHistory getFactureHistory() {
        return mFactureHistory;
    }

    public void setFactureHistory(FactureHistory factureHistory) {
        mFactureHistory = factureHistory;
    }

}
