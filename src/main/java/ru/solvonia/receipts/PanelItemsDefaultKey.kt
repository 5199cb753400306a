package ru.solvonia.receipts

// Default content type for the panel list items: always null.
internal object PanelItemsDefaultKey : (Panel) -> Any? {
    /**
     * Returning null gives every panel the same content type.
     */
    override fun invoke(item: Panel): Any? = null
}
