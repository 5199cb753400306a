/*
 * Calls GigaPhotoClient and ExcelFolder directly, without the screens, after startStandIns is
 * given a temporary folder for the phone and starts GigaChatServer. Each test then checks what the
 * server or the Downloads table holds after a failure.
 */
package ru.solvonia.receipts

import android.app.Application
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** GigaPhotoClient and ExcelFolder against the stand-ins of the phone and of GigaChat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StandInsTest {
    @get:Rule val temp = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test fun gigaChatRefusesWrongKeyAndRetriesFailedDeletes() {
        startStandIns(temp.newFolder())
        // A well-formed but unknown key makes check throw GigaFailure with the message that
        // settings shows.
        val failure = assertThrows(GigaFailure::class.java) { GigaPhotoClient(app, "A".repeat(24)).check() }
        assertEquals("GigaChat: проверьте ключ и доступ к модели.", failure.message)
        val photo = receiptImage(temp)
        GigaChatServer.failDeletes = true
        // With deletes failing, read still returns the draft but reports false, and the upload
        // stays.
        val (draft, deleted) = GigaPhotoClient(app, GigaChatServer.key).read(photo)
        assertEquals("12345", draft.fd)
        assertFalse(deleted)
        assertEquals(1, GigaChatServer.files.size)
        GigaChatServer.failDeletes = false
        // Once deletes work, the next read reports true and no uploads remain, so the copy left
        // earlier is removed too.
        assertTrue(GigaPhotoClient(app, GigaChatServer.key).read(photo).second)
        assertEquals(0, GigaChatServer.files.size)
    }

    @Test fun excelFolderDeletesThePendingEntryWhenTheWriteFails() {
        val phone = temp.newFolder()
        // A plain file named Download stops the folder from being made, so the write fails, and
        // the pending entry it created must be gone from the table.
        File(phone, "Download").writeText("a file where the folder should be")
        startStandIns(phone)
        val receipt = Receipt("id", LocalDate.of(2024, 1, 1), "1", 100)
        assertThrows(Exception::class.java) { ExcelFolder.save(app, listOf(receipt)) }
        app.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(0, it.count)
        }
    }
}
