/*
 * Visibility shortcuts, plus a click listener that drops repeat clicks within CLICK_INTERVAL.
 */
package com.torsarel.superflashlight.ext

import android.os.SystemClock
import android.view.View

/**
 * A click that comes sooner than this after the last one handled is ignored.
 */
private const val CLICK_INTERVAL = 500L

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.showIf(condition: Boolean) = if (condition) show() else hide()

fun View.setBlockingOnClickListener(listener: (View) -> Unit) {
    // Starting one interval back lets the first click pass even when elapsedRealtime is small; for
    // example, now = 300 gives 800 >= 500.
    var lastClick = -CLICK_INTERVAL
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= CLICK_INTERVAL) {
            lastClick = now
            listener(it)
        }
    }
}
