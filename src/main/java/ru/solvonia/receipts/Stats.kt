/*
 * Stores the statistics consent in the "stats" preferences and posts each event as a small JSON
 * body from a new thread through OkHttp. The first time consent becomes true, one first_start
 * event is sent, and a stored flag keeps it from ever repeating.
 */
package ru.solvonia.receipts

import android.content.Context
import kotlin.concurrent.thread
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Usage statistics: an event carries its name, the version and the edition, and is sent only
 * after the user agreed. A failed send is dropped.
 */
class Stats(context: Context) {
    private val prefs = context.getSharedPreferences("stats", Context.MODE_PRIVATE)
    private val http = OkHttpClient()

    /**
     * True once consent has been set either way, which tells an unanswered question apart from a
     * refusal.
     */
    val asked get() = prefs.contains("consent")

    var consent: Boolean
        get() = prefs.getBoolean("consent", false)
        set(value) {
            prefs.edit().putBoolean("consent", value).apply()
            if (value && !prefs.getBoolean("first_start_sent", false)) {
                prefs.edit().putBoolean("first_start_sent", true).apply()
                event("first_start")
            }
        }

    fun event(name: String) {
        // Checked on every call, so withdrawing consent stops later events at once.
        if (!consent) return
        val body = buildJsonObject {
            put("event", name)
            put("version", BuildConfig.VERSION_NAME)
            put("edition", BuildConfig.EDITION)
        }.toString().toRequestBody("application/json".toMediaType())
        thread {
            runCatching {
                http.newCall(Request.Builder().url("https://telemetry.example/event").post(body).build()).execute().close()
            }
        }
    }
}
