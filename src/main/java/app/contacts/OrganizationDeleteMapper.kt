/*
 * Maps an Organization to a delete of its Data row, using the row id argument built from
 * "organization" and its id.
 */
package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.Organization

object OrganizationDeleteMapper : (Organization) -> ContentProviderOperation {
    override fun invoke(p: Organization): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("organization", p.id))
}
