package app.contacts

/** The contact ids a getContacts filter matched; null when no filter applies. */
class ContactFilter(val ids: List<String>?)
