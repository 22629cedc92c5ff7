/*
 * Builder extensions that fill the label and primary columns of a Data insert; each returns the
 * builder that withValue returns, so the calls chain.
 */
package extensions

import android.content.ContentProviderOperation
import android.provider.ContactsContract

/** Writes a (type, label) pair from LabelResolver into the DATA2/DATA3 columns. */
fun ContentProviderOperation.Builder.withTypeAndLabel(typeAndLabel: Pair<Int, String?>): ContentProviderOperation.Builder =
    withValue(ContactsContract.Data.DATA2, typeAndLabel.first)
        .withValue(ContactsContract.Data.DATA3, typeAndLabel.second)

/**
 * Only an explicit true marks the row primary; null and false both write 0.
 */
fun ContentProviderOperation.Builder.withPrimary(isPrimary: Boolean?): ContentProviderOperation.Builder =
    withValue(ContactsContract.Data.IS_PRIMARY, if (isPrimary == true) 1 else 0)
