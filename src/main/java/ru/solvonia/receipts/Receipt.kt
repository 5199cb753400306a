/*
 * Receipt stores one receipt with its sum as whole kopecks; toDraft turns it into a ReceiptDraft
 * with a display-formatted date.
 */
package ru.solvonia.receipts

import java.math.BigDecimal
import java.time.LocalDate

data class Receipt(
    val id: String,
    val date: LocalDate,
    val fd: String,
    val kopecks: Long,
    val photoName: String? = null,
    val source: String = "manual",
    val time: String = "",
    val fn: String = "",
    val fp: String = "",
    val operation: String = "",
) {
    /**
     * Scale 2 turns 12345 kopecks into "123.45", and toPlainString keeps exponent notation out.
     */
    val amount: String get() = BigDecimal.valueOf(kopecks, 2).toPlainString()
}

fun Receipt.toDraft(): ReceiptDraft = ReceiptDraft(
    id = id,
    date = date.format(ReceiptParser.displayDate),
    fd = fd,
    amount = amount,
    photoName = photoName,
    source = source,
    time = time,
    fn = fn,
    fp = fp,
    operation = operation,
)
