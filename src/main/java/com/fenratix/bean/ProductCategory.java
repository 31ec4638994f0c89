/*
 * Serializable category record holding an id, a title, an index-display flag and a sort order. Its
 * getters and setters read and write the same public fields that callers can also reach directly.
 */
package com.fenratix.bean;

import java.io.Serializable;

public class ProductCategory implements Serializable {
    /**
     * A fixed serial version keeps saved instances readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = -1026051285574474260L;

    public long id;
    public String title;
    public boolean isDisplayedIndex = false;
    /**
     * Defaults to Integer.MAX_VALUE, so a category built without an order sorts after every
     * category with an explicit order when sorted ascending.
     */
    public int order = Integer.MAX_VALUE;

    public ProductCategory(){}

    public ProductCategory(long id, String title){
        this.id = id;
        this.title = title;
    }

    public ProductCategory(long id, String title, boolean isDisplayedIndex, int order){
        this.id = id;
        this.title = title;
        this.isDisplayedIndex = isDisplayedIndex;
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIsDisplayedIndex() {
        return isDisplayedIndex;
    }

    public void setIsDisplayedIndex(boolean displayedIndex) {
        isDisplayedIndex = displayedIndex;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
