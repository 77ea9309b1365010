/*
 * Plain holder for a message to a user: receiver, title and content. It is filled through setters
 * and read by the message service. No field is checked or defaulted, so each starts out null.
 */
package com.alnerex.egov.generic;

/**
 * 发给用户的消息
 *
 */
public class Message {
    /** 接收人(用户标识) */
    private String receiver;
    /** 标题 */
    private String title;
    /** 内容 */
    private String content;

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
