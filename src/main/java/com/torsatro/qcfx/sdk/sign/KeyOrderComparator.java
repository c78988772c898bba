/*
 * Sorts String keys ascending by String.compareTo, so uppercase letters precede lowercase; the
 * constructor ignores its argument.
 */
package com.torsatro.qcfx.sdk.sign;

import java.util.Comparator;

public class KeyOrderComparator implements Comparator {
    public KeyOrderComparator(SignInterceptor signInterceptor) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        String s1 = (String) o1;
        String s2 = (String) o2;
        return s1.compareTo(s2);
    }

}
