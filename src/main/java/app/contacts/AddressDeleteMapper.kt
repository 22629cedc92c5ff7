/*
 * Maps an Address to a delete operation built by MetadataReader from the "address" data selection
 * and the address id.
 */
package app.contacts

import android.content.ContentProviderOperation
import app.contacts.model.Address
import model.MetadataReader

object AddressDeleteMapper : Function1<Address, ContentProviderOperation> {
    override fun invoke(address: Address): ContentProviderOperation {
        return MetadataReader.delete(MetadataReader.selectData("address", address.id))
    }
}
