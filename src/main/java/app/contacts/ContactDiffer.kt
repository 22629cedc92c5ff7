package app.contacts

import android.content.ContentProviderOperation

/**
 * Reconciles existing rows against new rows, emitting one
 * ContentProviderOperation per change.
 *
 * Dispatch order:
 *   1. each existing row with a non-null key, in existing order:
 *      update with the new row of the same key, or delete if there is none;
 *   2. new rows with a null key, inserted via [insert] in list order.
 *
 * [keyOf] returns the key of an existing or a new row.
 */
object ContactDiffer {
    fun <P, R> diffInto(
        ops: MutableList<ContentProviderOperation>,
        existing: List<R>,
        deltas: List<P>,
        rawContactId: Long,
        keyOf: (Any?) -> Any?,
        insert: (P, Long) -> Any?,
        update: (P) -> ContentProviderOperation,
        delete: (R) -> ContentProviderOperation,
    ) {
        // associateBy keeps the last row per key, so of duplicate existing keys only the last row
        // is updated or deleted.
        val existingByKey = existing.associateBy { keyOf(it) }
        val deltasByKey = deltas.associateBy(keyOf)
        for ((key, row) in existingByKey) {
            // Existing rows without a key are never updated or deleted.
            if (key == null) continue
            val delta = deltasByKey[key]
            ops += if (delta != null) update(delta) else delete(row)
        }
        // New rows whose key matches no existing row produce no operation at all.
        val keyless = deltas.filter { keyOf(it) == null }
        for (delta in keyless) {
            ops += insert(delta, rawContactId) as ContentProviderOperation
        }
    }
}
