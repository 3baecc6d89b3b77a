/*
 * Models an address as a Parcelable data class, and every field has a default so it can be built
 * with none given. writeToParcel and createFromParcel walk the fourteen fields in one fixed order,
 * because a Parcel is read back by position. Any field that is added, removed or moved must change
 * in both. error_message is the only field read back as nullable.
 */
package com.ixdalix.android.service.rest.response.address

import android.os.Parcel
import android.os.Parcelable

data class AddressResponse(
    val id: Int = 0,
    val name: String = "",
    val name_google: String = "",
    val detail: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val region_id: Int = 0,
    val building_type_id: Int = 0,
    val building_type: String = "",
    val default: Int = 0,
    val tower_name: String = "",
    val unit_number: String = "",
    val enable: Boolean = false,
    val error_message: String? = null
) : Parcelable {
    /**
     * Only the value 1 counts as default, so 0, 2 or any other value gives false.
     */
    val isDefault get() = default == 1

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(name_google)
        parcel.writeString(detail)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(region_id)
        parcel.writeInt(building_type_id)
        parcel.writeString(building_type)
        parcel.writeInt(default)
        parcel.writeString(tower_name)
        parcel.writeString(unit_number)
        // The Boolean is written as an Int, 1 for true and 0 for false. createFromParcel treats
        // any nonzero Int as true.
        parcel.writeInt(if (enable) 1 else 0)
        parcel.writeString(error_message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressResponse> {
        /**
         * Each readString()!! throws if its slot holds null, because those properties are
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): AddressResponse {
            return AddressResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AddressResponse?> {
            return arrayOfNulls(size)
        }
    }

}
