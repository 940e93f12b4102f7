/*
 * Holds an employee's name and civil id as strings set once in the constructor, with no setters to
 * change them later.
 */
package kw.org.mgrp.mgrpempapp.model;

import java.io.Serializable;

public class Emp implements Serializable {

    private String name;
    private String civilId;

    public Emp(String name, String civilId) {
        this.name = name;
        this.civilId = civilId;
    }

    public String getName() {
        return name;
    }

    public String getCivilId() {
        return civilId;
    }
}
