/*
 * Read-only Gson model for one city, with a long id and its name.
 */
package com.zentetro.cloud.model;

/**
 * 城市(areaList 中省份的 city)
 */
public class City {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
