/*
 * Wraps the default MMKV instance as a key-value store and names the keys the text settings use.
 * The put overloads write strings, numbers, booleans, byte arrays, Parcelables and string sets.
 * The getters read values back with defaults. Every operation goes through the nullable instance,
 * so none of them does anything when that instance is null.
 */
package com.torsarel.superflashlight.utils

import android.os.Parcelable
import com.tencent.mmkv.MMKV
import java.util.Collections

object SpUtil {

    const val KEY_EFFECT_3D = "key_effect_3d"

    const val KEY_EFFECT_NEON = "key_effect_neon"

    const val KEY_EFFECT_BOLD = "key_effect_bold"

    const val KEY_EFFECT_ITALIC = "key_effect_italic"

    const val KEY_TEXT_COLOR = "key_text_color"

    const val KEY_TEXT_SIZE = "key_text_size"

    const val KEY_TEXT_FONT = "key_text_font"

    const val KEY_TEXT_SPEED = "key_text_speed"

    const val KEY_TEXT_VALUE = "key_text_value"

    const val KEY_BACKGROUND_COLOR = "key_background_color"

    const val KEY_BACKGROUND_GIF = "key_background_gif"

    /**
     * Created on first use, so MMKV must already be initialized when any method here first runs.
     */
    private val mmkv: MMKV? by lazy {
        MMKV.defaultMMKV()
    }

    /**
     * A null value, or any type not listed, is dropped without writing, so the old stored value
     * stays. A Char, for example, is ignored.
     */
    fun <T> put(key: String, value: T?) {
        when (value) {
            null -> {
            }

            is String -> {
                mmkv?.encode(key, value)
            }

            is Float -> {
                mmkv?.encode(key, value)
            }

            is Boolean -> {
                mmkv?.encode(key, value)
            }

            is Int -> {
                mmkv?.encode(key, value)
            }

            is Long -> {
                mmkv?.encode(key, value)
            }

            is Double -> {
                mmkv?.encode(key, value)
            }

            is ByteArray -> {
                mmkv?.encode(key, value)
            }
        }
    }

    /**
     * Parcelable arguments resolve to this overload because its bound is more specific than the
     * unbounded put.
     */
    fun <T : Parcelable> put(key: String, t: T?) {
        if (t == null) return
        mmkv?.encode(key, t)
    }

    fun put(key: String, sets: Set<String?>?) {
        if (sets == null) return
        mmkv?.encode(key, sets)
    }

    /**
     * Each getter returns the default when the key is missing and returns null only when there is
     * no MMKV instance.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int? {
        return mmkv?.decodeInt(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double = 0.0): Double? {
        return mmkv?.decodeDouble(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long? {
        return mmkv?.decodeLong(key, defaultValue)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean? {
        return mmkv?.decodeBool(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float = 0.0f): Float? {
        return mmkv?.decodeFloat(key, defaultValue)
    }

    fun getString(key: String, defaultValue: String = ""): String? {
        return mmkv?.decodeString(key, defaultValue)
    }

    fun getByteArray(key: String): ByteArray? {
        return mmkv?.decodeBytes(key)
    }

    fun <T : Parcelable> getParcelable(key: String, tClass: Class<T>): T? {
        return mmkv?.decodeParcelable(key, tClass)
    }

    fun getStringSet(key: String): Set<String?>? {
        // A missing key gives an empty set, not null.
        return mmkv?.decodeStringSet(key, Collections.emptySet())
    }

    fun removeKey(key: String) {
        mmkv?.removeValueForKey(key)
    }

    fun clearAll() {
        mmkv?.clearAll()
    }
}
