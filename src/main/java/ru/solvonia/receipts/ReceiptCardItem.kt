/*
 * Renders one receipt of a lazy list as a full-width card, passing the shared selection, busy and
 * draft states on to the card content.
 */
package ru.solvonia.receipts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class ReceiptCardItem(
    private val items: List<Receipt>,
    private val selected: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val draft: MutableState<ReceiptDraft?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws for an index outside the list, so the caller's item count must match
        // items.
        val receipt = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            ReceiptCardContent(
                receipt,
                selected,
                busy,
                draft
            )
        }
    }
}
