/*
 * Holds one statistic: an int total with used, title and description strings, fixed at
 * construction. Because used is a string, comparing it with total needs parsing by the caller.
 */
package kw.org.mgrp.mgrpempapp.model;

public class Stat {

    private int total;
    private String used, title, statDescription;

    public Stat(int total, String used, String title, String statDescription) {
        this.total = total;
        this.used = used;
        this.title = title;
        this.statDescription = statDescription;
    }

    public int getTotal() {
        return total;
    }

    public String getUsed() {
        return used;
    }

    public String getTitle() {
        return title;
    }

    public String getStatDescription() {
        return statDescription;
    }
}
