// Stand-in for the Android Tesseract library, which no registry serves: the members PhotoOcr calls.
// The image goes to Debian's `tesseract` command with the data directory that init was given.
package com.googlecode.tesseract.android

import android.graphics.Bitmap
import java.io.File

class TessBaseAPI {
    object PageSegMode {
        const val PSM_AUTO = 3
    }

    var pageSegMode = PageSegMode.PSM_AUTO
    private var dataPath = ""
    private var language = ""
    private var image: File? = null

    fun init(dataPath: String, language: String): Boolean {
        this.dataPath = dataPath
        this.language = language
        return File(dataPath, "tessdata/$language.traineddata").exists()
    }

    fun setImage(bitmap: Bitmap) {
        image = File.createTempFile("tesseract", ".png").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    val utf8Text: String?
        get() = ProcessBuilder(
            "tesseract", image!!.path, "stdout", "-l", language,
            "--tessdata-dir", "$dataPath/tessdata", "--psm", "$pageSegMode",
        ).redirectError(ProcessBuilder.Redirect.DISCARD).start().inputStream.bufferedReader().readText()

    /**
     * Only deletes the temporary image; the library's recycle frees the native engine and leaves
     * the object unusable.
     */
    fun recycle() {
        image?.delete()
    }
}
