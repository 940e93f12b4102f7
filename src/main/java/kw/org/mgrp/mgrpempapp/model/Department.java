package kw.org.mgrp.mgrpempapp.model;

import java.io.Serializable;

/**
 * A department's name and code; Serializable so it can travel as an Intent extra.
 */
public class Department implements Serializable {

    private String departmentName;
    private String departmentCode;

    public Department(String departmentName, String departmentCode) {
        this.departmentName = departmentName;
        this.departmentCode = departmentCode;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }
}
