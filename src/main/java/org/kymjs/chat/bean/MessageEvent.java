package org.kymjs.chat.bean;

/**
 * An EventBus message: name says what happened, password carries its text.
 */
public class MessageEvent {
    public String name;
    public String password;

    public MessageEvent(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
