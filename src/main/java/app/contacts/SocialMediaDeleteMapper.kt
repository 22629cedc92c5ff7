/*
 * Maps a SocialMedia entry to a delete of its Data row, keyed by the row id argument built from
 * "social media" and its id.
 */
package app.contacts

import android.content.ContentProviderOperation
import model.SocialMedia
import model.MetadataReader

object SocialMediaDeleteMapper : (SocialMedia) -> ContentProviderOperation {
    override fun invoke(p: SocialMedia): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("social media", p.id))
}
