/*
 * Copies the elements of a list that pass a test into a new list, keeping their order.
 */
package com.fenvaza.mallcomm.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Picks the elements of a list that pass a test.
 */
public class ListFilter {

    /** A new list of the elements the test accepts, in their order; the source is unchanged. */
    public static <T> List<T> filter(List<T> source, Predicate<? super T> test) {
        List<T> result = new ArrayList<>();
        // A null source gives an empty list, and the test is never called in that case.
        if (source != null) {
            for (T element : source) {
                if (test.test(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }
}
