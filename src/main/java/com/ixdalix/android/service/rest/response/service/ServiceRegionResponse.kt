/*
 * Carries one service region (id, name, available services, selection flag) as a Parcelable;
 * writeToParcel and CREATOR must write and read the four fields in the same order, or values shift
 * into the wrong fields.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable

data class ServiceRegionResponse(
    val id: Int,
    val name: String,
    val services_available: String,
    val selected: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(services_available)
        // The Boolean is stored as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero value as true.
        out.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ServiceRegionResponse> {
            override fun createFromParcel(parcel: Parcel): ServiceRegionResponse {
                return ServiceRegionResponse(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readInt()!=0)
            }

            override fun newArray(size: Int): Array<ServiceRegionResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
