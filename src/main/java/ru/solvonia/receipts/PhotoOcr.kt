/*
 * Turns a receipt photo at a content URI into a ReceiptDraft. It makes sure the Russian Tesseract
 * data is on disk, then decodes the image into a software bitmap, downscaled if large. It saves a
 * JPEG copy under a random name and tries three readers in turn: a receipt QR code, then the
 * remote reader when a key is given, then local Tesseract text parsed by OcrFields. If any step
 * throws, the saved photo is deleted, and the finally block releases the Tesseract handle and the
 * bitmap.
 */
package ru.solvonia.receipts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import com.googlecode.tesseract.android.TessBaseAPI
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class PhotoOcr(private val context: Context) {

    /**
     * Starts true and is only overwritten by the second value the remote read returns.
     */
    var remoteDeleted = true

    fun read(uri: Uri, gigaKey: String? = null): ReceiptDraft {
        val folder = File(context.filesDir, "ocr/tessdata")
        folder.mkdirs()
        val data = File(folder, "rus.traineddata")
        // Tesseract reads trained data from a file path, so the asset is copied out once. The copy
        // takes the final name only when whole, so one that stops partway is made again.
        if (!data.exists()) {
            val part = File(folder, "rus.traineddata.part")
            context.assets.open("tessdata/rus.traineddata").use { stream ->
                FileOutputStream(part).use { stream.copyTo(it) }
            }
            // If the rename fails, check throws IllegalStateException, so a missing data file
            // never reaches Tesseract.
            check(part.renameTo(data))
        }

        val source = ImageDecoder.createSource(context.contentResolver, uri)
        val image = ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            val size = info.size
            // Downscale so that the longer side is at most 3600 px
            val scale = 3600.0 / maxOf(size.width, size.height)
            // For example, 4800×3000 gives a scale of 0.75 and a target of 3600×2250; smaller
            // images keep their size.
            if (scale < 1) {
                decoder.setTargetSize(
                    maxOf(1, (size.width * scale).toInt()),
                    maxOf(1, (size.height * scale).toInt()),
                )
            }
        }

        val name = UUID.randomUUID().toString() + ".jpg"
        val target = File(File(context.filesDir, "photos").apply { mkdirs() }, name)
        val tesseract = TessBaseAPI()
        try {
            FileOutputStream(target).use {
                // The file is written first so the remote reader can upload it.
                check(image.compress(Bitmap.CompressFormat.JPEG, 96, it))
            }
            // A readable QR code skips both the remote reader and OCR.
            PhotoQr.read(image)?.let { return it.toDraft().copy(photoName = name) }
            if (gigaKey != null) {
                val (draft, deleted) = GigaPhotoClient(context, gigaKey).read(target)
                remoteDeleted = deleted
                return draft.copy(photoName = name)
            }
            // Tesseract is given the folder that contains tessdata, not tessdata itself.
            check(tesseract.init(folder.parentFile!!.absolutePath, "rus"))
            tesseract.pageSegMode = TessBaseAPI.PageSegMode.PSM_AUTO
            tesseract.setImage(image)
            val text = tesseract.utf8Text.orEmpty()
            val draft = OcrFields.parse(text, name)
            FileOutputStream(target).use { check(image.compress(Bitmap.CompressFormat.JPEG, 96, it)) }
            return draft
        } catch (error: Exception) {
            // Deleting here means a failed read leaves no orphan photo behind.
            target.delete()
            throw error
        } finally {
            tesseract.recycle()
            image.recycle()
        }
    }
}
