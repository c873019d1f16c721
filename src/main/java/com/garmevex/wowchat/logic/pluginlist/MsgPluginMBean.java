package com.garmevex.wowchat.logic.pluginlist;

import java.io.Serializable;

/**
 * A plugin message for a chat: the template that shows it, the page it opens and its data JSON.
 */
public class MsgPluginMBean implements Serializable {
    private String templateId;
    private String url;
    private String data;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
