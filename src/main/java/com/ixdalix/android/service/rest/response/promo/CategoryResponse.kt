/*
 * Carries a voucher category with an optional id through a Parcel, writing a presence int before
 * the id so that a null id survives the round trip.
 */
package com.ixdalix.android.service.rest.response.promo

import android.os.Parcel
import android.os.Parcelable

data class CategoryResponse(
        val voucher_category_id: Int?,
        val voucher_category: String): Parcelable {

    constructor(parcel: Parcel) : this(
            if(parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(voucher_category_id == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(voucher_category_id)
        }
        dest.writeString(voucher_category)
    }

    companion object CREATOR : Parcelable.Creator<CategoryResponse> {
        override fun createFromParcel(parcel: Parcel): CategoryResponse {
            return CategoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<CategoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
