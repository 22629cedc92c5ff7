/*
 * Maps a Website to a delete of its Data row, keyed by the row id argument built from "website"
 * and its id.
 */
package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.Website

object WebsiteDeleteMapper : (Website) -> ContentProviderOperation {
    override fun invoke(p: Website): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("website", p.id))
}
