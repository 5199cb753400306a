// Stand-in for the phone's MediaStore Downloads provider, which Robolectric lacks: entries in an SQLite
// table, their files on disk under [root] by relative path and display name.
package ru.solvonia.receipts

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class DownloadsProvider : ContentProvider() {
    companion object {
        var root = File("phone")
    }

    private val db by lazy {
        SQLiteDatabase.openOrCreateDatabase(File(root.apply { mkdirs() }, "downloads.db"), null).apply {
            execSQL(
                "CREATE TABLE IF NOT EXISTS downloads (_id INTEGER PRIMARY KEY, _display_name TEXT, " +
                    "mime_type TEXT, relative_path TEXT, is_pending INTEGER, date_added INTEGER)"
            )
        }
    }

    override fun onCreate() = true

    /**
     * Always null in this stub, whereas MediaStore reports the entry's MIME type.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(
        uri, db.insert("downloads", null, ContentValues(values).apply { put("date_added", System.currentTimeMillis() / 1000) })
    )

    /**
     * The uri's id is ignored, so an item Uri lists the whole table; MediaStore would return only
     * that item.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("downloads", projection, selection, args, null, null, sort)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update("downloads", values, "_id = ?", arrayOf(uri.lastPathSegment))

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        file(uri).delete()
        return db.delete("downloads", "_id = ?", arrayOf(uri.lastPathSegment))
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri).apply { parentFile!!.mkdirs() }, ParcelFileDescriptor.parseMode(mode))

    private fun file(uri: Uri) = db.query(
        "downloads", arrayOf("relative_path", "_display_name"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null
    ).use {
        it.moveToFirst()
        File(root, it.getString(0) + it.getString(1))
    }
}
