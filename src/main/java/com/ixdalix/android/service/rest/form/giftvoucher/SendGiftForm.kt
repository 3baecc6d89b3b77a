/*
 * Carries a gift voucher send request as a Parcelable: voucher id, recipient phone and optional
 * notes. Fields are written and read positionally, so both sides must keep the same order.
 */
package com.ixdalix.android.service.rest.form.giftvoucher

import android.os.Parcel
import android.os.Parcelable

data class SendGiftForm(
    val voucher_id: Int,
    val phone: String,
    val notes: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Written as int, string, nullable string. This sequence must match the reads in
     * createFromParcel exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(voucher_id)
        parcel.writeString(phone)
        parcel.writeString(notes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SendGiftForm> {
            override fun createFromParcel(parcel: Parcel): SendGiftForm {
                // phone is non-null, so !! holds for parcels from writeToParcel. Notes stay
                // nullable and come back null if null was written.
                return SendGiftForm(parcel.readInt(), parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<SendGiftForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
