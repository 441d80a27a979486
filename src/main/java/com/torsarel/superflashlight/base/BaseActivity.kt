/*
 * Sets up each screen's window before its layout and tells subclasses when the soft keyboard shows
 * or hides. In onCreate, the overridable isFitsSystemWindows and isAdjustResize are read before
 * setContentView. An insets listener on the decor view then compares the IME's visibility with the
 * last known state and calls onKeyboardStatus only when it flips.
 */
package com.torsarel.superflashlight.base

import android.os.Bundle
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

abstract class BaseActivity(@LayoutRes private val layoutId: Int) : AppCompatActivity() {

    /**
     * Creates a view model through its no-arg constructor, the one marked @Inject.
     */
    val viewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

    /**
     * Starts as hidden, so an insets pass with no keyboard fires nothing; only a real change calls
     * onKeyboardStatus.
     */
    private var isKeyboardHide = true

    /**
     * False lets the content run under the status and navigation bars.
     */
    open fun isFitsSystemWindows(): Boolean = true

    /**
     * True resizes the window when the soft keyboard shows.
     */
    open fun isAdjustResize(): Boolean = false

    /**
     * Called each time the soft keyboard shows (hide = false) or hides (hide = true).
     */
    open fun onKeyboardStatus(hide: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, isFitsSystemWindows())
        if (isAdjustResize()) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        setContentView(layoutId)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val hide = !insets.isVisible(WindowInsetsCompat.Type.ime())
            if (hide != isKeyboardHide) {
                isKeyboardHide = hide
                onKeyboardStatus(hide)
            }
            // Setting a listener replaces the decor view's own insets handling, so that handling
            // is run here explicitly and its result is returned.
            ViewCompat.onApplyWindowInsets(view, insets)
        }
    }
}
