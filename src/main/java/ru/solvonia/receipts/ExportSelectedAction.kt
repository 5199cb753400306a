/*
 * Writes the chosen receipts to an Excel file on the IO dispatcher, then reports back through
 * shared Compose states: a notice and the saved-files list on success, an error text on any
 * exception.
 */
package ru.solvonia.receipts

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExportSelectedAction(
    private val activity: MainActivity,
    private val chosen: List<Receipt>,
    private val exportFields: MutableState<List<ExportField>>,
    private val notice: MutableState<String>,
    private val savedFiles: MutableState<List<SavedExcel>>,
    private val showFiles: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val busy: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        try {
            withContext(Dispatchers.IO) {
                ExcelFolder.save(activity, chosen, exportFields.value.toList())
            }
            // The event is logged and the notice set only once the save has returned without
            // throwing.
            activity.stats.event("export")
            notice.value = "Excel сохранён: Загрузки / SOLVONIA Чеки"
            openFiles(activity, savedFiles, showFiles, error)
        } catch (_: Exception) {
            error.value = "Не удалось сохранить Excel. Проверьте свободное место на телефоне."
        } finally {
            // Runs on success and failure alike, so busy never stays set.
            busy.value = false
        }
    }
}
