/*
 * Plain holder for a title and three integer counts, which stay 0 until set. Its getters and
 * setters are named after the underscored fields, so each accessor maps one to one to its field.
 */
package com.fenratix.bean;

public class VipInfo {
    private String title;
    private int old_num;
    private int has_num;
    private int has_days;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOld_num() {
        return old_num;
    }

    public void setOld_num(int old_num) {
        this.old_num = old_num;
    }

    public int getHas_num() {
        return has_num;
    }

    public void setHas_num(int has_num) {
        this.has_num = has_num;
    }

    public int getHas_days() {
        return has_days;
    }

    public void setHas_days(int has_days) {
        this.has_days = has_days;
    }
}
