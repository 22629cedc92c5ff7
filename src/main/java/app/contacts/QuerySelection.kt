/*
 * Holds a SQL selection string with its optional positional arguments.
 */
package app.contacts

data class QuerySelection(
    val selection: String,
    val selectionArgs: Array<String>?,
)
