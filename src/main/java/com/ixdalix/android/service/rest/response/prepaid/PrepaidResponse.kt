/*
 * Wraps a prepaid balance summary (a name, an hour total and optional expiry text) together with
 * its history entries, and makes it Parcelable. The list is written as a count followed by each
 * HistoryPrepaid in place. createFromParcel reads that count and rebuilds that many entries.
 */
package com.ixdalix.android.service.rest.response.prepaid

import android.os.Parcel
import android.os.Parcelable

data class PrepaidResponse (
    val name: String,
    val hours: Double,
    val expired_hours: String?,
    val data: List<HistoryPrepaid>
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeDouble(hours)
        parcel.writeString(expired_hours)
        parcel.writeInt(data.size)
        data.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrepaidResponse> {
        override fun createFromParcel(parcel: Parcel): PrepaidResponse {
            val name = parcel.readString()!!
            val hours = parcel.readDouble()
            val expired_hours = parcel.readString()
            val data = arrayListOf<HistoryPrepaid>()
            // The count is read once when the range is built, and 1..n runs n times. When n is 0
            // the range is empty, so no entries are read.
            for (i in 1 .. parcel.readInt()) {
                data.add(HistoryPrepaid.createFromParcel(parcel))
            }

            return PrepaidResponse(
                name,
                hours,
                expired_hours,
                data
            )
        }

        override fun newArray(size: Int): Array<PrepaidResponse?> {
            return arrayOfNulls(size)
        }
    }
}
