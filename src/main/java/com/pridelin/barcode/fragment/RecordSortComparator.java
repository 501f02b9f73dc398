/*
 * Orders BarInfo records by descending time through a single shared instance, so newer (larger)
 * times come first.
 */
package com.pridelin.barcode.fragment;

import com.pridelin.barcode.member.BarInfo;

import java.util.Comparator;

/** @noinspection unused*/
public final class RecordSortComparator implements Comparator<BarInfo> {

    public static final RecordSortComparator INSTANCE = new RecordSortComparator();

    private RecordSortComparator() {
    }

    @Override
    public int compare(BarInfo o1, BarInfo o2) {
        // Example: times 5 and 3 return -1, which places the record with time 5 ahead.
        return o1.time > o2.time ? -1 : 1;
    }
}
