/*
 * Holds one permission request as six plain strings with no parsing or checks. The five-argument
 * constructor, for a new request, passes a null status to the six-argument one, so getStatusCode
 * returns null for such objects. Every field except the status has a setter, so the status is
 * fixed once the object is built.
 */
package kw.org.mgrp.mgrpempapp.model;

/**
 * A permission request: date, status, type and time interval codes, start and end time (HH:mm).
 * A new request has no status yet.
 */
public class Permission {

    /**
     * Nothing here parses or compares these values; the dates and HH:mm times are kept exactly as
     * passed in.
     */
    private String date, statusCode, typeCode, timeIntervalCode, startTime, endTime;

    public Permission(String date, String typeCode, String timeIntervalCode, String startTime, String endTime) {
        // Delegating keeps all field assignment in one constructor; the only difference is the
        // null status.
        this(date, null, typeCode, timeIntervalCode, startTime, endTime);
    }

    public Permission(String date, String statusCode, String typeCode, String timeIntervalCode, String startTime, String endTime) {
        this.date = date;
        this.statusCode = statusCode;
        this.typeCode = typeCode;
        this.timeIntervalCode = timeIntervalCode;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTimeIntervalCode() {
        return timeIntervalCode;
    }

    public void setTimeIntervalCode(String timeIntervalCode) {
        this.timeIntervalCode = timeIntervalCode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
