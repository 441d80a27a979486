/*
 * Shows a bottom sheet for styling a scrolling text display. It restores the stored choices of
 * text colour, font, effects, speed, size and background into its radio buttons and check boxes,
 * and reports each change to TextViewModel. The constructor inflates the layout, registers every
 * listener first and only then restores state, so each restored check that changes a control also
 * runs its listener and pushes the stored value to the view model. The listeners keep rules
 * between controls: 3D and neon exclude each other, a custom font clears bold and italic, and a
 * background colour and a background gif clear each other. The two tabs switch between the text
 * panel and the background panel.
 */
package com.torsarel.superflashlight.module

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.torsarel.superflashlight.R
import com.torsarel.superflashlight.ext.hide
import com.torsarel.superflashlight.ext.show
import com.torsarel.superflashlight.utils.SpUtil

/**
 * The activity supplies the layout inflater, the font assets and the finishing checks used in
 * show. Every user change goes to viewModel rather than being stored here.
 */
class EditTextDialog(private val activity: Activity, private val viewModel: TextViewModel) : BottomSheetDialog(activity) {
    /**
     * Inflated without a parent on first access, which happens in setContentView during init; the
     * same instance is later read in onWindowFocusChanged to reach the container around it.
     */
    private val sheetView: View by lazy { activity.layoutInflater.inflate(R.layout.dialog_custom_text, null) }
    /**
     * Last size chosen in the size group; it starts at 0.64f, the same value the size listener and
     * the size restore use as their fallback.
     */
    private var textSize = 0.64f
    /**
     * Index n holds the asset path for font number n, the number read from KEY_TEXT_FONT and
     * passed to setTextFont. Index 0 is the default font and is never loaded, which is why the
     * typeface setup at the end of init starts at index 1.
     */
    private val fontList = listOf("", "fonts/action_force.ttf", "fonts/air_mitalic.ttf", "fonts/alger.TTF", "fonts/arruba.TTF"
            , "fonts/bauhs93.TTF", "fonts/cain.TTF", "fonts/cameeb.TTF"
            , "fonts/capture_it.ttf", "fonts/consolai.ttf", "fonts/digifaw.ttf")

    init {
        setContentView(sheetView)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // A dim amount of zero leaves the activity behind the sheet undimmed, so style changes can
        // be seen while the sheet is open.
        window?.attributes?.dimAmount = 0.0f
        // Must run before the restore below; if the listeners were set afterwards, the restored
        // state would show in the controls but would not reach the view model.
        initListener()

        // Restoring 3D and then neon runs their listeners; if both are stored as true, checking
        // neon unchecks 3D, so neon is the one left on.
        findViewById<CheckBox>(R.id.cb_effect_3d)?.isChecked = SpUtil.getBoolean(SpUtil.KEY_EFFECT_3D) == true
        findViewById<CheckBox>(R.id.cb_effect_neon)?.isChecked = SpUtil.getBoolean(SpUtil.KEY_EFFECT_NEON) == true
        // Matching is on the exact stored string; a missing or unknown colour falls to the white
        // button, which is also the colour the colour listener sends for an unmatched id.
        when (SpUtil.getString(SpUtil.KEY_TEXT_COLOR)) {
            "#007975" -> findViewById<RadioButton>(R.id.rb_007975)?.isChecked = true
            "#27aeb0" -> findViewById<RadioButton>(R.id.rb_27aeb0)?.isChecked = true
            "#2efd54" -> findViewById<RadioButton>(R.id.rb_2efd54)?.isChecked = true
            "#4733d9" -> findViewById<RadioButton>(R.id.rb_4733d9)?.isChecked = true
            "#3aceff" -> findViewById<RadioButton>(R.id.rb_3aceff)?.isChecked = true
            "#7424d8" -> findViewById<RadioButton>(R.id.rb_7424d8)?.isChecked = true
            "#7d63ff" -> findViewById<RadioButton>(R.id.rb_7d63ff)?.isChecked = true
            "#af07ba" -> findViewById<RadioButton>(R.id.rb_af07ba)?.isChecked = true
            "#e63dff" -> findViewById<RadioButton>(R.id.rb_e63dff)?.isChecked = true
            "#ea610f" -> findViewById<RadioButton>(R.id.rb_ea610f)?.isChecked = true
            "#ff06fc" -> findViewById<RadioButton>(R.id.rb_ff06fc)?.isChecked = true
            "#ff4445" -> findViewById<RadioButton>(R.id.rb_ff4445)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.rb_ffffff)?.isChecked = true
        }
        // Any stored font from 1 to 10 fires the font listener, which unchecks bold and italic, so
        // bold and italic are restored after it.
        when (SpUtil.getInt(SpUtil.KEY_TEXT_FONT)) {
            1 -> findViewById<RadioButton>(R.id.rb_font_1)?.isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_font_2)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_font_3)?.isChecked = true
            4 -> findViewById<RadioButton>(R.id.rb_font_4)?.isChecked = true
            5 -> findViewById<RadioButton>(R.id.rb_font_5)?.isChecked = true
            6 -> findViewById<RadioButton>(R.id.rb_font_6)?.isChecked = true
            7 -> findViewById<RadioButton>(R.id.rb_font_7)?.isChecked = true
            8 -> findViewById<RadioButton>(R.id.rb_font_8)?.isChecked = true
            9 -> findViewById<RadioButton>(R.id.rb_font_9)?.isChecked = true
            10 -> findViewById<RadioButton>(R.id.rb_font_10)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.rb_font_default)?.isChecked = true
        }
        findViewById<CheckBox>(R.id.cb_effect_bold)?.isChecked = SpUtil.getBoolean(SpUtil.KEY_EFFECT_BOLD) == true
        findViewById<CheckBox>(R.id.cb_effect_italic)?.isChecked = SpUtil.getBoolean(SpUtil.KEY_EFFECT_ITALIC) == true
        // Floats are compared exactly: 4.0f, 10.0f and 13.0f pick rb_speed_5, rb_speed_15 and
        // rb_speed_20. Anything else, including the 7.0f the listener sends for rb_speed_10,
        // selects rb_speed_10.
        when (SpUtil.getFloat(SpUtil.KEY_TEXT_SPEED)) {
            4.0f -> findViewById<RadioButton>(R.id.rb_speed_5)?.isChecked = true
            10.0f -> findViewById<RadioButton>(R.id.rb_speed_15)?.isChecked = true
            13.0f -> findViewById<RadioButton>(R.id.rb_speed_20)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.rb_speed_10)?.isChecked = true
        }
        // Same exact matching; 0.64f has its own branch and is also the fallback, so an unset or
        // unknown size shows rb_size_64, agreeing with the initial textSize.
        when (SpUtil.getFloat(SpUtil.KEY_TEXT_SIZE)) {
            0.24f -> findViewById<RadioButton>(R.id.rb_size_24)?.isChecked = true
            0.36f -> findViewById<RadioButton>(R.id.rb_size_36)?.isChecked = true
            0.48f -> findViewById<RadioButton>(R.id.rb_size_48)?.isChecked = true
            0.64f -> findViewById<RadioButton>(R.id.rb_size_64)?.isChecked = true
            0.72f -> findViewById<RadioButton>(R.id.rb_size_72)?.isChecked = true
            0.8f -> findViewById<RadioButton>(R.id.rb_size_max)?.isChecked = true
            else -> findViewById<RadioButton>(R.id.rb_size_64)?.isChecked = true
        }
        // Unlike the text colour there is no fallback, so an unknown or missing value leaves the
        // background colour group with nothing checked. Checking a button here also clears the gif
        // group through the colour listener.
        when (SpUtil.getString(SpUtil.KEY_BACKGROUND_COLOR)) {
            "#000000" -> findViewById<RadioButton>(R.id.rb_bg_000000)?.isChecked = true
            "#007975" -> findViewById<RadioButton>(R.id.rb_bg_007975)?.isChecked = true
            "#27aeb0" -> findViewById<RadioButton>(R.id.rb_bg_27aeb0)?.isChecked = true
            "#2efd54" -> findViewById<RadioButton>(R.id.rb_bg_2efd54)?.isChecked = true
            "#4733d9" -> findViewById<RadioButton>(R.id.rb_bg_4733d9)?.isChecked = true
            "#3aceff" -> findViewById<RadioButton>(R.id.rb_bg_3aceff)?.isChecked = true
            "#7424d8" -> findViewById<RadioButton>(R.id.rb_bg_7424d8)?.isChecked = true
            "#7d63ff" -> findViewById<RadioButton>(R.id.rb_bg_7d63ff)?.isChecked = true
            "#af07ba" -> findViewById<RadioButton>(R.id.rb_bg_af07ba)?.isChecked = true
            "#e63dff" -> findViewById<RadioButton>(R.id.rb_bg_e63dff)?.isChecked = true
            "#ea610f" -> findViewById<RadioButton>(R.id.rb_bg_ea610f)?.isChecked = true
            "#ff06fc" -> findViewById<RadioButton>(R.id.rb_bg_ff06fc)?.isChecked = true
            "#ff4445" -> findViewById<RadioButton>(R.id.rb_bg_ff4445)?.isChecked = true
        }
        // The default of -1 matches no branch, so with no stored gif none is checked. This runs
        // after the colour restore, and checking a gif clears the colour group, so if both keys
        // are stored the gif is the one shown and sent last.
        when (SpUtil.getInt(SpUtil.KEY_BACKGROUND_GIF, -1)) {
            0 -> findViewById<RadioButton>(R.id.rb_bg_gif1)?.isChecked = true
            1 -> findViewById<RadioButton>(R.id.rb_bg_gif2)?.isChecked = true
            2 -> findViewById<RadioButton>(R.id.rb_bg_gif3)?.isChecked = true
            3 -> findViewById<RadioButton>(R.id.rb_bg_gif4)?.isChecked = true
            4 -> findViewById<RadioButton>(R.id.rb_bg_gif5)?.isChecked = true
            5 -> findViewById<RadioButton>(R.id.rb_bg_gif6)?.isChecked = true
        }

        // Each custom-font button is drawn in its own font so the list previews itself;
        // createFromAsset throws if a path in fontList is missing from the app's assets.
        findViewById<RadioButton>(R.id.rb_font_1)?.typeface = Typeface.createFromAsset(activity.assets, fontList[1])
        findViewById<RadioButton>(R.id.rb_font_2)?.typeface = Typeface.createFromAsset(activity.assets, fontList[2])
        findViewById<RadioButton>(R.id.rb_font_3)?.typeface = Typeface.createFromAsset(activity.assets, fontList[3])
        findViewById<RadioButton>(R.id.rb_font_4)?.typeface = Typeface.createFromAsset(activity.assets, fontList[4])
        findViewById<RadioButton>(R.id.rb_font_5)?.typeface = Typeface.createFromAsset(activity.assets, fontList[5])
        findViewById<RadioButton>(R.id.rb_font_6)?.typeface = Typeface.createFromAsset(activity.assets, fontList[6])
        findViewById<RadioButton>(R.id.rb_font_7)?.typeface = Typeface.createFromAsset(activity.assets, fontList[7])
        findViewById<RadioButton>(R.id.rb_font_8)?.typeface = Typeface.createFromAsset(activity.assets, fontList[8])
        findViewById<RadioButton>(R.id.rb_font_9)?.typeface = Typeface.createFromAsset(activity.assets, fontList[9])
        findViewById<RadioButton>(R.id.rb_font_10)?.typeface = Typeface.createFromAsset(activity.assets, fontList[10])
    }

    /**
     * Registers one listener per control. Each turns the checked id into the value the view model
     * takes, so the ids and values here and the values matched in the restore in init have to be
     * kept in step.
     */
    private fun initListener() {
        findViewById<TabLayout>(R.id.tab_indicator)?.addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is the text panel and 1 the background panel, and exactly one is
                // shown. The !! means both scroll views must exist in the layout or a tab change
                // crashes. Any other position does nothing.
                when(tab?.position){
                    0 -> {
                        findViewById<NestedScrollView>(R.id.layout_subtitle)!!.show()
                        findViewById<NestedScrollView>(R.id.layout_background)!!.hide()
                    }
                    1 -> {
                        findViewById<NestedScrollView>(R.id.layout_subtitle)!!.hide()
                        findViewById<NestedScrollView>(R.id.layout_background)!!.show()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // Checking one of 3D and neon unchecks the other, which runs the other's listener and
        // sends false for it before this listener sends true. Unchecking sends only false.
        findViewById<CheckBox>(R.id.cb_effect_3d)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_effect_neon)?.isChecked = false
            }
            viewModel.setEffect3D(isChecked)
        }
        findViewById<CheckBox>(R.id.cb_effect_neon)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_effect_3d)?.isChecked = false
            }
            viewModel.setEffectNeon(isChecked)
        }
        findViewById<CheckBox>(R.id.cb_effect_bold)?.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setEffectBold(isChecked)
        }
        findViewById<CheckBox>(R.id.cb_effect_frame)?.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setEffectFrame(isChecked)
        }
        findViewById<CheckBox>(R.id.cb_effect_italic)?.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.setEffectItalic(isChecked)
        }
        // Ids map to the same hex strings the restore in init matches on; an unmatched id,
        // including rb_ffffff, sends white.
        findViewById<RadioGroup>(R.id.rg_colour)?.setOnCheckedChangeListener { group, checkedId ->
            val colour = when (checkedId) {
                R.id.rb_007975 -> "#007975"
                R.id.rb_27aeb0 -> "#27aeb0"
                R.id.rb_2efd54 -> "#2efd54"
                R.id.rb_3aceff -> "#3aceff"
                R.id.rb_4733d9 -> "#4733d9"
                R.id.rb_7424d8 -> "#7424d8"
                R.id.rb_7d63ff -> "#7d63ff"
                R.id.rb_af07ba -> "#af07ba"
                R.id.rb_e63dff -> "#e63dff"
                R.id.rb_ea610f -> "#ea610f"
                R.id.rb_ff06fc -> "#ff06fc"
                R.id.rb_ff4445 -> "#ff4445"
                else -> "#ffffff"
            }
            viewModel.setTextColor(colour)
        }
        // The chosen value is kept in textSize as well as sent. Sizes are fractions; for example
        // rb_size_72 gives 0.72f.
        findViewById<RadioGroup>(R.id.rg_font_size)?.setOnCheckedChangeListener { group, checkedId ->
            textSize = when (checkedId) {
                R.id.rb_size_24 -> 0.24f
                R.id.rb_size_36 -> 0.36f
                R.id.rb_size_48 -> 0.48f
                R.id.rb_size_64 -> 0.64f
                R.id.rb_size_72 -> 0.72f
                R.id.rb_size_max -> 0.8f
                else -> 0.64f
            }
            viewModel.setTextSize(textSize)
        }
        // Returns 0 for the default button, matching index 0 of fontList; a number from 1 to 10 is
        // the fontList index of the chosen asset.
        findViewById<RadioGroup>(R.id.rg_font)?.setOnCheckedChangeListener { group, checkedId ->
            val font = when (checkedId) {
                R.id.rb_font_1 -> 1
                R.id.rb_font_2 -> 2
                R.id.rb_font_3 -> 3
                R.id.rb_font_4 -> 4
                R.id.rb_font_5 -> 5
                R.id.rb_font_6 -> 6
                R.id.rb_font_7 -> 7
                R.id.rb_font_8 -> 8
                R.id.rb_font_9 -> 9
                R.id.rb_font_10 -> 10
                else -> 0
            }
            // Custom fonts are used without the bold and italic effects
            if (font != 0) {
                findViewById<CheckBox>(R.id.cb_effect_bold)?.isChecked = false
                findViewById<CheckBox>(R.id.cb_effect_italic)?.isChecked = false
            }
            viewModel.setTextFont(font)
        }
        // For example, rb_speed_15 sends 10.0f; an id outside the four sends 7.0f, the same as
        // rb_speed_10.
        findViewById<RadioGroup>(R.id.rg_speed)?.setOnCheckedChangeListener { group, checkedId ->
            val speed = when (checkedId) {
                R.id.rb_speed_5 -> 4.0f
                R.id.rb_speed_10 -> 7.0f
                R.id.rb_speed_15 -> 10.0f
                R.id.rb_speed_20 -> 13.0f
                else -> 7.0f
            }
            viewModel.setTextSpeed(speed)
        }
        // When the gif listener calls clearCheck on this group, the group reports an id of -1. The
        // guard at the top returns on that, so no colour is sent and the two groups do not keep
        // clearing each other.
        findViewById<RadioGroup>(R.id.rg_background_color)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId <=0) return@setOnCheckedChangeListener

            // The listener acts only when the reported button exists and is currently checked.
            val checkedRb: RadioButton? = findViewById(checkedId)
            if (checkedRb != null && checkedRb.isChecked) {
                val colour = when (checkedId) {
                    R.id.rb_bg_007975 -> "#007975"
                    R.id.rb_bg_000000 -> "#000000"
                    R.id.rb_bg_27aeb0 -> "#27aeb0"
                    R.id.rb_bg_2efd54 -> "#2efd54"
                    R.id.rb_bg_3aceff -> "#3aceff"
                    R.id.rb_bg_4733d9 -> "#4733d9"
                    R.id.rb_bg_7424d8 -> "#7424d8"
                    R.id.rb_bg_7d63ff -> "#7d63ff"
                    R.id.rb_bg_af07ba -> "#af07ba"
                    R.id.rb_bg_e63dff -> "#e63dff"
                    R.id.rb_bg_ea610f -> "#ea610f"
                    R.id.rb_bg_ff06fc -> "#ff06fc"
                    R.id.rb_bg_ff4445 -> "#ff4445"
                    else -> "000000"
                }
                viewModel.setBackgroundColor(colour)
                // A background colour and a background gif exclude each other
                findViewById<RadioGroup>(R.id.rg_background_gif)?.clearCheck()
            }
        }
        // Mirrors the background colour listener: a gif index from 0 to 5 is sent and the colour
        // group is cleared. The colour group's own listener then sees -1 and returns.
        findViewById<RadioGroup>(R.id.rg_background_gif)?.setOnCheckedChangeListener { group, checkedId ->
            if(checkedId <=0) return@setOnCheckedChangeListener

            val checkedRb: RadioButton? = findViewById(checkedId)
            if (checkedRb != null && checkedRb.isChecked) {
                val gif = when (checkedId) {
                    R.id.rb_bg_gif1 -> 0
                    R.id.rb_bg_gif2 -> 1
                    R.id.rb_bg_gif3 -> 2
                    R.id.rb_bg_gif4 -> 3
                    R.id.rb_bg_gif5 -> 4
                    R.id.rb_bg_gif6 -> 5
                    else -> 0
                }
                viewModel.setBackgroundGif(gif)
                findViewById<RadioGroup>(R.id.rg_background_color)?.clearCheck()
            }
        }
    }

    /**
     * Runs on each focus change, after the sheet is attached, and makes the container around the
     * content transparent so only the layout's own background shows. It relies on that container
     * being a FrameLayout, since the cast throws otherwise.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val parent = sheetView.parent as FrameLayout
        parent.setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Showing a dialog over an activity that is finishing or destroyed would fail because its
     * window is going away, so in that case the call is dropped silently.
     */
    override fun show() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        super.show()
    }
}
