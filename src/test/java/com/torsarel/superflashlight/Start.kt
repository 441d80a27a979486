/*
 * A manual launcher rather than a check: it asserts nothing and fails only if an activity cannot
 * be found, built or started.
 */
package com.torsarel.superflashlight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app under Robolectric, its host (`mvn -q test -Dtest=Start`): adds the device's
 * flash camera, launches the manifest's launcher activity, lets its 2 s pass and prints which
 * activity shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        addFlashCamera(app)
        // Uses the manifest's launcher intent; the !! throws if none is declared.
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Builds whatever the splash started after its delay; if nothing started, the intent is
        // null and launching fails.
        launch(shadowOf(splash).nextStartedActivity)
    }

    private fun launch(intent: Intent): Activity {
        // Loads the class the intent names, so no activity is fixed here.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
            .also { println("Showing: ${it.javaClass.simpleName}") }
    }
}
