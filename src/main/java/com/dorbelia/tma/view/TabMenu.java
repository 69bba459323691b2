/*
 * Pairs a category id with its display name, both as strings, to form one tab entry.
 */
package com.dorbelia.tma.view;

public class TabMenu {

    private String id;  //分类id
    private String name;  //名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
