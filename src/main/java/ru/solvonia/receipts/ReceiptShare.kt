/*
 * Opens Android share choosers for receipts. A single receipt goes out as text, with its stored
 * photo attached when that file exists, and a list goes out as a newly written .xlsx file. Both
 * file cases go through file(), which turns the file into a FileProvider content URI and grants
 * the receiving app read access.
 */
package ru.solvonia.receipts

import android.content.ClipData
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.time.format.DateTimeFormatter
import java.util.UUID

object ReceiptShare {
    /** Отдаёт файл через FileProvider. */
    fun file(context: Context, file: File, mime: String, text: String? = null) {
        // getUriForFile throws if the file lies outside the paths configured for this authority.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
        val send = Intent(Intent.ACTION_SEND).setType(mime)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Setting clipData lets the read-permission flag reach the app picked in the chooser.
        send.clipData = ClipData.newRawUri("Документ", uri)
        if (text != null) send.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(send, "Отправить через…"))
    }

    /** Чек с приложенным фото, если оно сохранено; иначе — только текстом. */
    fun receipt(context: Context, receipt: Receipt) {
        // The amount "1250.50" is shown as "1250,50 ₽".
        val text = "Чек ${receipt.date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))}\n" +
            "ФД: ${receipt.fd}\nСумма: ${receipt.amount.replace('.', ',')} ₽"
        // A missing photo name or a deleted file both fall back to sending plain text.
        val photo = receipt.photoName?.let { File(context.filesDir, "photos/$it") }?.takeIf { it.exists() }
        if (photo != null) {
            file(context, photo, "image/jpeg", text)
        } else {
            context.startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, text),
                    "Отправить чек через…",
                ),
            )
        }
    }

    fun excel(context: Context, rows: List<Receipt>) {
        val dir = File(context.cacheDir, "share")
        dir.mkdirs()
        // удаляем файлы старше суток
        dir.listFiles()?.filter { it.lastModified() < System.currentTimeMillis() - 86_400_000 }
            ?.forEach { it.delete() }
        val out = File(dir, "Чеки-${UUID.randomUUID()}.xlsx")
        // use() closes the stream before the file is shared, and rows are ordered by date, oldest
        // first.
        FileOutputStream(out).use { ExcelWriter.write(it, rows.sortedBy { r -> r.date }) }
        file(context, out, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    }
}
