/*
 * Bundles the address, package order, payment, price, branch ids and selected package items shown
 * on an order confirmation so the whole set can travel through an Android Parcel. writeToParcel
 * writes the fields in a fixed order and CREATOR.createFromParcel reads them back in exactly that
 * order, so the two methods must change together. Each list is stored as its count followed by its
 * elements.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

data class PackageConfirmationData(
    val address: AddressResponse,
    val packageData: PackageOrderResponse,
    val payment: PaymentGenericResponse,
    val price: PriceResponse,
    val branchIds: List<Int>,
    val packages: List<PackageServiceItem>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The three response objects write themselves through their own writeToParcel, while price and
     * each package item go through Java serialization.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        address.writeToParcel(parcel, flags)
        packageData.writeToParcel(parcel, flags)
        payment.writeToParcel(parcel, flags)
        parcel.writeSerializable(price)
        // The count comes first so the reader knows how many ints follow; for example branchIds
        // [3, 7] is written as 2, 3, 7.
        parcel.writeInt(branchIds.size)
        branchIds.forEach { parcel.writeInt(it) }
        parcel.writeInt(packages.size)
        packages.forEach { parcel.writeSerializable(it) }
    }

    companion object CREATOR : Parcelable.Creator<PackageConfirmationData> {
        override fun createFromParcel(parcel: Parcel): PackageConfirmationData {
            // Reads must mirror writeToParcel step for step, because a Parcel has no field names
            // and reading out of order would decode bytes meant for another field.
            val address = AddressResponse.CREATOR.createFromParcel(parcel)
            val packageData = PackageOrderResponse.CREATOR.createFromParcel(parcel)
            val payment = PaymentGenericResponse.CREATOR.createFromParcel(parcel)
            val price = parcel.readSerializable() as PriceResponse
            val size = parcel.readInt()
            // Capacity is taken from the stored count; a count of zero yields an empty list.
            val branchIds = ArrayList<Int>(size)
            repeat(size) {
                branchIds.add(parcel.readInt())
            }
            val packageSize = parcel.readInt()
            val packages = ArrayList<PackageServiceItem>(packageSize)
            repeat(packageSize) {
                // Each element is cast back from readSerializable, which works because
                // PackageServiceItem implements Serializable.
                packages.add(parcel.readSerializable() as PackageServiceItem)
            }
            return PackageConfirmationData(
                address,
                packageData,
                payment,
                price,
                branchIds,
                packages
            )
        }

        override fun newArray(size: Int): Array<PackageConfirmationData?> {
            return arrayOfNulls(size)
        }
    }
}
