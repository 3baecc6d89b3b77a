/*
 * Wraps an optional selected voucher and a list of vouchers for Parcel transport, reusing
 * AvailablePromo's own write and read, so the layout is flag, selected entry, count, then the
 * entries.
 */
package com.ixdalix.android.service.rest.response.promo

import android.os.Parcel
import android.os.Parcelable

data class AvailablePromoResponse(
        val selected: AvailablePromo?,
        val promo: List<AvailablePromo>): Parcelable {

    constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0) null else AvailablePromo.createFromParcel(parcel),
        mutableListOf<AvailablePromo>().apply {
            val size=parcel.readInt()
            repeat(size){
                add(AvailablePromo.createFromParcel(parcel))
            }

        }) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(selected == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            selected.writeToParcel(dest, flags)
        }
        // The size is written before the entries so the reader's repeat knows how many to read; an
        // empty list writes only 0.
        dest.writeInt(promo.size)
        promo.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AvailablePromoResponse> {
        override fun createFromParcel(parcel: Parcel): AvailablePromoResponse {
            return AvailablePromoResponse(parcel)
        }

        override fun newArray(size: Int): Array<AvailablePromoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
