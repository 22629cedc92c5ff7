package app.contacts

import android.content.ContentProviderOperation
import android.provider.ContactsContract
import app.contacts.label.AddressTypeMap
import app.contacts.label.LabelResolver
import app.contacts.model.Address
import model.MetadataReader
import extensions.withTypeAndLabel

object AddressUpdateMapper : Function1<Address, ContentProviderOperation> {
    override fun invoke(address: Address): ContentProviderOperation {
        // The row is matched by _ID, and the single bound argument is whatever
        // MetadataReader.selectData returns for the address id.
        val op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection(
                "${ContactsContract.Data._ID} = ?",
                arrayOf(MetadataReader.selectData("address", address.id))
            )

        address.formattedAddress.apply {
            // A part that fails Address.shouldUpdate gets no value, so its column keeps its stored
            // content rather than being cleared. A part that passes is trimmed, so "  Main St " is
            // written as "Main St", and a null passes through as null.
            if (Address.shouldUpdate(this)) {
                op.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, this?.trim())
            }
        }
        address.street.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, this?.trim())
            }
        }
        address.pobox.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, this?.trim())
            }
        }
        address.neighborhood.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD,
                    this?.trim()
                )
            }
        }
        address.city.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, this?.trim())
            }
        }
        address.region.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.REGION,
                    this?.trim()
                )
            }
        }
        address.postcode.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                    this?.trim()
                )
            }
        }
        address.country.apply {
            if (Address.shouldUpdate(this)) {
                op.withValue(
                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY,
                    this?.trim()
                )
            }
        }

        // TYPE_CUSTOM is passed alongside the type table. withTypeAndLabel applies the resolved
        // values only after every address part has been set.
        val labelValues = LabelResolver.resolve(
            address.label.label,
            address.label.customLabel,
            AddressTypeMap.types,
            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM
        )
        op.withTypeAndLabel(labelValues)
        return op.build()
    }
}
