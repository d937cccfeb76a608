package com.solrinor.bean;

/** An item of the sample lists: an id and a name. */
public class BaseEntity {

    private String id;
    private String name;

    /**
     * Both values are fixed at construction; there are no setters.
     */
    public BaseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
