/*
 * Describes an orderable package with its prices, display fields and an optional error message,
 * and lets it move between Android components as a Parcelable. writeToParcel writes the fields in
 * constructor order, and CREATOR reads them back in that same order. The two sequences must change
 * together, or every later field is read from the wrong slot.
 */
package com.ixdalix.android.service.rest.response.order

import android.os.Parcel
import android.os.Parcelable

data class PackageOrderResponse(
    val id: Int,
    val service_type_id: Int,
    val service_image: String,
    val service_name: String,
    val package_image: String,
    val name: String,
    val description: String,
    val service_type_codes: List<String>,
    val price: Double,
    val unit: Int,
    val color: String,
    val format_price: String,
    val formatted_price: String,
    val enable: Boolean,
    val error_message: String?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(service_type_id)
        parcel.writeString(service_image)
        parcel.writeString(service_name)
        parcel.writeString(package_image)
        parcel.writeString(name)
        parcel.writeString(description)
        // This pairs with createStringArrayList on the read side, which rebuilds the list as an
        // ArrayList.
        parcel.writeStringList(service_type_codes)
        parcel.writeDouble(price)
        parcel.writeInt(unit)
        parcel.writeString(color)
        parcel.writeString(format_price)
        parcel.writeString(formatted_price)
        // enable is stored as an int: true becomes 1 and false becomes 0. The reader treats any
        // nonzero int as true.
        parcel.writeInt(if (enable) 1 else 0)
        // error_message is the only nullable field; writeString stores the null and the matching
        // readString returns it as null.
        parcel.writeString(error_message)
    }

    /**
     * Returns 0, meaning no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageOrderResponse> {
            // Each non-null String slot is asserted with !!, so a null read in any of them throws
            // NullPointerException instead of building the object.
            override fun createFromParcel(parcel: Parcel): PackageOrderResponse {
                return PackageOrderResponse(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<PackageOrderResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

}
