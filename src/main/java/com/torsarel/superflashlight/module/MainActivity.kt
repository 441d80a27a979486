/*
 * Drives a flashlight screen with three toggles that exclude each other: steady light, fast strobe
 * and an SOS pattern. Checking a toggle unchecks the other two and posts a message to a
 * main-looper handler. The handler switches the torch, and for strobe and SOS it reposts itself
 * with a delay so the pattern keeps running. Unchecking a toggle clears all pending messages and
 * turns the torch off.
 */
package com.torsarel.superflashlight.module

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import com.torsarel.superflashlight.R
import com.torsarel.superflashlight.base.InjectActivity
import com.torsarel.superflashlight.ext.setBlockingOnClickListener
import com.torsarel.superflashlight.utils.ScreenUtil

class MainActivity : InjectActivity<MainViewModel>(R.layout.activity_main) {

    /**
     * The message codes share values: LIGHT and OFF are both 0, and SHARP and ON are both 1, so a
     * constant's meaning depends on whether it is used as what, obj or arg2.
     */
    companion object {
        const val OFF = 0
        const val ON = 1
        const val SHARP = 1
        const val SOS = 2
        const val LIGHT = 0

        /**
         * A null context does nothing.
         */
        fun launch(context: Context?) {
            context?.let {
                val intent = Intent(it, MainActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    private var camera: Camera? = null
    // SOS 模式每一步的亮/灭时长（毫秒），按顺序循环使用
    val sosSpeed = arrayOf(300L, 300L, 300L, 300L, 300L, 600L, 600L, 600L, 600L, 600L, 600L, 600L,
            300L, 300L, 300L, 300L, 300L, 800L)


    private val vibrator by lazy {
        getSystemService(VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * This is only created on Lollipop and later, and the torch methods read it only on M and
     * later, where it is always present.
     */
    private val cameraManager: CameraManager? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSystemService(CAMERA_SERVICE) as CameraManager
        } else {
            null
        }
    }

    /**
     * The handler runs on the main looper, so torch calls and rescheduling happen on the UI
     * thread, and returning true marks each message as handled.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                // Steady mode turns the torch on once and posts nothing further.
                LIGHT -> {
                    openFlashlight()
                }
                SHARP -> {
                    // obj holds the phase to apply now, and each phase schedules the opposite one,
                    // so the loop runs until removeCallbacksAndMessages clears it.
                    if (msg.obj == ON) {
                        openFlashlight()
                        // Each half-cycle lasts 100 ms, so the light flashes five times a second.
                        handler.sendMessageDelayed(Message.obtain(handler, SHARP, OFF), 100)
                    } else {
                        closeFlashlight()
                        handler.sendMessageDelayed(Message.obtain(handler, SHARP, ON), 100)
                    }
                }
                SOS -> {
                    // arg1 counts steps and picks the duration modulo the array length, and arg2
                    // is the phase. Starting at step 0 with ON, step 0 is lit for 300 ms, step 1
                    // is dark for 300 ms, and step 17 is dark for 800 ms. Step 18 maps back to
                    // index 0 and is lit, because the 18 entries keep even steps lit.
                    val step = msg.arg1
                    val speed = sosSpeed[step % sosSpeed.size]
                    if (msg.arg2 == ON) {
                        openFlashlight()
                        handler.sendMessageDelayed(
                            Message.obtain(handler, SOS, step + 1, OFF),
                            speed
                        )
                    } else {
                        closeFlashlight()
                        handler.sendMessageDelayed(
                            Message.obtain(handler, SOS, step + 1, ON),
                            speed
                        )
                    }
                }
            }
            true
        }
    }

    /**
     * Gives a 30 ms buzz on each toggle change, using VibrationEffect from O onward and the older
     * duration call before it.
     */
    private fun vibrate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(30 /*30ms*/, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(30 /*30ms*/)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ScreenUtil.setCurrentScreenBrightness(this, 255)

        // Unchecking the other toggles fires their listeners, which remove all pending messages,
        // so doing it before posting keeps the new message from being wiped.
        findViewById<AppCompatToggleButton>(R.id.toggle_flashlight)?.setOnCheckedChangeListener { buttonView, isChecked ->
            vibrate()
            if (isChecked) {
                findViewById<AppCompatToggleButton>(R.id.toggle_sharp_flash)?.isChecked = false
                findViewById<AppCompatToggleButton>(R.id.toggle_sos)?.isChecked = false
                handler.sendEmptyMessage(LIGHT)
            } else {
                handler.removeCallbacksAndMessages(null)
                closeFlashlight()
            }
        }

        findViewById<AppCompatToggleButton>(R.id.toggle_sharp_flash)?.setOnCheckedChangeListener { buttonView, isChecked ->
            vibrate()
            if (isChecked) {
                findViewById<AppCompatToggleButton>(R.id.toggle_flashlight)?.isChecked = false
                findViewById<AppCompatToggleButton>(R.id.toggle_sos)?.isChecked = false
                handler.sendMessage(Message.obtain(handler, SHARP, ON))
            } else {
                handler.removeCallbacksAndMessages(null)
                closeFlashlight()
            }
        }

        findViewById<AppCompatToggleButton>(R.id.toggle_sos)?.setOnCheckedChangeListener { buttonView, isChecked ->
            vibrate()
            if (isChecked) {
                findViewById<AppCompatToggleButton>(R.id.toggle_flashlight)?.isChecked = false
                findViewById<AppCompatToggleButton>(R.id.toggle_sharp_flash)?.isChecked = false
                handler.sendMessage(Message.obtain(handler, SOS, 0, ON))
            } else {
                handler.removeCallbacksAndMessages(null)
                closeFlashlight()
            }
        }

        findViewById<AppCompatImageButton>(R.id.btn_switch_text)?.setBlockingOnClickListener {
            startActivity(Intent(this, NeonTextActivity::class.java))
            overridePendingTransition(0, 0)
        }

        findViewById<AppCompatTextView>(R.id.tv_title)?.let {
            it.typeface = Typeface.createFromAsset(assets, "fonts/cameeb.TTF")
        }

    }

    /**
     * 打开闪光灯
     */
    fun openFlashlight() {
        // On M and later the torch is set through CameraManager on camera id "0". Below M, the
        // legacy Camera is opened only when the device lists the flash feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager?.setTorchMode("0", true)
        } else {
            if (camera == null) {
                // 判断是否有闪光灯
                for (info in packageManager.systemAvailableFeatures) {
                    if ("android.hardware.camera.flash" == info.name) {
                        camera = Camera.open()
                    }
                }
            }
            // If no camera was opened, nothing happens. Otherwise torch flash mode is applied and
            // the preview is started so the light comes on.
            camera?.let { camera ->
                val mParameters = camera.parameters
                mParameters?.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                camera.parameters = mParameters
                camera.startPreview()
            }
        }
    }

    /**
     * 关闭闪关灯
     */
    fun closeFlashlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager?.setTorchMode("0", false)
        } else {
            // Releasing and clearing the camera means the next openFlashlight call opens it again.
            camera?.stopPreview()
            camera?.release()
            camera = null
        }
    }

    /**
     * Unchecking the toggles before pausing runs their listeners, which stop any running pattern
     * and turn the torch off.
     */
    override fun onPause() {
        findViewById<AppCompatToggleButton>(R.id.toggle_flashlight)?.isChecked = false
        findViewById<AppCompatToggleButton>(R.id.toggle_sharp_flash)?.isChecked = false
        findViewById<AppCompatToggleButton>(R.id.toggle_sos)?.isChecked = false
        super.onPause()
    }


}
