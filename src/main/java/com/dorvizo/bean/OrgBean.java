/*
 * Organization id and name pair with getters only; both start as null.
 */
package com.dorvizo.bean;

public class OrgBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
