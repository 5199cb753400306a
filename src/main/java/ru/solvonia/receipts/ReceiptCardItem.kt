package ru.solvonia.receipts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * The states are held as MutableState<Any?> and narrowed when passed on.
 */
internal class ReceiptCardItem(
    private val items: List<Receipt>,
    private val selected: MutableState<Any?>,
    private val busy: MutableState<Boolean>,
    private val draft: MutableState<Any?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items.
        val receipt = items[index]
        Card(modifier = Modifier.fillMaxWidth()) {
            // These casts are unchecked, so a value of the wrong type fails only where it is read.
            ReceiptCardContent(
                receipt,
                selected as MutableState<String?>,
                busy,
                draft as MutableState<ReceiptDraft?>
            )
        }
    }
}
