/*
 * Wraps another pinned-channel comparator and breaks its ties by creation time, newest first.
 */
package com.torranex.minitv

import com.torranex.minitv.data.CustomPinnedChannel

internal class CreatedAtTiebreakComparator(
    private val previousComparator: Comparator<CustomPinnedChannel>
) : Comparator<CustomPinnedChannel> {
    override fun compare(a: CustomPinnedChannel, b: CustomPinnedChannel): Int {
        val previous = previousComparator.compare(a, b)
        if (previous != 0) return previous

        // A missing createdAt counts as 0, so undated channels sort after dated ones.
        val aTime = a.createdAt?.toDate()?.time ?: 0L
        val bTime = b.createdAt?.toDate()?.time ?: 0L
        // The arguments are swapped for descending order, so createdAt 2000 ms comes before 1000
        // ms.
        return compareValues(bTime, aTime)
    }
}
