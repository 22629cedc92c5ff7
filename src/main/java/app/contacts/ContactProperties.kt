/*
 * Returns the property set recorded in a fetched contact's metadata, for reuse when updating that
 * contact.
 */
package app.contacts

import model.Contact

internal object ContactProperties {
    fun getPropertiesForUpdate(contact: Contact): Set<String> {
        // A contact without metadata, or with an empty property set, throws IllegalStateException
        // instead of returning.
        val meta = contact.metadata ?: throw IllegalStateException("Contact must have metadata. Contact must be fetched using getContact() or getAllContacts() before updating.")
        
        if (meta.properties.isEmpty()) {
            throw IllegalStateException("Contact metadata contains no properties. Contact must be fetched with at least one property before updating.")
        }
        
        return meta.properties
    }
}
