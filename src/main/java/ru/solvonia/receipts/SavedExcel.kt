/*
 * Pairs a Uri with a name; as a data class it compares by both.
 */
package ru.solvonia.receipts

import android.net.Uri

data class SavedExcel(val uri: Uri, val name: String)
