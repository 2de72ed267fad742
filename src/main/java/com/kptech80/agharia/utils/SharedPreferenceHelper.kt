/*
 * Stores ints in the app's private preferences file, named after its package name. Missing keys
 * read as 0, and saves are applied in the background.
 */
package com.kptech80.agharia.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceHelper(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getInt(key: String): Int {
        return preferences.getInt(key, 0)
    }

    fun saveInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
