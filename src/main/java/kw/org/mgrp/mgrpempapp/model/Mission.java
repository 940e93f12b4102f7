/*
 * Mutable holder for one mission's from and to dates, approval value and request code, all plain
 * strings with a getter and setter each.
 */
package kw.org.mgrp.mgrpempapp.model;

public class Mission {

    private String FromDate;
    private String ToDate;
    private String Approved,ReqCode;

    /**
     * Values are stored as given, with no date parsing and no check that FromDate precedes ToDate.
     */
    public Mission(String FromDate, String ToDate, String Approved,String ReqCode) {
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.Approved = Approved;
        this.ReqCode=ReqCode;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String FromDate) {
        this.FromDate = FromDate;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String ToDate) {
        this.ToDate = ToDate;
    }

    public String getApproved() {
        return Approved;
    }

    public void setApproved(String Approved) {
        this.Approved = Approved;
    }

    public String getReqCode() {
        return ReqCode;
    }

    public void setReqCode(String ReqCode) {
        this.ReqCode = ReqCode;
    }
}
