/*
 * Orders BarInfo records by their time field, larger values first, through the one shared
 * INSTANCE; swapping the arguments to Long.compare reverses the order without subtraction
 * overflow.
 */
package com.pridelin.barcode;

import com.pridelin.barcode.member.BarInfo;

import java.util.Comparator;

public final class SortByTimeComparator implements Comparator {
    public static final SortByTimeComparator INSTANCE = new SortByTimeComparator();

    private SortByTimeComparator() {}

    // MainActivity's sort-by-time ordering of records: newest first
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((BarInfo) second).time, ((BarInfo) first).time);
    }
}
