/*
 * Im protocol codes paired with label names, which SocialMediaUpdateMapper uses to turn a label
 * into a protocol. A label not listed here is stored as PROTOCOL_CUSTOM with its text.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Im

/** Im.PROTOCOL codes; -1 is the custom protocol. */
object ImTypeMap {
    val types: Map<Int, String> = mapOf(
        Im.PROTOCOL_AIM to "aim",
        Im.PROTOCOL_MSN to "msn",
        Im.PROTOCOL_YAHOO to "yahoo",
        Im.PROTOCOL_SKYPE to "skype",
        Im.PROTOCOL_QQ to "qq",
        Im.PROTOCOL_GOOGLE_TALK to "googleTalk",
        Im.PROTOCOL_ICQ to "icq",
        Im.PROTOCOL_JABBER to "jabber",
        Im.PROTOCOL_NETMEETING to "netMeeting",
    )
}
