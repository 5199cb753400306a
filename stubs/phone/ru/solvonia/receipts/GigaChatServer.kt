// Stand-in for GigaChat's OAuth and API servers and for the telemetry receiver: one HTTPS server on this
// machine (ports 9443 and 443). stubs/hosts maps their host names to 127.0.0.1 (-Djdk.net.hosts.file) and
// the JVM trusts the certificate made here. It accepts one Authorization Key (setting gigachat.key), hands
// out tokens and checks them, keeps uploads until deleted, and answers a chat completion with the fields
// that Debian's tesseract and the app's OcrFields read from the uploaded photo. It prints each event.
package ru.solvonia.receipts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

object GigaChatServer {
    val key: String = System.getProperty("gigachat.key", "c3R1Yi1jbGllbnQ6c3R1Yi1zZWNyZXQ=")
    val files = ConcurrentHashMap<String, ByteArray>()
    val events = LinkedBlockingQueue<String>()
    @Volatile var failDeletes = false
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private var started = false

    @Synchronized
    fun start() {
        if (started) return
        val store = File("target/stub-tls.p12")
        val password = "changeit"
        if (!store.exists()) ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keystore", store.path,
            "-storepass", password, "-keyalg", "RSA", "-alias", "stub", "-dname", "CN=stub", "-validity", "3650",
            "-ext", "SAN=dns:ngw.devices.sberbank.ru,dns:api.giga.chat,dns:telemetry.example",
        ).inheritIO().start().waitFor()
        System.setProperty("javax.net.ssl.trustStore", store.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, password.toCharArray()) } }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password.toCharArray()) }.keyManagers, null, null)
        }
        for (port in listOf(443, 9443)) HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/") { handle(it) }
            start()
        }
        started = true
    }

    private fun handle(exchange: HttpExchange) = exchange.use {
        val path = it.requestURI.path
        val body = it.requestBody.readBytes()
        val auth = it.requestHeaders.getFirst("Authorization").orEmpty()
        val (code, answer) = when {
            path == "/event" -> 200 to "{}".also { events.add(String(body)); println("telemetry event: ${String(body)}") }
            path == "/api/v2/oauth" ->
                if (auth == "Basic $key") 200 to """{"access_token":"${UUID.randomUUID().toString().also(tokens::add)}"}"""
                else 401 to "{}"
            auth.removePrefix("Bearer ") !in tokens -> 401 to "{}"
            path == "/v1/files" -> {
                val id = UUID.randomUUID().toString()
                files[id] = filePart(body, it.requestHeaders.getFirst("Content-Type").substringAfter("boundary="))
                200 to """{"id":"$id"}"""
            }
            path.endsWith("/delete") -> when {
                failDeletes -> 500
                files.remove(path.split('/')[3]) != null -> 200
                else -> 404
            } to "{}"
            path == "/v1/chat/completions" -> completion(body)
            else -> 404 to "{}"
        }
        val bytes = answer.toByteArray()
        it.sendResponseHeaders(code, bytes.size.toLong())
        it.responseBody.write(bytes)
    }

    private fun filePart(body: ByteArray, boundary: String): ByteArray {
        val text = String(body, Charsets.ISO_8859_1)
        val start = text.indexOf("\r\n\r\n", text.indexOf("name=\"file\"")) + 4
        return body.copyOfRange(start, text.indexOf("\r\n--$boundary", start))
    }

    /**
     * The model, the prompt and the message roles are ignored. The reply comes from running
     * tesseract and OcrFields over the first attached upload, whereas GigaChat has a model read
     * the photo.
     */
    private fun completion(body: ByteArray): Pair<Int, String> {
        val id = Json.parseToJsonElement(String(body)).jsonObject.getValue("messages").jsonArray
            .firstNotNullOfOrNull { it.jsonObject["attachments"]?.jsonArray?.first()?.jsonPrimitive?.content }
        val photo = files[id] ?: return 400 to "{}"
        val image = File.createTempFile("gigachat", ".jpg").apply { writeBytes(photo) }
        val text = ProcessBuilder("tesseract", image.path, "stdout", "-l", "rus")
            .redirectError(ProcessBuilder.Redirect.DISCARD).start().inputStream.bufferedReader().readText()
        image.delete()
        val draft = OcrFields.parse(text)
        // Time, fn, fp and operation always come back null here, since only the date, FD and
        // amount are read.
        val fields = mapOf("date" to draft.date, "fd" to draft.fd, "amount" to draft.amount, "time" to "", "fn" to "", "fp" to "", "operation" to "")
        val content = buildJsonObject {
            fields.forEach { (name, value) -> put(name, if (value.isEmpty()) JsonNull else JsonPrimitive(value)) }
        }.toString()
        return 200 to buildJsonObject {
            putJsonArray("choices") { addJsonObject { putJsonObject("message") { put("role", "assistant"); put("content", content) } } }
        }.toString()
    }
}
