package com.example.docu_v2.model;

/**
 * One chat message; message and imageUrl may each be empty.
 */
public class ChatModel {

    private final String sender, message, imageUrl;

    public ChatModel(String sender, String message, String imageUrl) {
        this.sender = sender;
        this.message = message;
        this.imageUrl = imageUrl;
    }

    public String getSender() { return sender; }
    public String getMessage() { return message; }
    public String getImageUrl() { return imageUrl; }
}
