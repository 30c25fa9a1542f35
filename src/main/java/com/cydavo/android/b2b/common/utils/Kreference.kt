/*
 * Stores strings, numbers, booleans and dates in one private SharedPreferences file whose name
 * comes from getDefaultKreferenceName. Values go in and out by key through get and set, or through
 * property delegates that use the property's name as the key. A Date is saved as its epoch
 * milliseconds in a Long. Every read and write picks its typed SharedPreferences call from the
 * runtime type of the default or the value.
 */
package com.cydavo.android.b2b.common.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.Date
import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object Kreference {

    /**
     * Each factory returns a delegate, so a property declared as "var token by asString(ctx)"
     * reads and writes the key "token".
     */
    fun asString(context: Context, default: String = ""): ReadWriteProperty<Any?, String> =
        PreferenceDelegate(context, default)

    fun asLong(context: Context, defaultValue: Long = 0): ReadWriteProperty<Any?, Long> =
        PreferenceDelegate(context, defaultValue)

    fun asInt(context: Context, defaultValue: Int = 0): ReadWriteProperty<Any?, Int> =
        PreferenceDelegate(context, defaultValue)

    fun asFloat(context: Context, defaultValue: Float = 0F): ReadWriteProperty<Any?, Float> =
        PreferenceDelegate(context, defaultValue)

    fun asBoolean(context: Context, defaultValue: Boolean = false): ReadWriteProperty<Any?, Boolean> =
        PreferenceDelegate(context, defaultValue)

    /**
     * The default Date(0) is the epoch, which is what a missing key reads as.
     */
    fun asDate(context: Context, default: Date = Date(0)): ReadWriteProperty<Any?, Date> =
        PreferenceDelegate(context, default)


    fun <T> get(context: Context, key: String, default: T): T =
        getPreference(context, getDefaultKreferenceName(context))
            .run { getPrefValue(this, key, default) }

    /**
     * Builds an editor, writes one value and commits it with apply. A value of an unsupported type
     * writes nothing.
     */
    fun <T> set(context: Context, key: String, value: T) =
        getPreference(context, getDefaultKreferenceName(context))
            .edit()
            .run { setPrefValue(this, key, value); this }
            .apply()

    /**
     * Removes every key in the default file, not only the keys that were written through
     * delegates.
     */
    fun clearAll(context: Context) =
        getPreference(context, getDefaultKreferenceName(context))
            .edit()
            .run {
                clear()
                apply()
            }


    /**
     * Uses the application context, so the preferences do not hold a reference to an Activity.
     */
    private fun getPreference(context: Context, name: String) =
        context.applicationContext
            .getSharedPreferences(name, Context.MODE_PRIVATE)


    private fun <T> getPrefValue(
        preference: SharedPreferences,
        name: String,
        default: T
    ): T = with(preference) {
        // The default decides the getter. A key stored under another type makes SharedPreferences
        // throw ClassCastException.
        val value = when (default) {
            is String -> getString(name, default)
            is Float -> getFloat(name, default)
            is Int -> getInt(name, default)
            is Boolean -> getBoolean(name, default)
            is Long -> getLong(name, default)
            is Date -> Date(getLong(name, default.time))
            else -> error("Not supported Preference type.")
        }
        value
    } as T


    private fun <T> setPrefValue(
        editor: SharedPreferences.Editor,
        name: String,
        value: T
    ) {
        with(editor) {
            when (value) {
                is String -> putString(name, value)
                is Float -> putFloat(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Long -> putLong(name, value)
                is Date -> putLong(name, value.time)
                else -> null
            }
        }
    }


    private class PreferenceDelegate<T>(appContext: Context, val defaultValue: T) : ReadWriteProperty<Any?, T> {
        private var value: T = defaultValue
        /**
         * NONE means the lazy values are unsynchronized. The file is opened on first access.
         */
        val prefName by lazy(LazyThreadSafetyMode.NONE) { getDefaultKreferenceName(appContext) }
        val sharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
            appContext.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE
            )
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // Reads the stored value on every access, so a change made by set or by another
            // delegate is seen right away.
            value = getPrefValue(sharedPreferences, property.name, defaultValue)
            return value
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
            with(sharedPreferences) {
                edit().run {
                    setPrefValue(this, property.name, value)
                    this@PreferenceDelegate.value = value
                    // apply writes to disk asynchronously, but later reads in the same process
                    // already see the new value.
                    apply()
                }
            }
    }

}
