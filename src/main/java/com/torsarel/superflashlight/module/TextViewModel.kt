/*
 * Holds the text-display settings, writing each change to persistent storage through SpUtil and
 * publishing it through its own LiveData for observing screens. Every setter persists first,
 * except the frame effect, and then calls postValue. postValue may be called from any thread and
 * delivers on the main thread, so several quick posts can collapse into the last one. The LiveData
 * fields start empty, and nothing here reads the stored values back. Some setters also change a
 * second stored key, which keeps 3D/neon and background color/gif from both staying active.
 */
package com.torsarel.superflashlight.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torsarel.superflashlight.base.BaseViewModel
import com.torsarel.superflashlight.utils.SpUtil
import javax.inject.Inject

class TextViewModel @Inject constructor() : BaseViewModel() {

    private val _effect3D = MutableLiveData<Boolean>()
    val effect3D: LiveData<Boolean> = _effect3D

    private val _effectNeon = MutableLiveData<Boolean>()
    val effectNeon: LiveData<Boolean> = _effectNeon

    private val _effectBold = MutableLiveData<Boolean>()
    val effectBold: LiveData<Boolean> = _effectBold

    private val _effectFrame = MutableLiveData<Boolean>()
    val effectFrame: LiveData<Boolean> = _effectFrame

    private val _effectItalic = MutableLiveData<Boolean>()
    val effectItalic: LiveData<Boolean> = _effectItalic

    private val _textColor = MutableLiveData<String?>()
    val textColor: LiveData<String?> = _textColor

    private val _textSize = MutableLiveData<Float>()
    val textSize: LiveData<Float> = _textSize

    private val _textFont = MutableLiveData<Int>()
    val textFont: LiveData<Int> = _textFont

    private val _textSpeed = MutableLiveData<Float>()
    val textSpeed: LiveData<Float> = _textSpeed

    private val _backgroundColor = MutableLiveData<String?>()
    val backgroundColor: LiveData<String?> = _backgroundColor

    private val _backgroundGif = MutableLiveData<Int>()
    val backgroundGif: LiveData<Int> = _backgroundGif


    /**
     * Turning 3D on clears the stored neon flag, so the next load sees only 3D. Turning 3D off
     * leaves neon as it was. Only the stored flag changes here; effectNeon is not posted.
     */
    fun setEffect3D(value: Boolean) {
        if (value) {
            //当开启Effect3D时关闭EffectNeon
            SpUtil.put(SpUtil.KEY_EFFECT_NEON, false)
        }
        SpUtil.put(SpUtil.KEY_EFFECT_3D, value)
        _effect3D.postValue(value)
    }

    /**
     * This mirrors setEffect3D. Turning neon on clears the stored 3D flag, and turning it off
     * leaves 3D as it was.
     */
    fun setEffectNeon(value: Boolean) {
        if (value) {
            //当开启EffectNeon时关闭Effect3D
            SpUtil.put(SpUtil.KEY_EFFECT_3D, false)
        }
        SpUtil.put(SpUtil.KEY_EFFECT_NEON, value)
        _effectNeon.postValue(value)
    }

    fun setEffectBold(value: Boolean) {
        SpUtil.put(SpUtil.KEY_EFFECT_BOLD, value)
        _effectBold.postValue(value)
    }

    /**
     * Kept only in memory, since nothing is written to SpUtil.
     */
    fun setEffectFrame(value: Boolean) {
        _effectFrame.postValue(value)
    }

    fun setEffectItalic(value: Boolean) {
        SpUtil.put(SpUtil.KEY_EFFECT_ITALIC, value)
        _effectItalic.postValue(value)
    }

    fun setTextColor(value: String) {
        SpUtil.put(SpUtil.KEY_TEXT_COLOR, value)
        _textColor.postValue(value)
    }

    fun setTextSize(value: Float) {
        SpUtil.put(SpUtil.KEY_TEXT_SIZE, value)
        _textSize.postValue(value)
    }

    fun setTextFont(value: Int) {
        SpUtil.put(SpUtil.KEY_TEXT_FONT, value)
        _textFont.postValue(value)
    }

    fun setTextSpeed(value: Float) {
        SpUtil.put(SpUtil.KEY_TEXT_SPEED, value)
        _textSpeed.postValue(value)
    }

    /**
     * Picking a color stores -1 as the gif, so the stored background is the color.
     */
    fun setBackgroundColor(value: String) {
        SpUtil.put(SpUtil.KEY_BACKGROUND_COLOR, value)
        SpUtil.put(SpUtil.KEY_BACKGROUND_GIF, -1)
        _backgroundColor.postValue(value)
    }

    /**
     * Picking a gif overwrites the stored color with an empty string. The gif index is kept, for
     * example 3, and that gif becomes the stored background.
     */
    fun setBackgroundGif(value: Int) {
        SpUtil.put(SpUtil.KEY_BACKGROUND_COLOR, "")
        SpUtil.put(SpUtil.KEY_BACKGROUND_GIF, value)
        _backgroundGif.postValue(value)
    }
}
