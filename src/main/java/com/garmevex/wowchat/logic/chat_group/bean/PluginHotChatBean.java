package com.garmevex.wowchat.logic.chat_group.bean;

/**
 * The parameters of a hot group plugin page (sent as JSON): the group's id.
 */
public class PluginHotChatBean {
    private String gid;

    public void setGid(String gid) {
        this.gid = gid;
    }
}
