/*
 * Sends one raw contact to the channel, with its account nested as its own map, or null.
 */
package model

import account.AccountKey

/** One raw contact behind a contact. */
data class RawContactEntry(
    val rawContactId: String?,
    val sourceId: String?,
    val account: AccountKey?,
) {
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "rawContactId" to rawContactId,
        "sourceId" to sourceId,
        "account" to account?.toMap(),
    )
}
