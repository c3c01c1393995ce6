package com.dorvizo;

/**
 * The older screens' string literals are kept hidden; each call hands back its argument.
 */
public class StringLookup {

    public static String lookup(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }
}
