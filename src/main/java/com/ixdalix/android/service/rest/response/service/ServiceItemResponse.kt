/*
 * Holds one service item, including pricing, duration and optional area and scheduling data, and
 * supports both Parcel and Java serialization. CREATOR rebuilds an instance by reading values in
 * the same order writeToParcel writes them, so a change to one list must also be made to the
 * other. Each nullable number or boolean is written as a presence flag followed by its value.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ServiceItemResponse(
        val id: Int,
        val name: String,
        val description: String?,
        val price_type: Int,
        val price: String,
        val service_duration: Double,
        val minimum: Int?,
        val unit: String,
        val formatted_price: String,
        val minimum_area: Int?,
        val with_schedule: Boolean?
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(name)
            writeString(description)
            writeInt(price_type)
            writeString(price)
            writeDouble(service_duration)
            minimum?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(unit)
            writeString(formatted_price)
            minimum_area?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // with_schedule uses up to two ints: false writes 1, 0 and true writes 1, 1, while
            // null writes only 0. The reader turns the second int back into a Boolean with != 0.
            with_schedule?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ServiceItemResponse> {
        override fun createFromParcel(parcel: Parcel): ServiceItemResponse {
            return with(parcel) {
                // Each "if (readInt() == 0) null else" reads the flag first and reads the value
                // only when the flag is non-zero, matching the flag layout in writeToParcel.
                ServiceItemResponse(
                        readInt(),
                        readString()!!,
                        readString(),
                        readInt(),
                        readString()!!,
                        readDouble(),
                        if (readInt() == 0) null else readInt(),
                        readString()!!,
                        readString()!!,
                        if (readInt() == 0) null else readInt(),
                        if (readInt() == 0) null else readInt() != 0
                )
            }
        }

        override fun newArray(size: Int): Array<ServiceItemResponse?> {
            return arrayOfNulls(size)
        }
    }
}
