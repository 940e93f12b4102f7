package kw.org.mgrp.mgrpempapp.model;

public class Mission {

    private String FromDate;
    private String ToDate;
    private String Approved,ReqCode;

    public Mission(String FromDate, String ToDate, String Approved,String ReqCode) {
        this.FromDate = FromDate;
        this.ToDate = ToDate;
        this.Approved = Approved;
        this.ReqCode=ReqCode;
    }

    public String getFromDate() {
        return FromDate;
    }

    public void setFromDate(String Type) {
        this.FromDate = Type;
    }

    public String getToDate() {
        return ToDate;
    }

    public void setToDate(String Hours) {
        this.ToDate = Hours;
    }

    public String getApproved() {
        return Approved;
    }

    public void setApproved(String Mail) {
        this.Approved = Mail;
    }

    public String getReqCode() {
        return ReqCode;
    }

    public void setReqCode(String ReqCode) {
        this.ReqCode = ReqCode;
    }
}
