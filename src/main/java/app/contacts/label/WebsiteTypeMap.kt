/*
 * Website type codes paired with label names. Here "home" and "work" are website kinds, kept apart
 * from the like-named codes in the other maps.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Website

/** Website.TYPE codes. */
object WebsiteTypeMap {
    val types: Map<Int, String> = mapOf(
        Website.TYPE_HOMEPAGE to "homepage",
        Website.TYPE_BLOG to "blog",
        Website.TYPE_PROFILE to "profile",
        Website.TYPE_HOME to "home",
        Website.TYPE_WORK to "work",
        Website.TYPE_FTP to "ftp",
        Website.TYPE_OTHER to "other",
    )
}
