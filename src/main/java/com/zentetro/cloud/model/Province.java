/*
 * Describes one province of the area list with its nested cities, read by Gson from the id, name
 * and city keys.
 */
package com.zentetro.cloud.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A province of areaList with its cities.
 */
public class Province {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("city")
    private List<City> city;

    /**
     * An entry built here has no cities: city is left null, so getCity returns null for it.
     */
    public Province(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }
}
