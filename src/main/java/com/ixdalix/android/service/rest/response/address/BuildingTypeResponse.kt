/*
 * Pairs a building_type_id with its type_name as a Parcelable. The id is written first and the
 * name second, and createFromParcel must read them in that same order.
 */
package com.ixdalix.android.service.rest.response.address

import android.os.Parcel
import android.os.Parcelable

data class BuildingTypeResponse (
    val building_type_id: Int,
    val type_name: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(building_type_id)
        parcel.writeString(type_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BuildingTypeResponse> {
        /**
         * readString()!! throws if the name slot holds null, because type_name is non-null.
         */
        override fun createFromParcel(parcel: Parcel): BuildingTypeResponse {
            return BuildingTypeResponse(
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BuildingTypeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
