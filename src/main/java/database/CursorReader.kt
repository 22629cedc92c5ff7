/*
 * Every typed getter resolves its column through indexOf, so the null-for-missing rule lives in
 * one place, and the remaining read helpers only delegate to those getters.
 */
package database

import android.database.Cursor

/** Reads cursor columns by name; a missing column or a NULL value reads as null. */
object CursorReader {

    /**
     * Unlike the getters, this returns the raw index, -1 for a missing column, and does not check
     * for NULL.
     */
    fun getColumnIndex(column: String, cursor: Cursor): Int = cursor.getColumnIndex(column)

    private fun indexOf(column: String, cursor: Cursor): Int? {
        val index = cursor.getColumnIndex(column)
        // index < 0 is tested first, so isNull is only ever called with a real column index.
        return if (index < 0 || cursor.isNull(index)) null else index
    }

    fun getString(column: String, cursor: Cursor): String? = indexOf(column, cursor)?.let { cursor.getString(it) }

    fun getInt(column: String, cursor: Cursor): Int? = indexOf(column, cursor)?.let { cursor.getInt(it) }

    fun getLong(column: String, cursor: Cursor): Long? = indexOf(column, cursor)?.let { cursor.getLong(it) }

    fun getNumber(column: String, cursor: Cursor): Number? = indexOf(column, cursor)?.let {
        // FLOAT columns come back as Double and every other type is read with getLong, e.g. a REAL
        // 2.5 gives 2.5 and an INTEGER 7 gives 7L.
        if (cursor.getType(it) == Cursor.FIELD_TYPE_FLOAT) cursor.getDouble(it) else cursor.getLong(it)
    }

    fun readString(column: String, cursor: Cursor): String? = getString(column, cursor)

    fun readLong(column: String, cursor: Cursor): Long? = getLong(column, cursor)

    fun getLongOrNull(column: String, cursor: Cursor): Long? = getLong(column, cursor)

    /**
     * As a member extension, this is callable only where CursorReader is in scope as a receiver,
     * e.g. inside with(CursorReader).
     */
    fun Cursor.nullableString(column: String): String? = getString(column, this)
}
