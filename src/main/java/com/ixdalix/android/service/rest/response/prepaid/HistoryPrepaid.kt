/*
 * Holds one prepaid history entry with its credit and debit amounts, and lets it be flattened into
 * an Android Parcel and rebuilt from one. writeToParcel and createFromParcel must keep the same
 * field order, because a Parcel stores values by position and carries no field names.
 */
package com.ixdalix.android.service.rest.response.prepaid

import android.os.Parcel
import android.os.Parcelable

data class HistoryPrepaid (
    val title: String,
    val prepaid_credit: Double,
    val prepaid_debet: Double,
    val action_description: String,
    val transaction_at : String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeDouble(prepaid_credit)
        parcel.writeDouble(prepaid_debet)
        parcel.writeString(action_description)
        parcel.writeString(transaction_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HistoryPrepaid> {
        /**
         * Reads the values back in the order writeToParcel wrote them. The !! on each string
         * matches the non-null properties.
         */
        override fun createFromParcel(parcel: Parcel): HistoryPrepaid {
            return HistoryPrepaid(
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<HistoryPrepaid?> {
            return arrayOfNulls(size)
        }
    }
}
