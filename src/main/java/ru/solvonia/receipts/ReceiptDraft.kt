/*
 * Holds one receipt's fields as plain strings; most optional ones default to empty, source to
 * "manual".
 */
package ru.solvonia.receipts

data class ReceiptDraft(
    val id: String,
    val date: String,
    val fd: String,
    val amount: String,
    val photoName: String? = null,
    val source: String = "manual",
    val time: String = "",
    val fn: String = "",
    val fp: String = "",
    val operation: String = "",
)
