/*
 * The persistent store that LogManager's journal events wait in until the server has them. send
 * adds one encoded event, takePending hands out the oldest events as one batch, and acknowledge
 * deletes a batch once it has been delivered; a batch that is not acknowledged is handed out again.
 * The events live in a private SQLite database, so they outlast the process.
 */
package app.clock.log

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.callback.SdkState

internal class SessionReporter(context: Context) :
    SQLiteOpenHelper(context, "liveness_events.db", null, 1) {

    /** batchId is the id of the batch's last event; hasMore tells that newer events wait. */
    class Batch(val entries: List<String>, val batchId: Long, val hasMore: Boolean)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, entry TEXT NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun send(timestamp: Long, entry: String) {
        writableDatabase.insertOrThrow("events", null, ContentValues().apply {
            put("timestamp", timestamp)
            put("entry", entry)
        })
    }

    /** The oldest events in the order they were sent, at most BATCH_SIZE; null when none wait. */
    fun takePending(): Batch? {
        val entries = ArrayList<String>()
        var batchId = 0L
        var hasMore = false
        readableDatabase.query(
            "events", arrayOf("id", "entry"), null, null, null, null, "id", (BATCH_SIZE + 1).toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                if (entries.size == BATCH_SIZE) {
                    hasMore = true
                    break
                }
                batchId = cursor.getLong(0)
                entries.add(cursor.getString(1))
            }
        }
        return if (entries.isEmpty()) null else Batch(entries, batchId, hasMore)
    }

    /** Events sent after the batch was taken have higher ids and stay. */
    fun acknowledge(batchId: Long) {
        writableDatabase.delete("events", "id <= ?", arrayOf(batchId.toString()))
    }

    companion object {
        private const val BATCH_SIZE = 100

        val instance: SessionReporter by lazy { SessionReporter(SdkState.context) }
    }
}
