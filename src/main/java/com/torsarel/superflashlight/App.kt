/*
 * Application subclass whose onCreate runs the framework's setup first, then initializes MMKV with
 * this context.
 */
package com.torsarel.superflashlight

import android.app.Application
import com.tencent.mmkv.MMKV

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // SpUtil reads and writes through MMKV, so it is set up before any screen starts.
        MMKV.initialize(this)
    }
}
