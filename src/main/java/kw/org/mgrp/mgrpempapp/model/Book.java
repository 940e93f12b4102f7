/*
 * Holds one book's fields as strings, fixed at construction since there are no setters. Three
 * constructors fill different subsets: the eight-argument one adds urgency and trans notes, the
 * nine-argument one adds org code and the two approval values, and the six-argument one only the
 * shared fields. Whatever a constructor skips stays null. Every field is a String or Boolean, so
 * Serializable needs no extra code.
 */
package kw.org.mgrp.mgrpempapp.model;

import java.io.Serializable;

public class Book implements Serializable {

    private String bookNo;
    private String date;
    private String sender;
    private String subject;
    private String bookContent;
    private String supervisorNotes;
    private Boolean isUrgent;
    private String transNotes,org_code;

    private String SUPER_APPROVE,HEAD_APPROVE;

    public Book(String bookNo, String date, String sender, String subject, String bookContent, String supervisorNotes, Boolean isUrgent, String transNotes) {
        this.bookNo = bookNo;
        this.date = date;
        this.sender = sender;
        this.subject = subject;
        this.bookContent = bookContent;
        this.supervisorNotes = supervisorNotes;
        this.isUrgent = isUrgent;
        this.transNotes = transNotes;
    }
    public Book(String bookNo, String date, String sender, String subject, String bookContent, String supervisorNotes) {
        this.bookNo = bookNo;
        this.date = date;
        this.sender = sender;
        this.subject = subject;
        this.bookContent = bookContent;
        this.supervisorNotes = supervisorNotes;
    }
    public Book(String bookNo, String date, String sender, String subject, String bookContent, String supervisorNotes,String org_code,String SUPER_APPROVE,String HEAD_APPROVE) {
        this.bookNo = bookNo;
        this.date = date;
        this.sender = sender;
        this.subject = subject;
        this.bookContent = bookContent;
        this.supervisorNotes = supervisorNotes;
        this.org_code=org_code;
        this.SUPER_APPROVE=SUPER_APPROVE;
        this.HEAD_APPROVE=HEAD_APPROVE;
    }
    /**
     * Returns the value given to the nine-argument constructor, and null for books built by the
     * other two.
     */
    public String getSuperApprove(){
        return SUPER_APPROVE;
    }
    public String getHeadApprove(){
        return HEAD_APPROVE;
    }

    public String getBookNo() {
        return bookNo;
    }
    public String getOrgCode() {
        return org_code;
    }

    public String getDate() {
        return date;
    }

    public String getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public String getBookContent() {
        return bookContent;
    }

    public String getSupervisorNotes() {
        return supervisorNotes;
    }

    /**
     * Returns a boxed Boolean that is null unless the eight-argument constructor was used, so if
     * (book.isUrgent()) throws NullPointerException for other books.
     */
    public Boolean isUrgent() {
        return isUrgent;
    }

    public String getTransNotes() {
        return transNotes;
    }
}
