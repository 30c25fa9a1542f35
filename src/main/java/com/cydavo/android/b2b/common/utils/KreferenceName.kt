package com.cydavo.android.b2b.common.utils

import android.content.Context

/**
 * Name of the SharedPreferences file that Kreference keeps every entry in: the package name
 * followed by "_preferences", the same file as the default shared preferences.
 */
fun getDefaultKreferenceName(context: Context): String = context.packageName + "_preferences"
