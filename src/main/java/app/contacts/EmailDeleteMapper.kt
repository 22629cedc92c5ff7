/*
 * Maps an Email to a delete operation built by MetadataReader from the "email" data selection and
 * the email id.
 */
package app.contacts

import android.content.ContentProviderOperation
import app.contacts.model.Email
import model.MetadataReader

object EmailDeleteMapper : Function1<Email, ContentProviderOperation> {
    override fun invoke(email: Email): ContentProviderOperation {
        return MetadataReader.delete(MetadataReader.selectData("email", email.id))
    }
}
