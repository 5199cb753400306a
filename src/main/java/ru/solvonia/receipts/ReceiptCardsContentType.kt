/*
 * Maps a list index to the content type of that receipt in items.
 */
package ru.solvonia.receipts

internal class ReceiptCardsContentType(
    private val contentType: (Receipt) -> Any?,
    private val items: List<Receipt>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
