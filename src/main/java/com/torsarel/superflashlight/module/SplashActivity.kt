/*
 * Shows the splash layout with the navigation bar visible, then after two seconds on the main
 * thread opens MainActivity and finishes itself.
 */
package com.torsarel.superflashlight.module

import android.os.Bundle
import com.torsarel.superflashlight.R
import com.torsarel.superflashlight.base.BaseActivity
import com.torsarel.superflashlight.utils.ScreenUtil
import com.torsarel.superflashlight.utils.postOnMainThread

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    override fun isFitsSystemWindows(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.showNavigationBar(this)
        postOnMainThread(2000) {
            // The delayed task still runs if the user left during the wait, so it skips navigation
            // once the activity is finishing or destroyed.
            if (isDestroyed || isFinishing) return@postOnMainThread
            MainActivity.launch(this)
            finish()
        }
    }
}
