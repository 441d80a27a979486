/*
 * Sends work to the main thread's message queue, now or after a delay in milliseconds, through one
 * shared Handler. There are two overloads, one taking a Kotlin lambda and one taking a Runnable.
 */
package com.torsarel.superflashlight.utils

import android.os.Handler
import android.os.Looper

private val mainHandler = Handler(Looper.getMainLooper())

private fun isMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper()
}

//保证在主线程执行
fun postOnMainThread(delay: Long = 0, task: () -> Unit) {
    // A delay of zero still queues the task and does not run it inline, even when the caller is
    // already on the main thread.
    if (delay == 0L) {
        mainHandler.post { task() }
    } else {
        mainHandler.postDelayed({ task() }, delay)
    }
}

//保证在主线程执行
fun postOnMainThread(delay: Long = 0, runnable: Runnable) {
    if (delay == 0L) {
        mainHandler.post(runnable)
    } else {
        mainHandler.postDelayed(runnable, delay)
    }
}
