package ru.solvonia.receipts

import java.math.BigDecimal
import java.time.LocalDate

data class Receipt(
    val id: String,
    val date: LocalDate,
    val fd: String,
    val amountCopecks: Long,
    val photoName: String? = null,
    val source: String = "manual",
    val time: String = "",
    val fn: String = "",
    val fp: String = "",
    val operation: String = "",
) {
    // Сумма из копеек в виде строки с двумя знаками после точки.
    val amount: String
        get() = BigDecimal.valueOf(amountCopecks, 2).toPlainString()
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
