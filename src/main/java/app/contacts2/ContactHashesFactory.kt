/*
 * Creates a ContactHasher over the owner's content resolver; owner must be a ContactSyncer or the
 * cast throws.
 */
package app.contacts2

import hashing.ContactHasher

/** Builds the syncer's ContactHasher on first use of ContactSyncer.contactHashes. */
class ContactHashesFactory(val owner: Any?, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = ContactHasher((owner as ContactSyncer).context.contentResolver)
}
