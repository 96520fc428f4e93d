// Stand-in for com.mpaas.mriver.jsapi.city.view.City of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.city.view;

/** A city of the city picker, by its shown name. */
public class City {
    public String name;

    public City() {
    }

    public City(String name) {
        this.name = name;
    }
}
