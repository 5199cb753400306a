/*
 * Turns a per-panel key function into a lookup by list index.
 */
package ru.solvonia.receipts

internal class PanelItemsKey(
    private val key: (Panel) -> Any,
    private val items: List<Panel>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
