/*
 * Shared by MainActivityTest and Start, which call it before any screen touches the camera, so
 * torch calls find camera "0".
 */
package com.torsarel.superflashlight

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The device's part: camera "0" with a flash unit, which Robolectric's camera manager lacks.
 */
fun addFlashCamera(context: Context) {
    val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
    // This key being true is what marks the camera as having a flash.
    shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
    shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
}
