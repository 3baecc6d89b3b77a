/*
 * Category record that implements Parcelable by hand, so writeToParcel and createFromParcel must
 * keep the same field order and types.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable

data class DeepCategoryResponse(
    val category_id: Int,
    val category_name: String,
    val category_image: String,
    val deep_package: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category_id)
        parcel.writeString(category_name)
        parcel.writeString(category_image)
        // The Boolean travels as an int, 1 for true and 0 for false, and any nonzero reads back as
        // true.
        parcel.writeInt(if (deep_package) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeepCategoryResponse> {
        override fun createFromParcel(parcel: Parcel): DeepCategoryResponse {
            return DeepCategoryResponse(
                parcel.readInt(),
                parcel.readString() as String,
                parcel.readString() as String,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DeepCategoryResponse?> {
            return arrayOfNulls(size)
        }
    }

}
