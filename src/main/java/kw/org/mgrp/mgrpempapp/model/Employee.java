package kw.org.mgrp.mgrpempapp.model;

import java.io.Serializable;

/**
 * An employee of the directory: name, phone extension, department and availability ("0" = away).
 * Serializable so a search result list can travel as an Intent extra.
 */
public class Employee implements Serializable {

    private String name;
    private String phone;
    private String department;
    private String ava;

    public Employee(String name, String phone, String department, String ava) {
        this.name = name;
        this.phone = phone;
        this.department = department;
        this.ava = ava;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDepartment() {
        return department;
    }

    public String getAva() {
        return ava;
    }
}
