package com.torranex.minitv

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: launches MainActivity under Robolectric and prints what its first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartMiniTv {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activity.title} ==")
        print(activity.window.decorView, "")
    }

    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        val name = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        when {
            view is TextView && view.text.isNotEmpty() -> println("$indent${view.javaClass.simpleName} $name: ${view.text}")
            view is ImageView && view.isClickable -> println("$indent${view.javaClass.simpleName} $name (${view.contentDescription ?: "button"})")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
    }
}
