/*
 * Sends a list of operations to the contacts provider as one applyBatch call, dropping nulls
 * first. It also splits id lists into chunks of at most 200, so that each chunk can fill one IN
 * (...) query.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.provider.ContactsContract

/** Batch writes to the contacts provider and id chunking for IN lists. */
object ContactsOperations {

    /**
     * Chunk size for batch: 450 ids give chunks of 200, 200 and 50.
     */
    private const val BATCH_SIZE = 200

    /** Applies the non-null operations in one batch and returns the provider's results. */
    fun applyBatchWithResults(resolver: ContentResolver, operations: List<ContentProviderOperation?>): Array<ContentProviderResult> =
        resolver.applyBatch(ContactsContract.AUTHORITY, ArrayList(operations.filterNotNull()))

    fun applyBatch(resolver: ContentResolver, operations: List<ContentProviderOperation?>) {
        applyBatchWithResults(resolver, operations)
    }

    /** Calls block once per chunk of at most 200 ids, in order. */
    fun batch(ids: List<String>, block: (List<String>) -> Any?) {
        ids.chunked(BATCH_SIZE).forEach { block(it) }
    }

    fun forEachBatch(ids: List<String>, block: (List<String>) -> Any?) = batch(ids, block)
}
