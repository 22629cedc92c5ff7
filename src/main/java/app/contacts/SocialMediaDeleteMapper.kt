package app.contacts

import android.content.ContentProviderOperation
import model.AddressPart
import model.MetadataReader

object SocialMediaDeleteMapper : (AddressPart) -> ContentProviderOperation {
    /**
     * Builds a delete for the Data row keyed by rowIdArg("social media", id).
     */
    override fun invoke(p: AddressPart): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("social media", p.id))
}
