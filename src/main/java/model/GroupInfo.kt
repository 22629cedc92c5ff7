/*
 * Sends a group to the channel. The account is nested as its own map, or null when absent, and a
 * null memberCount stays null.
 */
package model

import account.AccountKey

/** A contact group; [memberCount] is null unless it was counted. */
data class GroupInfo(
    val id: String,
    val title: String,
    val account: AccountKey?,
    val memberCount: Int?,
) {
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "id" to id,
        "title" to title,
        "account" to account?.toMap(),
        "memberCount" to memberCount,
    )
}
