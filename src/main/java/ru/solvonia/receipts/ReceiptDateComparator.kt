/*
 * Swaps the arguments to compareValues, reversing date order so a later date compares first.
 */
package ru.solvonia.receipts

// Orders receipts newest first.
internal class ReceiptDateComparator : java.util.Comparator<Receipt> {
    override fun compare(leftReceipt: Receipt, rightReceipt: Receipt): Int = compareValues(rightReceipt.date, leftReceipt.date)
}
