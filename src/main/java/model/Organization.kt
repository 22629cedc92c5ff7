/*
 * Maps an organization between the channel map and one Organization Data row. toInsertOperation
 * writes the seven text fields through putTrimmedValue and lets MetadataReader.insertRow address
 * the row. toMap and fromMap use the same keys plus a nested metadata map. Unlike the labelled
 * parts, an organization has no type or label, and every field may be null. isSet gives callers
 * one test for whether a field holds text.
 */
package model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps

/** An organization the contact belongs to. */
data class Organization(
    val company: String? = null,
    val title: String? = null,
    val department: String? = null,
    val jobDescription: String? = null,
    val phoneticName: String? = null,
    val officeLocation: String? = null,
    val symbol: String? = null,
    override val metadata: PartMetadata? = null,
) : DataPart {
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.COMPANY, company)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.TITLE, title)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.DEPARTMENT, department)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.JOB_DESCRIPTION, jobDescription)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.PHONETIC_NAME, phoneticName)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.OFFICE_LOCATION, officeLocation)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.Organization.SYMBOL, symbol)
        return MetadataReader.insertRow(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * metadata is nested as its own map, so fromMap can read dataId back.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "company" to company,
        "title" to title,
        "department" to department,
        "jobDescription" to jobDescription,
        "phoneticName" to phoneticName,
        "officeLocation" to officeLocation,
        "symbol" to symbol,
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // Blank means null, empty or whitespace only, e.g. "  " is not set while " A " is.
        fun isSet(value: String?): Boolean = !value.isNullOrBlank()

        // A missing or non-String field becomes null. A missing metadata map leaves metadata null,
        // so the part's id is null too.
        fun fromMap(map: Map<*, *>): Organization = Organization(
            company = map["company"] as? String,
            title = map["title"] as? String,
            department = map["department"] as? String,
            jobDescription = map["jobDescription"] as? String,
            phoneticName = map["phoneticName"] as? String,
            officeLocation = map["officeLocation"] as? String,
            symbol = map["symbol"] as? String,
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
