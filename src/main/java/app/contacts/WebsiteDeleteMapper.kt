package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.OrganizationPart

object WebsiteDeleteMapper : (OrganizationPart) -> ContentProviderOperation {
    /**
     * Builds a delete for the Data row keyed by rowIdArg("website", id).
     */
    override fun invoke(p: OrganizationPart): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("website", p.id))
}
