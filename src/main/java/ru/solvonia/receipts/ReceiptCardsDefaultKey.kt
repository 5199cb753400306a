package ru.solvonia.receipts

// Default content type for the receipt list items: always null.
internal object ReceiptCardsDefaultKey : (Receipt) -> Any? {
    /**
     * Returning null gives every receipt the same content type.
     */
    override fun invoke(item: Receipt): Any? = null
}
