/*
 * Carries one tip option (an id plus raw and formatted amounts) and makes it Parcelable, writing
 * and reading the three fields in one fixed order.
 */
package com.ixdalix.android.service.rest.response.order

import android.os.Parcel
import android.os.Parcelable

data class CleanerTips(
    val tip_id: Int,
    val tip_amount: String,
    val formatted_tip_amount: String
): Parcelable {

    /**
     * The write order here (int, string, string) is the order createFromParcel must read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(tip_id)
        parcel.writeString(tip_amount)
        parcel.writeString(formatted_tip_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CleanerTips> {
        /**
         * The non-null assertions throw if a null string was written.
         */
        override fun createFromParcel(parcel: Parcel): CleanerTips {
            return CleanerTips(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CleanerTips?> {
            return arrayOfNulls(size)
        }
    }
}
