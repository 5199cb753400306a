/*
 * Pulls a date, a fiscal document number and a total from OCR text with regular expressions,
 * collecting the distinct matches for each into a set. It builds a ReceiptDraft with a new random
 * id, the optional photo name and "photo".
 */
package ru.solvonia.receipts

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.UUID

object OcrFields {
    fun parse(text: String, photoName: String? = null): ReceiptDraft {
        val formatter = DateTimeFormatter.ofPattern("dd.MM.uuuu")
            .withResolverStyle(ResolverStyle.STRICT)
        // Dot, slash or dash separators are normalized to dots and parsed strictly, so 31.02.2024
        // is dropped and 05/03/2024 becomes 2024-03-05.
        val dates = Regex("""(?<!\d)(\d{2})[./-](\d{2})[./-](\d{4})(?!\d)""")
            .findAll(text).mapNotNull { match ->
                runCatching {
                    val raw = "${match.groupValues[1]}.${match.groupValues[2]}.${match.groupValues[3]}"
                    LocalDate.parse(raw, formatter).toString()
                }.getOrNull()
            }.toSet()
        // A label not preceded by a letter or digit, an optional separator, then 1 to 10 digits.
        val numbers = Regex("""(?im)(?<![\p{L}0-9])(?:Ф\s*Д|FD|ФИСКАЛЬНЫЙ\s+ДОКУМЕНТ)\s*(?:№|N|:|=|#)?\s*([0-9]{1,10})(?![0-9])""")
            .findAll(text).map { it.groupValues[1] }.toSet()
        // Only line-start totals count; "1 234,50" becomes "1234.50" and must pass
        // ReceiptParser.parseAmount.
        val totals = Regex(
            """(?im)^\s*(?:ИТОГО|ИТОГ|ВСЕГО К ОПЛАТЕ|К ОПЛАТЕ|TOTAL)\s*[:=]?\s*(?:РУБ\.?\s*)?([0-9][0-9 ]*[.,][0-9]{2})(?![0-9])"""
        ).findAll(text).map { it.groupValues[1].replace(" ", "").replace(',', '.') }
            .filter { runCatching { ReceiptParser.parseAmount(it) }.isSuccess }.toSet()
        // A field is filled only when exactly one distinct value was found
        return ReceiptDraft(
            UUID.randomUUID().toString(),
            dates.singleOrNull().orEmpty(),
            numbers.singleOrNull().orEmpty(),
            totals.singleOrNull().orEmpty(),
            photoName,
            "photo",
        )
    }
}
