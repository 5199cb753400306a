/*
 * Saves receipts as an xlsx workbook in a fixed Downloads subfolder through MediaStore, lists the
 * finished workbooks there, and hands one to a viewer or a share chooser. The shared MIME, path
 * and collection values tie save and list together: list only finds entries inserted with the same
 * relative path and MIME type whose pending flag save has cleared. Each workbook gets a fresh
 * name, so earlier exports are never overwritten.
 */
package ru.solvonia.receipts

import android.content.ClipData
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

object ExcelFolder {
    private const val MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    private val path = Environment.DIRECTORY_DOWNLOADS + "/SOLVONIA Чеки/"
    private val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI

    fun save(
        context: Context,
        rows: List<Receipt>,
        fields: List<ExportField> = ExportField.defaults
    ): SavedExcel {
        // An empty list fails with IllegalArgumentException before any MediaStore entry is
        // created.
        require(rows.isNotEmpty())
        val date = LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("dd.MM.yyyy-HHmmss")
        )
        // The first eight hex characters of a random UUID keep two exports in the same second from
        // getting the same name.
        val random = UUID.randomUUID().toString().take(8)
        val name = "Чеки-$date-$random.xlsx"
        val resolver = context.contentResolver
        // The entry stays pending until the workbook has been written completely.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.MIME_TYPE, MIME)
            put(MediaStore.MediaColumns.RELATIVE_PATH, path)
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        // A null insert result becomes an IllegalStateException, and nothing needs cleaning up.
        val uri = resolver.insert(collection, values) ?: error("Export unavailable")
        // Any failure after insert deletes the half-written entry. The delete is wrapped in
        // runCatching so its own error cannot hide the original one, which is rethrown.
        try {
            val stream = resolver.openOutputStream(uri) ?: error("Export unavailable")
            ExcelWriter.write(stream, rows, fields)
            val ready = ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
            // Exactly one row must be updated; any other count throws and leads to the delete
            // above.
            check(resolver.update(uri, ready, null, null) == 1)
        } catch (failure: Exception) {
            runCatching { resolver.delete(uri, null, null) }
            throw failure
        }
        return SavedExcel(uri, name)
    }

    fun list(context: Context): List<SavedExcel> = buildList {
        // The filter skips pending entries, such as an export still in progress. Rows come newest
        // first, columns 0 and 1 follow the projection order, and a null cursor yields an empty
        // list.
        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME),
            "${MediaStore.MediaColumns.RELATIVE_PATH} = ? AND " +
                "${MediaStore.MediaColumns.IS_PENDING} = 0 AND " +
                "${MediaStore.MediaColumns.MIME_TYPE} = ?",
            arrayOf(path, MIME),
            MediaStore.MediaColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) add(SavedExcel(
                ContentUris.withAppendedId(collection, cursor.getLong(0)), cursor.getString(1)
            ))
        }
    }

    /**
     * The read grant lets the viewing app open the content URI. startActivity throws
     * ActivityNotFoundException when no app handles the type.
     */
    fun open(context: Context, file: SavedExcel) = context.startActivity(
        Intent(Intent.ACTION_VIEW).setDataAndType(file.uri, MIME).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )

    fun share(context: Context, file: SavedExcel) {
        val intent = Intent(Intent.ACTION_SEND).setType(MIME)
            .putExtra(Intent.EXTRA_STREAM, file.uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // ClipData carries the URI so the read-permission flag covers it; EXTRA_STREAM alone does
        // not get the grant.
        intent.clipData = ClipData.newRawUri("Excel", file.uri)
        context.startActivity(Intent.createChooser(intent, "Отправить Excel через…"))
    }
}
