/*
 * Phone type codes paired with label names. When passed to LabelResolver, "mobile" is written as
 * TYPE_MOBILE with no custom text, while an unlisted name such as "satellite" is written as the
 * caller's custom type with that name as text. On reading, an unlisted code becomes the caller's
 * default label.
 */
package app.contacts.label

import android.provider.ContactsContract.CommonDataKinds.Phone

/** Phone.TYPE codes. */
object PhoneTypeMap {
    val types: Map<Int, String> = mapOf(
        Phone.TYPE_HOME to "home",
        Phone.TYPE_MOBILE to "mobile",
        Phone.TYPE_WORK to "work",
        Phone.TYPE_FAX_WORK to "faxWork",
        Phone.TYPE_FAX_HOME to "faxHome",
        Phone.TYPE_PAGER to "pager",
        Phone.TYPE_OTHER to "other",
        Phone.TYPE_CALLBACK to "callback",
        Phone.TYPE_CAR to "car",
        Phone.TYPE_COMPANY_MAIN to "companyMain",
        Phone.TYPE_ISDN to "isdn",
        Phone.TYPE_MAIN to "main",
        Phone.TYPE_OTHER_FAX to "otherFax",
        Phone.TYPE_RADIO to "radio",
        Phone.TYPE_TELEX to "telex",
        Phone.TYPE_TTY_TDD to "ttyTdd",
        Phone.TYPE_WORK_MOBILE to "workMobile",
        Phone.TYPE_WORK_PAGER to "workPager",
        Phone.TYPE_ASSISTANT to "assistant",
        Phone.TYPE_MMS to "mms",
    )
}
