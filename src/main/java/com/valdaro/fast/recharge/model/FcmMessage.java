/*
 * Record of one stored push message, set only through its constructor; getAllMessages builds one
 * from each database row, and id is that row's key, which deletemsg takes.
 */
package com.valdaro.fast.recharge.model;

public class FcmMessage {
    private int id;
    private String title, message, dateTime, sender;

    public FcmMessage(int id, String title, String message, String dateTime, String sender) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.dateTime = dateTime;
        this.sender = sender;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getSender() {
        return sender;
    }
}
