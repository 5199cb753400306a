/*
 * Maps each Receipt to ten tab-separated fields and back. load reads the fields by position in the
 * exact order save writes them, so both lists must change together.
 */
package ru.solvonia.receipts

import android.content.Context
import java.io.File
import java.time.LocalDate

/**
 * Keeps the receipts between starts in filesDir/receipts.tsv, one tab-separated line a receipt.
 */
object ReceiptStore {
    private fun file(context: Context) = File(context.filesDir, "receipts.tsv")

    fun load(context: Context): List<Receipt> = file(context).takeIf { it.exists() }?.readLines().orEmpty()
        .map { line ->
            val f = line.split('\t')
            // An empty fifth field reads back as a null photo name, matching orEmpty in save. A
            // missing file gives an empty list.
            Receipt(f[0], LocalDate.parse(f[1]), f[2], f[3].toLong(), f[4].ifEmpty { null }, f[5], f[6], f[7], f[8], f[9])
        }

    // Written whole under another name first, so a write that stops partway keeps the old list.
    fun save(context: Context, receipts: List<Receipt>) = File(context.filesDir, "receipts.tsv.part").run {
        writeText(receipts.joinToString("") {
            listOf(it.id, it.date, it.fd, it.kopecks, it.photoName.orEmpty(), it.source, it.time, it.fn, it.fp, it.operation)
                .joinToString("\t", postfix = "\n")
        })
        check(renameTo(file(context)))
    }
}
