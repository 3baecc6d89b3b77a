/*
 * Carries a voucher's id, name, price, hp value and optional notes as a Parcelable, so it can
 * travel in a Bundle or Intent; reading and writing must keep one field order.
 */
package com.ixdalix.android.domain.myvoucher.gift.model

import android.os.Parcel
import android.os.Parcelable

data class SendGiftData(
    val voucherId: Int,
    val voucherName: String,
    val voucherPrice: String,
    val hp: String,
    val notes: String?
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel wrote them; a null in any of the three required
     * strings throws on !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(voucherId)
        parcel.writeString(voucherName)
        parcel.writeString(voucherPrice)
        parcel.writeString(hp)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendGiftData> {
        override fun createFromParcel(parcel: Parcel): SendGiftData {
            return SendGiftData(parcel)
        }

        override fun newArray(size: Int): Array<SendGiftData?> {
            return arrayOfNulls(size)
        }
    }
}
