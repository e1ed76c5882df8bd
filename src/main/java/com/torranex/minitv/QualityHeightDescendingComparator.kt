/*
 * Orders quality options tallest first, so height 1080 comes before 720.
 */
package com.torranex.minitv

internal class QualityHeightDescendingComparator : Comparator<MainActivity.QualityOption> {
    override fun compare(a: MainActivity.QualityOption, b: MainActivity.QualityOption): Int {
        return compareValues(b.height, a.height)
    }
}
