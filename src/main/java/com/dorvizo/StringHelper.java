package com.dorvizo;

/**
 * The app's string literals are kept hidden; each call hands back its argument.
 */
public class StringHelper {

    public static String decode(String value) {
        return value;
    }

    public static String text(String value) {
        return value;
    }
}
