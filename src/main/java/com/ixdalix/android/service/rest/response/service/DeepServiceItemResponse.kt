/*
 * Holds one service item and makes it Parcelable so Android can pass it between components. The
 * Parcel constructor, reached through CREATOR, reads values in exactly the order writeToParcel
 * writes them. The nullable minimum is stored as a presence flag followed by its value.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable

data class DeepServiceItemResponse(
        val id: Int,
        val name: String,
        val description: String?,
        val price: String,
        val minimum: Int?,
        val unit: String,
        val formatted_price: String,
        val package_image: String,
        val formatted_gimmick_price: String?
) : Parcelable {
    /**
     * Reads must mirror writeToParcel field by field. The !! reads match properties that are
     * non-null when written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeString(description)
            writeString(price)
            // minimum = 5 writes 1 then 5, while null writes only 0. The reader therefore reads a
            // second int only after a non-zero flag.
            minimum?.let {
                writeInt(1)
                writeInt(it)
            } ?: run {
                writeInt(0)
            }
            writeString(unit)
            writeString(formatted_price)
            writeString(package_image)
            writeString(formatted_gimmick_price)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeepServiceItemResponse> {
        override fun createFromParcel(parcel: Parcel): DeepServiceItemResponse {
            return DeepServiceItemResponse(parcel)
        }

        override fun newArray(size: Int): Array<DeepServiceItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
