/*
 * Builds one UPDATE on ContactsContract.Data for an existing organization row, selected by _id
 * with the argument that MetadataReader.rowIdArg builds from "organization" and the id.
 */
package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import model.MetadataReader
import model.Organization

/** Maps an Organization to a Data-row UPDATE. A column is written, trimmed,
 * only when [Organization.isSet] accepts its value. */
object OrganizationUpdateMapper : (Organization) -> ContentProviderOperation {
    override fun invoke(p: Organization): ContentProviderOperation {
        val builder =
            ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                .withSelection("_id = ?", arrayOf(MetadataReader.rowIdArg("organization", p.id)))
        // A field that fails isSet is left out of the update, so the stored column keeps its old
        // value and is not cleared.
        if (Organization.isSet(p.company)) builder.withValue(CommonDataKinds.Organization.COMPANY, p.company?.trim())
        if (Organization.isSet(p.title)) builder.withValue(CommonDataKinds.Organization.TITLE, p.title?.trim())
        if (Organization.isSet(p.department)) builder.withValue(CommonDataKinds.Organization.DEPARTMENT, p.department?.trim())
        if (Organization.isSet(p.jobDescription)) builder.withValue(CommonDataKinds.Organization.JOB_DESCRIPTION, p.jobDescription?.trim())
        if (Organization.isSet(p.symbol)) builder.withValue(CommonDataKinds.Organization.SYMBOL, p.symbol?.trim())
        if (Organization.isSet(p.phoneticName)) builder.withValue(CommonDataKinds.Organization.PHONETIC_NAME, p.phoneticName?.trim())
        if (Organization.isSet(p.officeLocation)) builder.withValue(CommonDataKinds.Organization.OFFICE_LOCATION, p.officeLocation?.trim())
        // If every field fails isSet, the builder holds no values. Android's build() rejects an
        // update with empty values by throwing IllegalArgumentException.
        return builder.build()
    }
}
