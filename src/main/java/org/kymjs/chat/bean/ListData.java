package org.kymjs.chat.bean;

import java.util.List;

/**
 * An EventBus message carrying a list of strings under a name.
 */
public class ListData {
    public String name;
    public List<String> list;

    public ListData(String name, List<String> list) {
        this.name = name;
        this.list = list;
    }
}
