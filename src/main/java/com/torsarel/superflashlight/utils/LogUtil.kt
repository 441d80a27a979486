/*
 * Sends info, debug and error messages to Logcat only in debug builds, under a tag with a shared
 * prefix. Each call passes the throwable along only when it is not null.
 */
package com.torsarel.superflashlight.utils

import android.util.Log
import com.torsarel.superflashlight.BuildConfig

object LogUtil {

    private const val TAG = "SuperFlashlight"

    fun i(tag: String, message: String, throwable: Throwable? = null) {
        debug {
            if (throwable == null) {
                // The tag is the prefix joined to the caller's tag. For example, tag "Main" is
                // logged as "SuperFlashlight-Main".
                Log.i("${TAG}-${tag}", message)
            } else {
                Log.i("${TAG}-${tag}", message, throwable)
            }
        }
    }

    fun d(tag: String, message: String, throwable: Throwable? = null) {
        debug {
            if (throwable == null) {
                Log.d("${TAG}-${tag}", message)
            } else {
                Log.d("${TAG}-${tag}", message, throwable)
            }
        }
    }

    fun e(tag: String, message: String, throwable: Throwable? = null) {
        debug {
            if (throwable == null) {
                Log.e("${TAG}-${tag}", message)
            } else {
                Log.e("${TAG}-${tag}", message, throwable)
            }
        }
    }

    private fun debug(method: () -> Unit) {
        // In release builds the block never runs, so every call in this object writes nothing.
        if (BuildConfig.DEBUG) {
            method()
        }
    }
}
