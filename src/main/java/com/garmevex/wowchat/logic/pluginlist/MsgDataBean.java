package com.garmevex.wowchat.logic.pluginlist;

/**
 * The data of a plugin message as its template shows it (sent as JSON): a title, a description
 * and an icon.
 */
public class MsgDataBean {
    private String title;
    private String desc;
    private String iconUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
