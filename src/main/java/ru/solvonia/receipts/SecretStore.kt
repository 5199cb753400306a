/*
 * Reading an absent name gives null. put and remove commit through apply, which changes memory at
 * once and the disk later.
 */
package ru.solvonia.receipts

import android.content.Context

/**
 * Secrets in the app's private preferences, out of reach of other apps.
 */
class SecretStore(context: Context) {
    private val prefs = context.getSharedPreferences("secrets", Context.MODE_PRIVATE)

    fun get(name: String): String? = prefs.getString(name, null)

    fun put(name: String, value: String) = prefs.edit().putString(name, value).apply()

    fun remove(name: String) = prefs.edit().remove(name).apply()
}
