/*
 * Holds one promo voucher record and lets Android pass it between components as a Parcel. The
 * Parcelable.Creator in the companion rebuilds an object by reading values in the same sequence
 * that writeToParcel writes them, so the two lists must stay in lockstep.
 */
package com.ixdalix.android.service.rest.response.promo

import android.os.Parcelable

/**
 * Only voucher_desc and voucher_img may be null; every other String field is non-null and relies
 * on a non-null value in the parcel.
 */
data class PromoVoucherResponse (  val voucher_id: Int,
                                   val voucher_name: String,
                                   val slug: String,
                                   val voucher_desc: String? = null,
                                   val voucher_code: String,
                                   val voucher_img: String? = null,
                                   val valid_from: String,
                                   val valid_until: String,
                                   val minimum_price: String,
                                   val formatted_minimum_price: String,
                                   val voucher_amount: String,
                                   val service_type_id: Int,
                                   val service_name: String,
                                   val service_code: String,
                                   val service_image: String,
                                   val minimum_order: Double,
                                   val minimum_order_str: String): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoVoucherResponse> {
            // A null read for any non-null String makes its !! throw NullPointerException; the two
            // nullable fields pass null through unchanged.
            override fun createFromParcel(source: android.os.Parcel): PromoVoucherResponse = PromoVoucherResponse(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readString()!!,
                source.readString(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readDouble(),
                source.readString()!!
            )
            override fun newArray(size: Int): Array<PromoVoucherResponse?> = arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Reordering, adding or retyping a write without the matching read shifts every later value,
     * so fields after it come back wrong or fail to read.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
        writeInt(voucher_id)
        writeString(voucher_name)
        writeString(slug)
        writeString(voucher_desc)
        writeString(voucher_code)
        writeString(voucher_img)
        writeString(valid_from)
        writeString(valid_until)
        writeString(minimum_price)
        writeString(formatted_minimum_price)
        writeString(voucher_amount)
        writeInt(service_type_id)
        writeString(service_name)
        writeString(service_code)
        writeString(service_image)
        writeDouble(minimum_order)
        writeString(minimum_order_str)
    }
}
