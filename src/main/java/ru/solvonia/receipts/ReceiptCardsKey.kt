/*
 * Maps a list index to the key of that receipt in items.
 */
package ru.solvonia.receipts

internal class ReceiptCardsKey(
    private val key: (Receipt) -> Any,
    private val items: List<Receipt>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
