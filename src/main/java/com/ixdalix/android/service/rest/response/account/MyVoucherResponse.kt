/*
 * Holds one voucher record and copies it across an Android Parcel. writeToParcel writes the fields
 * in constructor order, and CREATOR.createFromParcel reads them back in that same order. The two
 * sequences must always stay aligned, field for field, because a Parcel carries no field names.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class MyVoucherResponse(
    val voucher_id: Int,
    val voucher_name: String,
    val voucher_desc: String,
    val voucher_code: String,
    val voucher_img: String?,
    val voucher_type_id: Int,
    val amount: Int,
    val formatted_amount: String,
    val valid_until: String,
    val service_type_id: Int,
    val service_name: String,
    val service_code: String,
    val service_image: String,
    val minimum_order: Double,
    val minimum_order_str: String,
    val gift_voucher: Boolean,
    val receiver_phone: String?,
    val voucher_status: String?,
    val notes: String?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<MyVoucherResponse> {
        /**
         * Reads values positionally, so the reads must match the writes in writeToParcel. Each
         * non-null String is read with !!, which throws if the parcel holds null at that position.
         * Only the voucher_img, receiver_phone, voucher_status and notes fields are read without
         * !!.
         */
        override fun createFromParcel(source: Parcel): MyVoucherResponse {
            return MyVoucherResponse(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readDouble(),
                source.readString()!!,
                source.readInt() != 0,
                source.readString(),
                source.readString(),
                source.readString(),
            )
        }

        /**
         * Used by the Parcelable framework to allocate typed arrays. Every slot starts as null.
         */
        override fun newArray(size: Int): Array<MyVoucherResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(voucher_id)
        dest.writeString(voucher_name)
        dest.writeString(voucher_desc)
        dest.writeString(voucher_code)
        // voucher_img may be null here. Because writeString accepts null, the matching read keeps
        // it nullable.
        dest.writeString(voucher_img)
        dest.writeInt(voucher_type_id)
        dest.writeInt(amount)
        dest.writeString(formatted_amount)
        dest.writeString(valid_until)
        dest.writeInt(service_type_id)
        dest.writeString(service_name)
        dest.writeString(service_code)
        dest.writeString(service_image)
        // The only Double field, paired with readDouble at the fourteenth read.
        dest.writeDouble(minimum_order)
        dest.writeString(minimum_order_str)
        // Parcel has no boolean write here, so true is stored as 1 and false as 0. On reading, 1
        // != 0 gives true back.
        dest.writeInt(if (gift_voucher) 1 else 0)
        dest.writeString(receiver_phone)
        dest.writeString(voucher_status)
        dest.writeString(notes)
    }
}
