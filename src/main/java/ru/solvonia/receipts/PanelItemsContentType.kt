/*
 * Adapts a per-panel content-type function to a lookup by list index.
 */
package ru.solvonia.receipts

internal class PanelItemsContentType(
    private val contentType: (Panel) -> Any?,
    private val items: List<Panel>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
