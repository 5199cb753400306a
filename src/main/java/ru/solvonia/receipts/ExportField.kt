/*
 * Defines the export columns: each has a header title and pulls its text from a Receipt.
 */
package ru.solvonia.receipts

enum class ExportField(val title: String) {
    DATE("Дата"),
    FD("Номер ФД"),
    AMOUNT("Сумма"),
    TIME("Время"),
    FN("Номер ФН"),
    FP("Фискальный признак"),
    OPERATION("Признак расчёта");

    fun value(row: Receipt): String = when (this) {
        DATE -> row.date.format(ReceiptParser.displayDate)
        FD -> row.fd
        AMOUNT -> row.amount
        TIME -> row.time
        FN -> row.fn
        FP -> row.fp
        // Codes 1 to 4 map to fixed labels; any other code, including empty, gives an empty cell.
        OPERATION -> when (row.operation) {
            "1" -> "Приход"
            "2" -> "Возврат прихода"
            "3" -> "Расход"
            "4" -> "Возврат расхода"
            else -> ""
        }
    }

    companion object {
        /**
         * Used by ExcelFolder.save when the caller passes no fields.
         */
        val defaults = listOf(DATE, FD, AMOUNT)
    }
}
