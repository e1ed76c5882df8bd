/*
 * Orders pinned channels by ascending sortOrder, so sortOrder 1 comes before 3.
 */
package com.torranex.minitv

import com.torranex.minitv.data.CustomPinnedChannel

internal class SortOrderComparator : Comparator<CustomPinnedChannel> {
    override fun compare(a: CustomPinnedChannel, b: CustomPinnedChannel): Int {
        return compareValues(a.sortOrder, b.sortOrder)
    }
}
