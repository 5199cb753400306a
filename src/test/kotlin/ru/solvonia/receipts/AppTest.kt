/*
 * Drives the whole app through its Compose screens under Robolectric, with native graphics and a
 * fixed phone-sized screen, against the phone storage and GigaChatServer set up before each test.
 * Tests tap and type by visible labels, then check what the screens show, which intents the app
 * starts, which files remain and which statistics events arrive. The top-level helpers draw the
 * images the app reads: a real QR code and a printed receipt in a monospace font.
 */
package ru.solvonia.receipts

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * A fiscal QR payload that the tests expect to show as FD 12345, total 1234,50 ₽ and time 18:30,
 * taken from i, s and t.
 */
const val RECEIPT_QR = "t=20241105T1830&s=1234.50&fn=9999078900004312&i=12345&fp=3522207165&n=1"

/**
 * A System.nanoTime name keeps several images in one test from colliding, and the quality of 100
 * does not matter for lossless PNG.
 */
fun png(bitmap: Bitmap, folder: TemporaryFolder): File =
    folder.newFile("${System.nanoTime()}.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }

fun qrImage(text: String, folder: TemporaryFolder): File {
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
    val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
    for (x in 0 until 400) for (y in 0 until 400) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    return png(bitmap, folder)
}

/**
 * Four lines at 44 px, 100 px apart from y = 100, on white, so that OCR can find the date, time,
 * FD and total.
 */
fun receiptImage(folder: TemporaryFolder): File {
    val lines = listOf("КАССОВЫЙ ЧЕК", "05.11.2024 18:30", "ФД: 12345", "ИТОГО 1234,50")
    val bitmap = Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888)
    val paint = Paint().apply { textSize = 44f; typeface = Typeface.MONOSPACE; isAntiAlias = true }
    val canvas = Canvas(bitmap).apply { drawColor(Color.WHITE) }
    lines.forEachIndexed { index, line -> canvas.drawText(line, 60f, 100f + 100 * index, paint) }
    return png(bitmap, folder)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val layoutPass = WindowsLayoutPassRule()
    @get:Rule val temp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * GigaChatServer is a single object that lives across tests, so its recorded events and its
     * delete-failure switch are reset, and each test gets a fresh phone folder.
     */
    @Before fun standIns() {
        startStandIns(temp.newFolder("phone"))
        GigaChatServer.events.clear()
        GigaChatServer.failDeletes = false
    }

    /** Starts the app as the launcher does, answering the first start's question with [consent]. */
    private fun launch(consent: String? = "Не сейчас"): ActivityScenario<Activity> =
        launchApp(app).also {
            compose.settle()
            // Null skips the answer, for starts where the question must not appear again.
            if (consent != null) compose.tap(consent)
        }

    /**
     * One string per semantics node in every window, with any editable value appended so that
     * typed input can be searched too.
     */
    private fun texts() = compose.windows().flatten().map {
        it.texts() + it.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
    }

    /**
     * A substring match, so a label is found inside a longer node text.
     */
    private fun shows(text: String) = texts().any { text in it }

    /** The next intent the app started, unwrapped from a chooser. */
    private fun started(): Intent = shadowOf(app).nextStartedActivity.unwrapped()

    /**
     * The intent the button started is handed, with the image, to answer on the activity's thread,
     * and then the screen settles with the result.
     */
    private fun photo(scenario: ActivityScenario<Activity>, button: String, image: File) {
        compose.tap(button)
        val request = shadowOf(app).nextStartedActivity
        scenario.onActivity { answer(it, request, image) }
        compose.settle()
    }

    /**
     * Saving with a bad value leaves the form open with its message, which
     * entersChecksAndEditsByHand depends on.
     */
    private fun enter(date: String, fd: String, amount: String) {
        compose.tap("Ввести вручную")
        compose.type("Дата", date)
        compose.type("Номер ФД", fd)
        compose.type("Сумма", amount)
        compose.tap("Сохранить")
    }

    @Test fun startShowsButtonsAndKeepsReceiptsNewestFirst() {
        launch().use {
            for (button in listOf("Настройки", "Сканировать QR", "Прочитать фото чека", "Ввести вручную", "Папка Excel")) {
                assertTrue(button, shows(button))
            }
            enter("01.02.2024", "1", "10.00")
            enter("05.11.2024", "2", "20.00")
        }
        // This second start reads what the first one stored. consent = null because the question
        // was already answered. Cards are found by their " · ФД" text.
        launch(consent = null).use {
            val cards = texts().filter { "· ФД" in it }
            assertEquals(listOf("05.11.2024 · ФД 2", "01.02.2024 · ФД 1"), cards)
        }
    }

    /** The next statistics event the receiver got, as its fields. */
    private fun nextEvent() = GigaChatServer.events.poll(10, TimeUnit.SECONDS)?.let { event ->
        Json.parseToJsonElement(event).jsonObject.mapValues { it.value.jsonPrimitive.content }
    }

    @Test fun asksForConsentOnceAndSettingsTakeItBack() {
        launch(consent = "Согласен").close()
        // Events go out on a background thread, so nextEvent waits up to ten seconds; a timeout
        // gives null and fails at the !!.
        assertEquals("first_start", nextEvent()!!["event"])
        launch(consent = null).use {
            assertEquals("open", nextEvent()!!["event"])
            assertFalse(shows("Не сейчас"))
            compose.tap("Настройки")
            compose.tap("Помочь улучшить приложение?")
        }
        // Stats reads the preferences the app writes, so the withdrawn consent shows here without
        // the screen.
        assertFalse(Stats(app).consent)
    }

    @Test fun sendsEventsOnlyWithConsent() {
        launch().use {
            enter("05.11.2024", "1", "10.00")
            // A second of silence shows that the add made before consent was not sent.
            assertNull(GigaChatServer.events.poll(1, TimeUnit.SECONDS))
            compose.tap("Настройки")
            compose.tap("Помочь улучшить приложение?")
            compose.tap("Закрыть")
            enter("05.11.2024", "2", "10.00")
            // Giving consent in settings sends first_start and then the next add. No open event
            // comes, since the app started before consent was given.
            assertEquals(
                listOf("first_start", "add").map { mapOf("event" to it, "version" to "0.7.0", "edition" to "public") },
                listOf(nextEvent(), nextEvent()),
            )
        }
    }

    @Test fun scansQrOnceAndShowsErrorWithoutQr() {
        launch().use { scenario ->
            photo(scenario, "Сканировать QR", qrImage(RECEIPT_QR, temp))
            // A repeated scan of the same receipt must not add a second card.
            photo(scenario, "Сканировать QR", qrImage(RECEIPT_QR, temp))
            assertEquals(listOf("05.11.2024 · ФД 12345"), texts().filter { "· ФД" in it })
            assertTrue(shows("1234,50 ₽ · 18:30 · Приход"))
            photo(scenario, "Сканировать QR", qrImage("hello", temp))
            assertTrue(shows("На фото нет QR-кода кассового чека"))
            compose.tap("Понятно")
            assertFalse(shows("На фото нет QR-кода кассового чека"))
        }
    }

    @Test fun entersChecksAndEditsByHand() {
        launch().use {
            compose.tap("Ввести вручную")
            compose.tap("Отмена")
            assertFalse(shows("Проверка чека"))
            // A letter in the FD fails the check, while the comma-decimal total is accepted.
            enter("05.11.2024", "12a", "1234,50")
            assertTrue(shows("ФД должен содержать от 1 до 10 цифр"))
            // With the FD fixed, the incomplete optional time alone now blocks saving.
            compose.type("Время", "18:3")
            compose.type("Номер ФД", "12345")
            compose.tap("Сохранить")
            assertTrue(shows("Время ЧЧ:ММ, ФН из 16 цифр"))
            compose.type("Время", "18:30")
            compose.tap("Сохранить")
            assertFalse(shows("Проверка чека"))
            // Editing keeps the stored date and time in the form, and saving a new FD replaces the
            // card instead of adding one.
            compose.tap("1234,50 ₽")
            compose.tap("Изменить")
            assertTrue(shows("05.11.2024") && shows("18:30"))
            compose.type("Номер ФД", "999")
            compose.tap("Сохранить")
            assertEquals(listOf("05.11.2024 · ФД 999"), texts().filter { "· ФД" in it })
        }
    }

    @Test fun readsReceiptPhotoAndSharesIt() {
        launch().use { scenario ->
            compose.tap("Прочитать фото чека")
            photo(scenario, "Из галереи", receiptImage(temp))
            // The form shows OCR results as an ISO date and a dot decimal, while cards and shares
            // use the dotted date and a comma.
            assertTrue(shows("2024-11-05") && shows("12345") && shows("1234.50"))
            compose.tap("Сохранить")
            compose.tap("1234,50 ₽")
            compose.tap("Поделиться")
            // A receipt with a photo shares it as a JPEG stream plus a text summary, and the
            // stream must open through the content resolver.
            val share = started()
            assertEquals("image/jpeg", share.type)
            assertEquals("Чек 05.11.2024\nФД: 12345\nСумма: 1234,50 ₽", share.getStringExtra(Intent.EXTRA_TEXT))
            val stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertTrue(app.contentResolver.openInputStream(stream)!!.use { it.readBytes().isNotEmpty() })
            // A hand-entered receipt has no photo, so its share is plain text only.
            enter("01.01.2024", "1", "1.00")
            compose.tap("1,00 ₽")
            compose.tap("Поделиться")
            assertEquals("text/plain", started().type)
        }
    }

    @Test fun deletesMarkedReceiptsWithTheirPhotos() {
        launch().use { scenario ->
            compose.tap("Прочитать фото чека")
            // The QR picture taken from the gallery yields the receipt with FD 12345 and keeps a
            // photo for it.
            photo(scenario, "Из галереи", qrImage(RECEIPT_QR, temp))
            compose.tap("Сохранить")
            enter("01.01.2024", "1", "1.00")
            enter("02.01.2024", "2", "2.00")
            // Tapping card lines marks receipts. The first Удалить only asks, and Отмена keeps all
            // three.
            compose.tap("ФД 12345")
            compose.tap("01.01.2024 · ФД 1")
            compose.tap("Удалить")
            compose.tap("Отмена")
            assertEquals(3, texts().count { "· ФД" in it })
            compose.tap("Удалить")
            compose.tap("Удалить")
            assertEquals(listOf("02.01.2024 · ФД 2"), texts().filter { "· ФД" in it })
            // An empty photos folder shows that a deleted receipt's photo goes with it.
            assertEquals(0, File(app.filesDir, "photos").list()!!.size)
        }
    }

    @Test fun savesMarkedReceiptsAsExcelAndListsThem() {
        launch().use {
            enter("01.01.2024", "1", "1.00")
            enter("02.01.2024", "2", "2.00")
            enter("03.01.2024", "3", "3.00")
            compose.tap("ФД 1")
            compose.tap("ФД 3")
            compose.tap("Сохранить в Excel (2)")
            // Время joins the chosen columns, and Сохранить выбор keeps that choice for later
            // starts.
            compose.tap("Время")
            compose.tap("Сохранить выбор")
            assertTrue(shows("Excel сохранён: Загрузки / SOLVONIA Чеки"))
            // The file lands by relative path inside the phone folder and must be the only one
            // there.
            val file = File(temp.root, "phone/Download/SOLVONIA Чеки").listFiles()!!.single()
            assertTrue(shows(file.name))
            val sheet = ZipFile(file).use { zip -> zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readBytes().decodeToString() }
            // Rows run newest first with dot-decimal amounts, and hand-entered receipts leave the
            // time cell empty.
            assertEquals(
                listOf("Дата", "Номер ФД", "Сумма", "Время", "03.01.2024", "3", "3.00", "", "01.01.2024", "1", "1.00", ""),
                Regex("<t>(.*?)</t>").findAll(sheet).map { it.groupValues[1] }.toList(),
            )
            compose.tap("Открыть")
            assertEquals(Intent.ACTION_VIEW, started().action)
            compose.tap("Поделиться")
            val share = started()
            // The shared Uri must also be in clipData, which is what a read grant on the intent
            // covers.
            assertEquals(share.data ?: share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java), share.clipData!!.getItemAt(0).uri)
            compose.tap("Закрыть")
            compose.tap("Отправить Excel (2)")
            val shared = started().getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertTrue(app.contentResolver.openInputStream(shared)!!.use { it.readBytes().isNotEmpty() })
        }
        launch(consent = null).use {
            compose.tap("Папка Excel")
            // After a restart, the folder list still holds the saved file, and four fields, Время
            // among them, stay switched on.
            assertEquals(1, texts().count { it.endsWith(".xlsx") })
            compose.tap("Закрыть")
            compose.tap("Настройки")
            compose.tap("Поля Excel")
            assertEquals(4, compose.windows().last().count { it.config.getOrNull(SemanticsProperties.ToggleableState)?.name == "On" })
        }
    }

    @Test fun connectsGigaChatAndReadsPhotosThroughIt() {
        launch().use { scenario ->
            compose.tap("Настройки")
            compose.tap("GigaChat")
            // An empty key and a well-formed unknown key give different messages; only
            // GigaChatServer.key connects.
            compose.tap("Проверить и подключить")
            assertTrue(shows("Не удалось проверить ключ"))
            compose.type("Authorization Key", "A".repeat(24))
            compose.tap("Проверить и подключить")
            assertTrue(shows("GigaChat: проверьте ключ и доступ к модели."))
            compose.type("Authorization Key", GigaChatServer.key)
            compose.tap("Проверить и подключить")
            assertTrue(shows("GigaChat подключён. Фото будут обрабатываться с вашим ключом."))
            compose.tap("Закрыть")
            // With deletes failing, the photo is still read through GigaChat, the upload stays on
            // the server and the app warns about it.
            GigaChatServer.failDeletes = true
            compose.tap("Прочитать фото чека")
            photo(scenario, "Из галереи", receiptImage(temp))
            assertTrue(shows("12345") && shows("1234.50"))
            assertTrue(shows("Копию фото в GigaChat удалить не удалось"))
            assertEquals(1, GigaChatServer.files.size)
            GigaChatServer.failDeletes = false
            compose.tap("Отмена")
            compose.tap("Настройки")
            compose.tap("GigaChat")
            compose.tap("Использовать локально")
            compose.tap("Закрыть")
            compose.tap("Прочитать фото чека")
            photo(scenario, "Из галереи", receiptImage(temp))
            // After switching to local reading, a new photo adds no upload, so the count stays at
            // the one left earlier.
            assertEquals(1, GigaChatServer.files.size)
            compose.tap("Отмена")
            compose.tap("Настройки")
            compose.tap("GigaChat")
            compose.tap("Открыть кабинет GigaChat")
            assertEquals(Intent.ACTION_VIEW, started().action)
            // Removing the key brings back the empty-key failure.
            compose.tap("Удалить ключ с телефона")
            compose.tap("Проверить и подключить")
            assertTrue(shows("Не удалось проверить ключ"))
        }
    }
}
