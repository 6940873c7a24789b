/*
 * Pairs a key with a display label; toString returns the label, while key identifies the choice.
 */
package com.kf5.entity;

/**
 * A key/value choice for pickers; toString is what the picker shows.
 */
public class Item {

    public String key;
    public String value;

    public Item(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
