/*
 * Clears or replaces contact photos through a ContentResolver. resetPhotos first deletes every
 * Photo data row of the aggregate contact in one batch, then handles each listed raw contact's
 * display photo file. writePhoto streams new bytes into one raw contact's display photo.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.OperationApplicationException
import android.os.RemoteException
import android.provider.ContactsContract
import java.io.IOException

object ContactPhotos {

    @Throws(OperationApplicationException::class, RemoteException::class)
    fun resetPhotos(resolver: ContentResolver, contactId: Long, rawContactIds: List<Long>) {
        val deletePhotos = ArrayList<ContentProviderOperation>()

        // The selection needs both contact_id and the Photo mimetype to match, so the contact's
        // other data rows are untouched.
        deletePhotos.add(
            ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(
                    "contact_id = ? AND mimetype = ?",
                    arrayOf(
                        contactId.toString(),
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                    ),
                )
                .build()
        )
        ContactsOperations.applyBatch(resolver, deletePhotos)

        // Overwrite each display photo with an empty payload, then delete it.

        for (rawContactId in rawContactIds) {
            val displayPicUri = android.net.Uri.withAppendedPath(
                android.content.ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY,
            )

            // Any failure for one raw contact is swallowed, so the loop still reaches the
            // remaining raw contacts.
            try {
                resolver.openAssetFileDescriptor(displayPicUri, "rw")?.use { fileDescriptor ->
                    fileDescriptor.createOutputStream().use { outStream ->
                        outStream.write(ByteArray(0))
                    }
                }
                resolver.delete(displayPicUri, null, null)
            } catch (e: Throwable) {
            }
        }
    }

    @Throws(IOException::class)
    fun writePhoto(contentResolver: ContentResolver, rawContactId: Long, photoData: ByteArray) {
        val uri = android.net.Uri.withAppendedPath(
            android.content.ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
            ContactsContract.RawContacts.DisplayPhoto.CONTENT_DIRECTORY,
        )
        // If the resolver returns no descriptor, nothing is written and no error is raised. use
        // closes the output stream first, then the descriptor.
        contentResolver.openAssetFileDescriptor(uri, "rw")?.use { afd ->
            afd.createOutputStream().use { os ->
                os.write(photoData)
            }
        }
    }
}
