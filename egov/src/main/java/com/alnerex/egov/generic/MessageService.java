package com.alnerex.egov.generic;

/**
 * 消息发送服务
 *
 */
public interface MessageService {

    /**
     * 未定类型
     */
    public final static short NONE = 0;
    /**
     * 消息类型
     */
    public final static short MESSAGE = 1;
    /**
     * 邮件类型
     */
    public final static short EMAIL = 2;
    /**
     * 短信
     */
    public final static short SMS = 3;

    /**
     * 发送消息
     * @param message
     * @return
     */
    public boolean sendMessage(Message message);

    /**
     * 发送邮件
     * @param message
     * @return
     */
    public boolean sendMail(Message message);

    /**
     * 发送短信
     * @param message
     * @return
     */
    public boolean sendSms(Message message);
}
