/*
 * Mutable message item with two string fields, msgType and msgName, each with a getter and a
 * setter.
 */
package com.lanmenex.siweike.bean;

/**
 * 首页消息条目
 */
public class MsgBean {
    private String msgType;
    private String msgName;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }
}
