/*
 * Emptiness checks that accept null: a null or zero-length string and a null or empty list both
 * count as empty.
 */
package com.cybero.XqcManager.util.method;

import java.util.List;

public class UtilForAvoidException {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
