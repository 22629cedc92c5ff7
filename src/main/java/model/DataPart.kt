/*
 * Common contract for parts that each become one Data-row insert. Each implementation builds its
 * ContentValues and hands them to MetadataReader.insertRow. putLabel turns a LabeledValue into
 * stored type values through LabelResolver and ContactSyncOps.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract
import app.contacts.ContactSyncOps
import app.contacts.label.LabelResolver
import labelmodel.LabeledValue

/** A contact part stored in one Data row; [metadata] holds that row's id once it is stored. */
interface DataPart {
    val metadata: PartMetadata?

    val id: String? get() = metadata?.dataId

    fun toInsertOperation(rawContactId: Long? = null, rawContactIndex: Int = 0, backRef: Boolean = false): ContentProviderOperation

    /**
     * Targets an existing raw contact directly, so rawContactIndex and backRef keep their
     * defaults, 0 and false.
     */
    fun withRawContactId(rawContactId: Long): ContentProviderOperation = toInsertOperation(rawContactId = rawContactId)

    companion object {
        /** Writes [label] as the TYPE code it has in [types], or as a custom type with its text. */
        fun putLabel(values: ContentValues, label: LabeledValue, types: Map<Int, String>) {
            val (type, custom) = LabelResolver.resolve(label.label, label.customLabel, types, ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM)
            // custom.orEmpty() passes an empty string when LabelResolver gave no custom text.
            ContactSyncOps.putTypedLabel(values, type, custom.orEmpty(), ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM)
        }
    }
}
