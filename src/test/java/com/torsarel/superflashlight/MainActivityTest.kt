/*
 * Robolectric tests for the splash delay and the main screen's three torch toggles: steady, strobe
 * and SOS. The torch state is read from the CameraManager shadow's camera "0", and time is driven
 * by advancing the main looper's clock.
 */
package com.torsarel.superflashlight

import android.hardware.camera2.CameraManager
import android.os.Looper
import android.os.Vibrator
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import com.torsarel.superflashlight.module.MainActivity
import com.torsarel.superflashlight.module.NeonTextActivity
import com.torsarel.superflashlight.module.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val activity by lazy { controller.get() }

    @Before
    fun addDevice() = addFlashCamera(app)

    private fun toggle(id: Int) = activity.findViewById<AppCompatToggleButton>(id)

    private fun torch() = shadowOf(app.getSystemService(CameraManager::class.java)).getTorchMode("0")

    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun splashOpensTheMainScreenAfterTwoSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // The start must come at exactly 2000 ms, not one millisecond earlier.
        advance(1999)
        assertNull(shadowOf(splash).nextStartedActivity)
        advance(1)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashLeftEarlyOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Finishing before the delay ends must cancel the pending start.
        splash.finish()
        advance(2000)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun torchTurnsOnAndOffAtFullBrightness() {
        // SOS is turned on first to show that the flashlight toggle unchecks the other two.
        toggle(R.id.toggle_sos).performClick()
        toggle(R.id.toggle_flashlight).performClick()
        // Runs tasks already posted without moving the clock.
        advance(0)
        assertTrue(torch())
        assertFalse(toggle(R.id.toggle_sos).isChecked)
        assertFalse(toggle(R.id.toggle_sharp_flash).isChecked)
        // Turning on also vibrates for 30 ms, sets full window brightness and shows the title in
        // the bundled font asset.
        assertEquals(30L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(1F, activity.window.attributes.screenBrightness)
        val title = activity.findViewById<AppCompatTextView>(R.id.tv_title).typeface
        assertEquals("fonts/cameeb.TTF", shadowOf(title).fontDescription.familyName)

        toggle(R.id.toggle_flashlight).performClick()
        assertFalse(torch())
    }

    @Test
    fun strobeBlinksInHundredMillisecondHalvesUntilUnchecked() {
        toggle(R.id.toggle_sharp_flash).performClick()
        advance(99)
        assertTrue(torch())
        advance(1)
        assertFalse(torch())
        advance(100)
        assertTrue(torch())
        toggle(R.id.toggle_sharp_flash).performClick()
        advance(1000)
        assertFalse(torch())
    }

    @Test
    fun sosFollowsItsRhythmAndStartsOverAfterTheLastStep() {
        toggle(R.id.toggle_sos).performClick()
        advance(0)
        // Goes two steps past the pattern's end to show it wraps: even steps are on, odd steps
        // off, and each lasts sosSpeed of its index. With ten entries, step 10 uses sosSpeed[0]
        // again and is on.
        for (step in 0 until activity.sosSpeed.size + 2) {
            val on = step % 2 == 0
            // Checks one millisecond before each step ends and again at its end, pinning every
            // duration exactly.
            advance(activity.sosSpeed[step % activity.sosSpeed.size] - 1)
            assertEquals("step $step", on, torch())
            advance(1)
            assertEquals("after step $step", !on, torch())
        }
        toggle(R.id.toggle_sos).performClick()
        advance(1000)
        assertFalse(torch())
    }

    @Test
    fun leavingTheScreenUnchecksAllAndTurnsTheTorchOff() {
        toggle(R.id.toggle_sharp_flash).performClick()
        advance(0)
        // Pausing, as when the screen is left, must stop the strobe, turn the torch off and
        // uncheck every toggle.
        controller.pause()
        advance(1000)
        assertFalse(torch())
        assertFalse(toggle(R.id.toggle_flashlight).isChecked || toggle(R.id.toggle_sharp_flash).isChecked
                || toggle(R.id.toggle_sos).isChecked)
    }

    @Test
    fun textButtonOpensTheTextScreenWhoseLightButtonClosesIt() {
        activity.findViewById<View>(R.id.btn_switch_text).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(NeonTextActivity::class.java.name, intent.component!!.className)
        val text = Robolectric.buildActivity(NeonTextActivity::class.java, intent).setup().get()
        text.findViewById<View>(R.id.btn_switch_light).performClick()
        assertTrue(text.isFinishing)
    }
}
