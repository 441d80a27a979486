/*
 * Robolectric tests for the text screen's input row. They cover Done saving non-blank text through
 * SpUtil for the next launch, the clear icon, and tapping the marquee to hide the controls and
 * system bars. They also cover a tap while the keyboard is open and the debug log line.
 */
package com.torsarel.superflashlight

import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.torsarel.superflashlight.module.NeonTextActivity
import com.torsarel.superflashlight.utils.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NeonTextActivityTest {

    private var activity = launch()

    private fun launch() = Robolectric.buildActivity(NeonTextActivity::class.java).setup().get()

    private fun input() = activity.findViewById<AppCompatEditText>(R.id.et_text_input)

    private fun visibility(id: Int) = activity.findViewById<View>(id).visibility

    private fun enter(text: String) {
        input().setText(text)
        // Fires the editor action the keyboard's Done key would send, which is where the text gets
        // saved.
        input().onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun doneSavesTheTextThatTheNextLaunchScrolls() {
        // With nothing stored yet, the input shows the default prompt.
        assertEquals("Please enter text", input().text.toString())
        enter("Hello")
        assertEquals("Hello", SpUtil.getString(SpUtil.KEY_TEXT_VALUE))
        activity.finish()
        activity = launch()
        assertEquals("Hello", input().text.toString())
    }

    @Test
    fun blankTextIsNotSaved() {
        enter("Hello")
        // Text that is only spaces counts as blank and leaves the saved value as it was.
        enter("   ")
        assertEquals("Hello", SpUtil.getString(SpUtil.KEY_TEXT_VALUE))
    }

    @Test
    fun clearShowsOnlyForTextAndEmptiesTheInput() {
        // A single space counts as no text, so the clear icon stays hidden.
        input().setText(" ")
        assertEquals(View.GONE, visibility(R.id.iv_clear))
        input().setText("Hi")
        assertEquals(View.VISIBLE, visibility(R.id.iv_clear))
        activity.findViewById<View>(R.id.iv_clear).performClick()
        assertEquals("", input().text.toString())
        assertEquals(View.GONE, visibility(R.id.iv_clear))
    }

    @Test
    fun tapOnTheMarqueeTogglesFullScreen() {
        val marquee = activity.findViewById<View>(R.id.marqueeTextView)
        // Reads the platform controller's requested types: hiding clears both bar bits, and
        // showing sets them back.
        val systemBars = WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
        marquee.performClick()
        for (id in listOf(R.id.et_text_input, R.id.btn_edit, R.id.btn_switch_light, R.id.iv_clear)) {
            assertEquals(View.GONE, visibility(id))
        }
        assertEquals(0, activity.window.insetsController!!.requestedVisibleTypes and systemBars)
        marquee.performClick()
        for (id in listOf(R.id.et_text_input, R.id.btn_edit, R.id.btn_switch_light, R.id.iv_clear)) {
            assertEquals(View.VISIBLE, visibility(id))
        }
        assertEquals(systemBars, activity.window.insetsController!!.requestedVisibleTypes and systemBars)
    }

    @Test
    fun tapWhileTheKeyboardIsOpenOnlyClosesIt() {
        // Dispatching insets with the IME visible runs BaseActivity's listener, so the screen
        // treats the keyboard as open.
        val keyboard = WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), true).build()
        ViewCompat.dispatchApplyWindowInsets(activity.window.decorView, keyboard)
        // With the keyboard open, the tap must only close it and not enter full screen, so the
        // controls stay visible.
        activity.findViewById<View>(R.id.marqueeTextView).performClick()
        assertEquals(View.VISIBLE, visibility(R.id.et_text_input))
        assertEquals(View.VISIBLE, visibility(R.id.btn_switch_light))
    }

    @Test
    fun debugBuildLogsUnderTheAppTag() {
        enter("Hello")
        // The entered text is expected under this tag in the form "text = <value>".
        assertTrue(ShadowLog.getLogsForTag("SuperFlashlight-TAG").any { it.msg == "text = Hello" })
    }
}
