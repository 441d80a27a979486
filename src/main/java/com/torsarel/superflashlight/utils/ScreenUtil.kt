/*
 * Holds stateless helpers for an activity's window: brightness, and system bar visibility through
 * a WindowInsetsControllerCompat built fresh on each call. It also gives the display size from
 * system resources and hides the soft keyboard for a view.
 */
package com.torsarel.superflashlight.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object ScreenUtil {

    /**
     * Sets this window's brightness on the 0–255 scale, where 255 is full.
     */
    fun setCurrentScreenBrightness(activity: Activity, value: Int) {
        val attributes = activity.window.attributes
        // Maps 0–255 onto the window's 0–1 fraction: 255 gives 1.0 and 128 about 0.5. Assigning
        // the attributes back is what makes the window apply the change.
        attributes.screenBrightness = value / 255F
        activity.window.attributes = attributes
    }

    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun showNavigationBar(activity: Activity) {
        insetsController(activity).show(WindowInsetsCompat.Type.navigationBars())
    }

    /**
     * Full screen: the system bars hide and come back for a while on a swipe.
     */
    fun hideSystemUI(activity: Activity) {
        insetsController(activity).run {
            // Set before hiding, so the bars come back on a swipe from the start.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    fun showSystemUI(activity: Activity) {
        insetsController(activity).show(WindowInsetsCompat.Type.systemBars())
    }

    fun hideKeyboard(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun insetsController(activity: Activity) =
        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
}
