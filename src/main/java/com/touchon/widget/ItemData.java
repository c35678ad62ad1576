/*
 * Pairs an id with display text. hashCode returns the id itself, which matches the id-only equals,
 * so items work as set members and map keys.
 */
package com.touchon.widget;

/**
 * One choice of an ItemDialog: an id and the name shown. Two items are equal when their ids are.
 */
public class ItemData {

    public int id;
    public String name;

    public ItemData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemData && ((ItemData) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
