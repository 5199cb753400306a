/*
 * Finds a receipt QR code in a bitmap. It converts the pixels to luminance and decodes every QR
 * code with ZXing in try-harder mode. Each code's text is parsed with ReceiptParser.
 */
package ru.solvonia.receipts

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader

object PhotoQr {

    fun read(bitmap: Bitmap): Receipt? {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val found = runCatching {
            QRCodeMultiReader().decodeMultiple(
                BinaryBitmap(HybridBinarizer(source)),
                mapOf(DecodeHintType.TRY_HARDER to true),
            )
        }.getOrNull().orEmpty()
        // The result is null when no code is found, none parses, or the codes give more than one
        // distinct receipt id.
        return found.mapNotNull { item ->
            runCatching { ReceiptParser.parse(item.text) }.getOrNull()
        }.distinctBy { it.id }.singleOrNull()
    }
}
