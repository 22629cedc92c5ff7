/*
 * Carries one postal address between its map form and a contacts StructuredPostal Data row.
 * fromMap and toMap handle the map side, with the label defaulting to "home". toInsertOperation
 * fills a ContentValues with each trimmed text field and the label, then hands it to
 * MetadataReader.insertRow. The raw contact id, index and backRef flag pass through unchanged.
 */
package app.contacts.model

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract.CommonDataKinds
import app.contacts.ContactSyncOps
import app.contacts.label.AddressTypeMap
import labelmodel.LabeledValue
import model.DataPart
import model.MetadataReader
import model.PartMetadata

/** A postal address. */
data class Address(
    val formattedAddress: String? = null,
    val label: LabeledValue = LabeledValue("home"),
    val street: String? = null,
    val neighborhood: String? = null,
    val pobox: String? = null,
    val city: String? = null,
    val region: String? = null,
    val postcode: String? = null,
    val country: String? = null,
    override val metadata: PartMetadata? = null,
) : DataPart {
    /**
     * rawContactId, rawContactIndex and backRef are only passed on to insertRow; this method does
     * not choose between them.
     */
    override fun toInsertOperation(rawContactId: Long?, rawContactIndex: Int, backRef: Boolean): ContentProviderOperation {
        val values = ContentValues()
        // Every text field goes through putTrimmedValue in the same way. Each put writes its own
        // column, so the order of puts does not matter.
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, formattedAddress)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.STREET, street)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.NEIGHBORHOOD, neighborhood)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.POBOX, pobox)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.CITY, city)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.REGION, region)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.POSTCODE, postcode)
        ContactSyncOps.putTrimmedValue(values, CommonDataKinds.StructuredPostal.COUNTRY, country)
        // The label is resolved against AddressTypeMap, whose only names are home, work and other.
        DataPart.putLabel(values, label, AddressTypeMap.types)
        return MetadataReader.insertRow(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, values, rawContactId, rawContactIndex, backRef)
    }

    /**
     * Null fields stay in the map as null values, so every key is always present; metadata is null
     * when absent.
     */
    fun toMap(): HashMap<String, Any?> = hashMapOf(
        "formattedAddress" to formattedAddress,
        "street" to street,
        "neighborhood" to neighborhood,
        "pobox" to pobox,
        "city" to city,
        "region" to region,
        "postcode" to postcode,
        "country" to country,
        "label" to label.toMap(),
        "metadata" to metadata?.toMap(),
    )

    companion object {
        // True only for text containing a non-whitespace character: null, "" and "  " all give
        // false.
        fun shouldUpdate(value: String?): Boolean = !value.isNullOrBlank()

        // A non-String value for a text field becomes null rather than throwing. The label is read
        // with "home" as its default.
        fun fromMap(map: Map<*, *>): Address = Address(
            formattedAddress = map["formattedAddress"] as? String,
            label = LabeledValue.fromMap(map["label"] as? Map<*, *>, "home"),
            street = map["street"] as? String,
            neighborhood = map["neighborhood"] as? String,
            pobox = map["pobox"] as? String,
            city = map["city"] as? String,
            region = map["region"] as? String,
            postcode = map["postcode"] as? String,
            country = map["country"] as? String,
            metadata = PartMetadata.fromMap(map["metadata"] as? Map<*, *>),
        )
    }
}
