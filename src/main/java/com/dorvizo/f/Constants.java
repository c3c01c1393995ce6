/*
 * Holds public static strings produced by StringHelper.decode and joins eight of them into fullKey
 * and fullToken. These two differ only in their first piece (keyPrefix versus tokenPrefix). Java
 * runs static initializers in textual order: the static block first, then each field in
 * declaration order. That order guarantees every piece is assigned before the concatenations read
 * it.
 */
package com.dorvizo.f;

import com.dorvizo.StringHelper;

public class Constants {

    // Decoded values that are not kept; must run before the fields below are set.
    static {
        // The return values are discarded, so only side effects of decode can matter here. An
        // exception from any call aborts class initialization, and every later access to Constants
        // then fails.
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
        StringHelper.decode("");
    }

    public static String firstValue = StringHelper.decode("");
    public static String secondValue = StringHelper.decode("");
    public static String keyPrefix = StringHelper.decode("");
    public static String tokenPrefix = StringHelper.decode("");
    public static String keyMiddle = StringHelper.decode("");
    public static String keyPartOne = StringHelper.decode("");
    public static String keyPartTwo = StringHelper.decode("");
    public static String keyPartThree = StringHelper.decode("");
    public static String keyPartFour = StringHelper.decode("");
    public static String keyPartFive = StringHelper.decode("");
    public static String keySuffix = StringHelper.decode("");

    /**
     * This declaration must stay below every piece it reads, because Java rejects a simple-name
     * forward reference in a static initializer. It is evaluated once, so later assignments to the
     * public, non-final pieces do not change fullKey.
     */
    public static String fullKey = keyPrefix + keyMiddle +
                                   keyPartOne + keyPartTwo + keyPartThree + keyPartFour +
                                   keyPartFive + keySuffix;

    /**
     * Shares keyMiddle through keySuffix with fullKey, so editing any of those pieces changes both
     * results. Only tokenPrefix, in place of keyPrefix, sets the two apart.
     */
    public static String fullToken = tokenPrefix + keyMiddle +
                                     keyPartOne + keyPartTwo + keyPartThree + keyPartFour +
                                     keyPartFive + keySuffix;

    /**
     * Declared after the concatenations and not read by them, so moving these two fields relative
     * to fullKey and fullToken changes neither result.
     */
    public static String extraValue = StringHelper.decode("");
    public static String lastValue = StringHelper.decode("");

}
