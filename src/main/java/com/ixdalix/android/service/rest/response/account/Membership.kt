/*
 * Holds one membership tier's details and flattens them into an Android Parcel and back.
 * writeToParcel writes the fields in declaration order, and createFromParcel reads them in that
 * same order, so the two must change together. The boolean is stored as a 0/1 int, and the
 * nullable maximum transaction is stored as a presence flag followed by the value.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class Membership(
    val tier_id : Int,
    val name : String,
    val avatar : String,
    val tier_progress : Int,
    val active_tier : Boolean,
    val tier_name : String,
    val tier_benefit : String,
    val tier_benefit_desc : String,
    val tier_discount : Int,
    val tier_progress_percent: Int,
    val tier_min_transaction : Int,
    val tier_max_transaction : Int?,
    val tier_info : String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Membership> {
        override fun createFromParcel(parcel: Parcel): Membership {
            // Each !! throws if a string slot holds null; the writer fills these slots from
            // non-null properties.
            return Membership(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                // presence flag, then the value when present
                if(parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Membership?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(tier_id)
        writeString(name)
        writeString(avatar)
        writeInt(tier_progress)
        // The reader treats any nonzero int as true, so 1 and 0 round-trip exactly.
        writeInt(if (active_tier) 1 else 0)
        writeString(tier_name)
        writeString(tier_benefit)
        writeString(tier_benefit_desc)
        writeInt(tier_discount)
        writeInt(tier_progress_percent)
        writeInt(tier_min_transaction)
        // A null maximum writes a single 0. A value of 500 writes 1 and then 500. The reader
        // checks the flag before deciding whether to read a second int.
        if (tier_max_transaction == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(tier_max_transaction)
        }
        writeString(tier_info)
    }
}
