/*
 * Shows user text as a scrolling marquee at full screen brightness over a colour or GIF
 * background, styled from a shared TextViewModel. onCreate raises the brightness, attaches the
 * view listeners, subscribes to the view model's LiveData, then loads the saved text into both the
 * marquee and the input field. Text confirmed with the IME done action is saved through SpUtil and
 * restarts the marquee. EditTextDialog gets the same view model instance that the observers read.
 * Tapping the marquee switches between a bare view and the edit controls, or only dismisses the
 * keyboard when it is up.
 */
package com.torsarel.superflashlight.module

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider
import com.torsarel.superflashlight.R
import com.torsarel.superflashlight.base.BaseActivity
import com.torsarel.superflashlight.ext.hide
import com.torsarel.superflashlight.ext.setBlockingOnClickListener
import com.torsarel.superflashlight.ext.show
import com.torsarel.superflashlight.ext.showIf
import com.torsarel.superflashlight.utils.LogUtil
import com.torsarel.superflashlight.utils.ScreenUtil
import com.torsarel.superflashlight.utils.SpUtil
import com.torsarel.superflashlight.widget.MarqueeTextView
import pl.droidsonroids.gif.GifImageView

class NeonTextActivity : BaseActivity(R.layout.activity_neon_text) {

    /**
     * Built on first access; initListener reaches it first, through the lazy editTextDialog.
     */
    private val viewModel: TextViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)
            .get(TextViewModel::class.java)
    }

    /**
     * True while the edit controls and system UI are visible; flipped by each marquee tap that is
     * not used to dismiss the keyboard.
     */
    private var isShow: Boolean = true
    /**
     * Set by onKeyboardStatus; while false, a marquee tap only hides the keyboard.
     */
    private var isKeyboardHide: Boolean = true


    /**
     * Read once at construction and used as the multiplier that turns textSize into pixels.
     */
    private val screenWidth: Int = ScreenUtil.getScreenWidth()

    //设置字体
    private val fontList: List<String> by lazy {
        // Looked up by the index from viewModel.textFont; a blank entry selects Typeface.DEFAULT
        // instead of loading an asset, and an index past the end throws.
        mutableListOf<String>().apply {
            add("")
            add("fonts/action_force.ttf")
            add("fonts/air_mitalic.ttf")
            add("fonts/alger.TTF")
            add("fonts/arruba.TTF")
            add("fonts/bauhs93.TTF")
            add("fonts/cain.TTF")
            add("fonts/cameeb.TTF")
            add("fonts/capture_it.ttf")
            add("fonts/consolai.ttf")
            add("fonts/digifaw.ttf")
        }
    }

    private val gifList: List<Int> by lazy {
        // Looked up by the index from viewModel.backgroundGif, so that index must stay within
        // these six entries.
        mutableListOf<Int>().apply {
            add(R.drawable.pic1)
            add(R.drawable.pic2)
            add(R.drawable.pic3)
            add(R.drawable.pic4)
            add(R.drawable.pic5)
            add(R.drawable.pic6)
        }
    }

    /**
     * Gets this activity's view model; its dismiss listener is attached in initListener.
     */
    private val editTextDialog: EditTextDialog by lazy {
        EditTextDialog(this, viewModel)
    }
    /**
     * Last colour from viewModel.textColor, kept so the neon and flat shadows can be tinted to
     * match the text.
     */
    private var textColor: String = "#ffffff"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenUtil.setCurrentScreenBrightness(this, 255)

        initListener()
        initObserve()

        initText()
    }

    private fun initListener() {
        // Undoes the hiding done by the btn_edit click; the clear button comes back only when the
        // input holds non-blank text.
        editTextDialog.setOnDismissListener {
            findViewById<Group>(R.id.group_edit)?.show()
            findViewById<AppCompatImageView>(R.id.iv_clear)
                ?.showIf(!findViewById<AppCompatEditText>(R.id.et_text_input)?.text.isNullOrBlank())
        }

        findViewById<AppCompatImageButton>(R.id.btn_switch_light)?.setBlockingOnClickListener {
            finish()
        }

        findViewById<AppCompatImageView>(R.id.btn_edit)?.setBlockingOnClickListener {
            editTextDialog.show()
            findViewById<Group>(R.id.group_edit)?.hide()
            findViewById<AppCompatImageView>(R.id.iv_clear)?.hide()
        }

        // Only the done action is handled. Blank text is consumed without saving or hiding the
        // keyboard, and other actions return false so default handling runs.
        findViewById<AppCompatEditText>(R.id.et_text_input)?.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val text = textView.text
                LogUtil.d("TAG", "text = $text")
                if (text.isNullOrBlank()) return@setOnEditorActionListener true
                // Saved so initText restores it on the next launch.
                SpUtil.put(SpUtil.KEY_TEXT_VALUE, text.toString())
                findViewById<MarqueeTextView>(R.id.marqueeTextView).run {
                    initTextView(text.toString())
                    startScroll()
                }
                ScreenUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_text_input))
                return@setOnEditorActionListener true
            }
            false
        }

        findViewById<AppCompatEditText>(R.id.et_text_input)?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Keeps the clear button visible exactly while the input is non-blank.
                findViewById<AppCompatImageView>(R.id.iv_clear)?.showIf(!s?.toString().isNullOrBlank())
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })

        findViewById<AppCompatImageView>(R.id.iv_clear)?.setBlockingOnClickListener {
            // Setting the text fires the TextWatcher above, which hides the clear button.
            findViewById<AppCompatEditText>(R.id.et_text_input)?.setText("")
        }

        findViewById<MarqueeTextView>(R.id.marqueeTextView)?.setOnClickListener {
            // With the keyboard up, the tap only dismisses it and isShow stays unchanged.
            if (isKeyboardHide.not()) {
                ScreenUtil.hideKeyboard(findViewById<AppCompatEditText>(R.id.et_text_input))
                return@setOnClickListener
            }
            // Shown only when currently hidden, so each tap toggles them; e.g. isShow true hides
            // the group, the light button, the system UI and the clear button, then isShow becomes
            // false.
            findViewById<Group>(R.id.group_edit)?.showIf(!isShow)
            findViewById<AppCompatImageButton>(R.id.btn_switch_light)?.showIf(!isShow)

            if (isShow) {
                ScreenUtil.hideSystemUI(this)
                findViewById<AppCompatImageView>(R.id.iv_clear)?.hide()
            } else {
                ScreenUtil.showSystemUI(this)
                findViewById<AppCompatImageView>(R.id.iv_clear)
                    ?.showIf(!findViewById<AppCompatEditText>(R.id.et_text_input)?.text.isNullOrBlank())
            }
            isShow = !isShow
        }
    }

    private fun initObserve() {
        // 3D and neon both call setShadowLayer, so whichever observer fires last decides the
        // shadow; 3D offsets it by -5,-5 in R.color.main.
        viewModel.effect3D.observe(this) {
            if (it) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setShadowLayer(3F, -5F, -5F, resources.getColor(R.color.main))
            } else {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setShadowLayer(0F, 0F, 0F, Color.parseColor(textColor))
            }
        }
        viewModel.effectNeon.observe(this) {
            findViewById<MarqueeTextView>(R.id.marqueeTextView)
                ?.setShadowLayer(if (it) 25F else 0F, 0F, 0F, Color.parseColor(textColor))
        }
        // Bold and italic each read the other's current value to pick the combined style, e.g.
        // bold true with italic true gives BOLD_ITALIC. These set a default-family typeface, so
        // they and textFont overwrite each other's result.
        viewModel.effectBold.observe(this) {
            if (viewModel.effectItalic.value == true) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.defaultFromStyle(if (it) Typeface.BOLD_ITALIC else Typeface.ITALIC))
            } else {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.defaultFromStyle(if (it) Typeface.BOLD else Typeface.NORMAL))
            }
        }
        // Resource 0 removes the frame background.
        viewModel.effectFrame.observe(this) {
            findViewById<MarqueeTextView>(R.id.marqueeTextView)
                ?.setBackgroundResource(if (it) R.drawable.frame else 0)
        }
        viewModel.effectItalic.observe(this) {
            if (viewModel.effectBold.value == true) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.defaultFromStyle(if (it) Typeface.BOLD_ITALIC else Typeface.BOLD))
            } else {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.defaultFromStyle(if (it) Typeface.ITALIC else Typeface.NORMAL))
            }
        }

        viewModel.textColor.observe(this) {
            // A null colour is ignored; the value is stored first so later shadow updates use it.
            textColor = it ?: return@observe
            findViewById<MarqueeTextView>(R.id.marqueeTextView)
                ?.setTextColor(Color.parseColor(it))
            // Re-tints an active neon glow to the new colour.
            if (viewModel.effectNeon.value == true) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setShadowLayer(25F, 0F, 0F, Color.parseColor(textColor))

            }
        }

        viewModel.textSize.observe(this) {
            // The value is a fraction of screen width in pixels, e.g. 0.1 on a 1080-pixel-wide
            // screen gives 108 px; zero or negative values are ignored.
            if (it > 0) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * it)
            }
        }

        viewModel.textFont.observe(this) {
            val fontName = fontList[it]
            if (fontName.isBlank()) {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.DEFAULT)
            } else {
                findViewById<MarqueeTextView>(R.id.marqueeTextView)
                    ?.setTypeface(Typeface.createFromAsset(assets, fontName))
            }
        }

        viewModel.textSpeed.observe(this) {
            findViewById<MarqueeTextView>(R.id.marqueeTextView)
                ?.setTextSpeed(it)
        }

        viewModel.backgroundColor.observe(this) {
            // Clears any GIF first so the plain colour is not covered by it.
            val ivBg = findViewById<GifImageView>(R.id.iv_bg)
            ivBg?.setImageDrawable(null)
            ivBg?.setBackgroundColor(Color.parseColor(it))
        }

        viewModel.backgroundGif.observe(this) {
            val ivBg = findViewById<GifImageView>(R.id.iv_bg)
            // The GIF is drawn as the image, over any background colour set earlier.
            ivBg?.setImageResource(gifList[it])
        }
    }


    private fun initText() {
        // Falls back to a placeholder when nothing non-blank was saved; the placeholder is also
        // put into the input field.
        val text = SpUtil.getString(SpUtil.KEY_TEXT_VALUE)
            .takeUnless { it.isNullOrBlank() }
            ?: "Please enter text"
        findViewById<MarqueeTextView>(R.id.marqueeTextView).run {
            initTextView(text)
            startScroll()
        }
        findViewById<AppCompatEditText>(R.id.et_text_input)
            ?.setText(text)
    }

    override fun onResume() {
        // Paired with onPause, so the marquee scrolls only while the activity is in the
        // foreground.
        findViewById<MarqueeTextView>(R.id.marqueeTextView)?.startScroll()
        super.onResume()
    }

    override fun onPause() {
        findViewById<MarqueeTextView>(R.id.marqueeTextView)?.stopScroll()
        super.onPause()
    }

    override fun isAdjustResize(): Boolean = true

    override fun isFitsSystemWindows(): Boolean = false

    override fun finish() {
        super.finish()
        // Called after finish to suppress the exit animation.
        overridePendingTransition(0, 0)
    }

    override fun onKeyboardStatus(hide: Boolean) {
        // Records keyboard state for the marquee tap handler; clearing focus on hide takes the
        // cursor out of the input.
        isKeyboardHide = hide
        if (hide) {
            findViewById<AppCompatEditText>(R.id.et_text_input)?.clearFocus()
        }
    }
}
