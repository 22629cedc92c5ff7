/*
 * Maps a Relation to a delete of its Data row, keyed by the row id argument built from "relation"
 * and its id.
 */
package app.contacts

import android.content.ContentProviderOperation
import model.MetadataReader
import model.Relation

object RelationDeleteMapper : (Relation) -> ContentProviderOperation {
    override fun invoke(p: Relation): ContentProviderOperation =
        MetadataReader.deleteDataRow(MetadataReader.rowIdArg("relation", p.id))
}
