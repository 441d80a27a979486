/*
 * Robolectric tests for the edit sheet on NeonTextActivity. Each test opens the sheet with
 * btn_edit and clicks its buttons through pick, which idles the main looper. It then checks the
 * marquee, the background view, the sheet's checked buttons and the values SpUtil stored. reopen
 * builds a new screen so that restored choices can be checked. JUnit makes a new instance per
 * test, so each starts with a freshly set-up screen and sheet.
 */
package com.torsarel.superflashlight

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import com.google.android.material.tabs.TabLayout
import com.torsarel.superflashlight.module.EditTextDialog
import com.torsarel.superflashlight.module.NeonTextActivity
import com.torsarel.superflashlight.utils.ScreenUtil
import com.torsarel.superflashlight.utils.SpUtil
import com.torsarel.superflashlight.widget.MarqueeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.droidsonroids.gif.GifImageView

@RunWith(RobolectricTestRunner::class)
class EditTextDialogTest {

    private var activity = Robolectric.buildActivity(NeonTextActivity::class.java).setup().get()
    /**
     * Needs activity to be set first, which holds because Kotlin runs property initialisers in
     * declaration order.
     */
    private var sheet = openSheet()

    private fun openSheet(): EditTextDialog {
        activity.findViewById<View>(R.id.btn_edit).performClick()
        // The click must show the dialog at once; the cast throws if some other dialog was shown
        // last.
        return ShadowDialog.getLatestDialog() as EditTextDialog
    }

    /**
     * Finishes the old screen and sets up a new one that must read back what SpUtil stored; idling
     * runs posted work so the restored state reaches the views.
     */
    private fun reopen() {
        activity.finish()
        activity = Robolectric.buildActivity(NeonTextActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the sheet's button and lets the view model's posted value reach the screen. */
    private fun pick(id: Int) {
        sheet.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun checked(id: Int) = sheet.findViewById<CompoundButton>(id)!!.isChecked

    private fun marquee() = activity.findViewById<MarqueeTextView>(R.id.marqueeTextView)

    private fun background() = activity.findViewById<GifImageView>(R.id.iv_bg)

    /**
     * The sheet hides the screen's edit row while it shows and brings it back once dismissed; tab
     * 1 swaps the subtitle page for the background page.
     */
    @Test
    fun sheetOpensOverTheEditRowWithItsTwoPages() {
        assertTrue(sheet.isShowing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.group_edit).visibility)
        sheet.findViewById<TabLayout>(R.id.tab_indicator)!!.getTabAt(1)!!.select()
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.layout_subtitle)!!.visibility)
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.layout_background)!!.visibility)
        sheet.dismiss()
        // Dialog delivers its dismiss callback through a handler message, so the looper is idled
        // before checking the row.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group_edit).visibility)
    }

    @Test
    fun stylesApplyToTheMarqueeAtOnce() {
        pick(R.id.rb_ff4445)
        assertEquals(Color.parseColor("#ff4445"), marquee().currentTextColor)
        pick(R.id.cb_effect_neon)
        // Neon is drawn as a text shadow of radius 25 in the current text colour, which here is
        // the red picked just before.
        assertEquals(25F, shadowOf(marquee().paint).shadowRadius)
        assertEquals(Color.parseColor("#ff4445"), shadowOf(marquee().paint).shadowColor)
        pick(R.id.cb_effect_3d)
        // 3D is a shadow offset of -5 in x; picking it also unchecks neon, as the next test shows.
        assertEquals(-5F, shadowOf(marquee().paint).shadowDx)
        pick(R.id.cb_effect_bold)
        pick(R.id.cb_effect_italic)
        assertEquals(Typeface.BOLD_ITALIC, marquee().typeface.style)
        pick(R.id.cb_effect_frame)
        assertTrue(marquee().background != null)
        // Frame toggles, so a second click removes the background again.
        pick(R.id.cb_effect_frame)
        assertNull(marquee().background)
        pick(R.id.rb_size_24)
        // Sizes scale with screen width: rb_size_24 gives 0.24 × width, so a 1000 px wide screen
        // gives 240 px.
        assertEquals(ScreenUtil.getScreenWidth() * 0.24F, marquee().textSize)
    }

    /**
     * Each of 3D and neon clears the other, both in the sheet and in storage, whichever is picked
     * second.
     */
    @Test
    fun threeDAndNeonExcludeEachOther() {
        pick(R.id.cb_effect_3d)
        pick(R.id.cb_effect_neon)
        assertFalse(checked(R.id.cb_effect_3d))
        assertEquals(false, SpUtil.getBoolean(SpUtil.KEY_EFFECT_3D))
        assertEquals(true, SpUtil.getBoolean(SpUtil.KEY_EFFECT_NEON))
        pick(R.id.cb_effect_3d)
        assertFalse(checked(R.id.cb_effect_neon))
        assertEquals(false, SpUtil.getBoolean(SpUtil.KEY_EFFECT_NEON))
    }

    /**
     * A numbered font unchecks bold and italic, but bold can be picked again afterwards and
     * survives a reopen along with the font.
     */
    @Test
    fun customFontUnchecksBoldAndItalic() {
        pick(R.id.cb_effect_bold)
        pick(R.id.cb_effect_italic)
        pick(R.id.rb_font_4)
        assertFalse(checked(R.id.cb_effect_bold) || checked(R.id.cb_effect_italic))
        assertEquals(4, SpUtil.getInt(SpUtil.KEY_TEXT_FONT))
        pick(R.id.cb_effect_bold)
        reopen()
        // The old sheet belonged to the finished screen, so a new one is opened from the new
        // screen.
        sheet = openSheet()
        assertTrue(checked(R.id.cb_effect_bold) && checked(R.id.rb_font_4))
        assertEquals(true, SpUtil.getBoolean(SpUtil.KEY_EFFECT_BOLD))
    }

    /**
     * A GIF clears the colour choice, leaving no checked button and an empty stored string. A
     * colour clears the GIF, leaving a null drawable and a stored -1.
     */
    @Test
    fun backgroundColourAndGifReplaceEachOther() {
        pick(R.id.rb_bg_3aceff)
        assertEquals(Color.parseColor("#3aceff"), (background().background as ColorDrawable).color)
        pick(R.id.rb_bg_gif2)
        // The drawable shadow records the resource it was made from, so the exact GIF can be
        // checked on the plain image view.
        assertEquals(R.drawable.pic2, shadowOf(background().drawable).createdFromResId)
        assertEquals(-1, sheet.findViewById<RadioGroup>(R.id.rg_background_color)!!.checkedRadioButtonId)
        assertEquals("", SpUtil.getString(SpUtil.KEY_BACKGROUND_COLOR))
        pick(R.id.rb_bg_000000)
        assertNull(background().drawable)
        assertEquals(-1, sheet.findViewById<RadioGroup>(R.id.rg_background_gif)!!.checkedRadioButtonId)
        assertEquals(-1, SpUtil.getInt(SpUtil.KEY_BACKGROUND_GIF))
    }

    /**
     * Every pick is restored on reopen except frame, which comes back off in both the marquee and
     * the sheet.
     */
    @Test
    fun choicesComeBackWhenTheScreenOpensAgainButFrame() {
        for (id in listOf(R.id.cb_effect_neon, R.id.cb_effect_frame, R.id.rb_7d63ff, R.id.rb_size_36,
                R.id.rb_speed_20, R.id.rb_bg_gif3)) {
            pick(id)
        }
        reopen()
        assertEquals(Color.parseColor("#7d63ff"), marquee().currentTextColor)
        assertEquals(25F, shadowOf(marquee().paint).shadowRadius)
        assertEquals(ScreenUtil.getScreenWidth() * 0.36F, marquee().textSize)
        assertEquals(R.drawable.pic3, shadowOf(background().drawable).createdFromResId)
        assertNull(marquee().background)
        sheet = openSheet()
        for (id in listOf(R.id.cb_effect_neon, R.id.rb_7d63ff, R.id.rb_size_36, R.id.rb_speed_20, R.id.rb_bg_gif3)) {
            assertTrue(checked(id))
        }
        assertFalse(checked(R.id.cb_effect_frame))
    }
}
