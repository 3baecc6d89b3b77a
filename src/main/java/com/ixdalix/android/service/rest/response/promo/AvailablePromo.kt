/*
 * Holds one voucher entry and copies it through an Android Parcel, where the fields are written in
 * a fixed order and the Parcel constructor reads them back in that same order.
 */
package com.ixdalix.android.service.rest.response.promo

import android.os.Parcel
import android.os.Parcelable

data class AvailablePromo(
        val voucher_id: Int,
        val voucher_name: String,
        val voucher_code: String,
        val voucher_img: String,
        val active: Boolean): Parcelable {

    /**
     * Reads the id, the three strings, then an int flag, in the order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
            parcel.readInt() != 0)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(voucher_id)
        dest.writeString(voucher_name)
        dest.writeString(voucher_code)
        dest.writeString(voucher_img)
        // The Boolean is sent as an int, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        dest.writeInt(if (active) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AvailablePromo> {
        override fun createFromParcel(parcel: Parcel): AvailablePromo {
            return AvailablePromo(parcel)
        }

        override fun newArray(size: Int): Array<AvailablePromo?> {
            return arrayOfNulls(size)
        }
    }
}
