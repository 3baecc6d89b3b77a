/*
 * Carries a name, tier, point balance, avatar and voucher list, and lets Android pass them between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle fields in the
 * same order: six scalar fields, then the voucher count, then each Voucher through Voucher's own
 * parcel code.
 */
package com.ixdalix.android.service.rest.response.klikpoin

import android.os.Parcel
import android.os.Parcelable

data class KlikPoinResponse(
    val name: String,
    val tier_name: String,
    val tier_id: Int,
    val poin: Int,
    val formatted_poin: String,
    val avatar: String,
    val data: List<Voucher>
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KlikPoinResponse> =
            object : Parcelable.Creator<KlikPoinResponse> {
                override fun createFromParcel(parcel: Parcel) =
                    KlikPoinResponse(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        // vouchers are stored as a count followed by each voucher
                        run {
                            // The count sizes the list up front, and a count of 0 yields an empty
                            // list.
                            val size = parcel.readInt()
                            val list = ArrayList<Voucher>(size)
                            for (i in 0 until size) {
                                list.add(Voucher.CREATOR.createFromParcel(parcel))
                            }
                            list
                        }
                    )

                override fun newArray(size: Int) = arrayOfNulls<KlikPoinResponse>(size)
            }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(tier_name)
        parcel.writeInt(tier_id)
        parcel.writeInt(poin)
        parcel.writeString(formatted_poin)
        parcel.writeString(avatar)
        // Writing the count before the vouchers tells createFromParcel how many to read back.
        parcel.writeInt(data.size)
        for (voucher in data) {
            voucher.writeToParcel(parcel, flags)
        }
    }
}
