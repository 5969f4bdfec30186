/*
 * An action name paired with optional text. Jackson builds it through the no-arg constructor and
 * setters, and drops unknown keys.
 */
package com.belrorel.souge.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * EventBus 消息: message 是动作名, content 是附带的文字
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageEvent implements Serializable {

    public String message;
    public String content;

    public MessageEvent() {
    }

    /**
     * Leaves `content` null for actions that carry no text.
     */
    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String content) {
        this.message = message;
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
