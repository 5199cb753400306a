/*
 * Reads a receipt photo through a remote chat API. read gets an OAuth access token, retries
 * deleting uploads left from earlier calls, uploads the photo, asks the model twice for fields and
 * passes both drafts to GigaFields.verified. Each uploaded file id is stored in private
 * preferences before extraction. It leaves that set only after the server answers 2xx or 404, so a
 * file left by a crash or network failure is retried on a later read. check only fetches a token.
 */
package ru.solvonia.receipts

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class GigaPhotoClient(
    context: Context,
    private val key: String,
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("giga-pending", Context.MODE_PRIVATE)
    private val http = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(90, TimeUnit.SECONDS)
        .followRedirects(false)
        .build()

    /**
     * Any non-2xx status becomes a GigaFailure whose message is chosen by status code, and a
     * success with no body also fails, so callers get text or an exception.
     */
    private fun execute(request: Request): String = http.newCall(request).execute().use { response ->
        if (!response.isSuccessful) {
            val message = when (response.code) {
                401, 403 -> "GigaChat: проверьте ключ и доступ к модели."
                402 -> "GigaChat: проверьте доступный пакет токенов."
                429 -> "GigaChat занят. Дождитесь завершения запроса в Референте и повторите."
                else -> "GigaChat не выполнил запрос. Повторите позже."
            }
            throw GigaFailure(message)
        }
        response.body?.string() ?: throw GigaFailure("GigaChat вернул пустой ответ.")
    }

    /**
     * The key must be 20 to 4096 base64 characters, or require throws IllegalArgumentException
     * before any network call. Each request gets a fresh RqUID, and the access_token field of the
     * JSON reply is returned.
     */
    private fun token(): String {
        require(key.matches(Regex("[A-Za-z0-9+/=]{20,4096}")))
        val body = FormBody.Builder().add("scope", "GIGACHAT_API_PERS").build()
        val request = Request.Builder()
            .url("https://ngw.devices.sberbank.ru:9443/api/v2/oauth")
            .header("Authorization", "Basic $key")
            .header("RqUID", UUID.randomUUID().toString())
            .post(body)
            .build()
        return Json.parseToJsonElement(execute(request)).jsonObject.getValue("access_token")
            .jsonPrimitive.content
    }

    /**
     * Validates the key and access by requesting a token, which is then discarded.
     */
    fun check() { token() }

    // Ids of uploaded files that still have to be deleted on the server
    private fun pending() = prefs.getStringSet("files", emptySet()).orEmpty().toMutableSet()
    /**
     * pending returns a new mutable copy, so adding to it does not touch the set held by the
     * preferences, and commit writes it synchronously before later requests can fail.
     */
    private fun queue(id: String) {
        prefs.edit().putStringSet("files", pending().apply { add(id) }).commit()
    }
    /**
     * A 404 counts as done, since the file is already gone, and only then is the id dropped from
     * the pending set. Any exception yields false and leaves the id queued.
     */
    private fun delete(id: String, token: String): Boolean = try {
        val request = Request.Builder()
            .url("https://api.giga.chat/v1/files/$id/delete")
            .header("Authorization", "Bearer $token")
            .post(ByteArray(0).toRequestBody())
            .build()
        http.newCall(request).execute().use { response ->
            response.isSuccessful || response.code == 404
        }.also { if (it) prefs.edit().putStringSet("files", pending().apply { remove(id) }).commit() }
    } catch (e: Exception) { false }

    /**
     * Returns the verified draft together with whether the uploaded photo was deleted afterwards.
     */
    fun read(photo: File): Pair<ReceiptDraft, Boolean> {
        val token = token()
        // Results are ignored here, because failed ids stay queued, and take(20) bounds how many
        // stale deletions one read performs.
        pending().take(20).forEach { delete(it, token) }
        // Rejects empty files and files over 15,000,000 bytes before uploading.
        require(photo.length() in 1L..15_000_000L)
        val upload = Request.Builder()
            .url("https://api.giga.chat/v1/files")
            .header("Authorization", "Bearer $token")
            .post(MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("purpose", "general")
                .addFormDataPart("file", "receipt.jpg", photo.asRequestBody("image/jpeg".toMediaType()))
                .build())
            .build()
        // The id must be 36 hex digits or dashes, in UUID shape, before it is put into URL paths.
        val fileId = Json.parseToJsonElement(execute(upload)).jsonObject.getValue("id")
            .jsonPrimitive.content.also { require(it.matches(Regex("[a-fA-F0-9-]{36}"))) }
        queue(fileId)
        // Two independent readings of the same photo are cross-checked
        val draft = try {
            val first = extract(
                token,
                fileId,
                "Прочитай все семь реквизитов по инструкции. Проверь полные номера посимвольно.",
            )
            val second = extract(
                token,
                fileId,
                "Выполни независимую проверку: начни с фискального блока и полных ФН, ФД, ФП, затем прочитай дату, время, вид расчёта и итог. Нечитаемое — null.",
            )
            GigaFields.verified(first, second)
        } catch (e: Throwable) {
            delete(fileId, token)
            throw e
        }
        return draft to delete(fileId, token)
    }
    /**
     * The request carries the fixed system prompt, the given user prompt and the uploaded file as
     * an attachment; temperature 0.0 asks for the least random output, and max_tokens caps the
     * reply at 500.
     */
    private fun extract(token: String, fileId: String, prompt: String): ReceiptDraft {
        val json = buildJsonObject {
            put("model", "GigaChat-2-Max")
            put("temperature", 0.0)
            put("max_tokens", 500)
            putJsonArray("messages") {
                add(buildJsonObject {
                    put("role", "system"); put("content", ReceiptPrompt.text)
                })
                add(buildJsonObject {
                    put("role", "user"); put("content", prompt)
                    putJsonArray("attachments") { add(fileId) }
                })
            }
        }
        val request = Request.Builder()
            .url("https://api.giga.chat/v1/chat/completions")
            .header("Authorization", "Bearer $token")
            .post(json.toString().toRequestBody("application/json".toMediaType()))
            .build()
        // first() throws if choices is empty, and getValue throws if a key is missing.
        val content = Json.parseToJsonElement(execute(request)).jsonObject.getValue("choices")
            .jsonArray.first().jsonObject.getValue("message").jsonObject.getValue("content")
            .jsonPrimitive.content
        return GigaFields.parse(content)
    }
}
