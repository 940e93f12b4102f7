/*
 * Holds one tracking entry's date, from-app, event and time strings. Only date and fromApp have
 * setters, so an entry built with the no-argument constructor keeps event and time null.
 */
package kw.org.mgrp.mgrpempapp.model;

public class Track {

    private String date;
    private String fromApp;
    private String event;
    private String time;

    public Track() {
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    public String getTime() {
        return time;
    }

    public String getFromApp() {
        return fromApp;
    }

    public Track(String date, String fromApp, String event, String time) {
        this.date = date;
        this.fromApp = fromApp;
        this.event = event;
        this.time = time;
    }
}
