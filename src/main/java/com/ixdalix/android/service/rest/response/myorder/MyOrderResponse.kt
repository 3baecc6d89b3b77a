/*
 * Holds one order record from a REST response and lets it travel between Android components as a
 * Parcelable. The parcel constructor reads the fields back in exactly the order that writeToParcel
 * writes them, so the two must always be changed together. Nullable qty is stored as a presence
 * flag plus a value. The status history is stored as a count followed by each entry's own parcel
 * data. CREATOR lets the platform rebuild single instances and arrays.
 */
package com.ixdalix.android.service.rest.response.myorder

import android.os.Parcel
import android.os.Parcelable

data class MyOrderResponse(
    val id: Int,
    val ref: String,
    val date: String,
    val service_name: String,
    val formatted_booked_date: String,
    val duration: Double,
    val order_duration: String,
    val qty: Int?,
    val unit_str: String?,
    val address_name: String,
    val type_code: String,
    val status: String,
    val status_id: Int,
    val rating: Int,
    val comment: String,
    val rating_date: String? = null,
    val service_image: String,
    val cleaner_name: String,
    val history_order_status: List<OrderStatusHistoryResponse>
) : Parcelable {
    /**
     * Any mismatch with writeToParcel's order shifts every later read. Strings read with !! throw
     * NullPointerException if a null was written in their slot.
     */
    constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readDouble(),
    parcel.readString()!!,
    if (parcel.readInt() == 0) {
    null
    } else {
    parcel.readInt()
    },
    parcel.readString(),
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readString()!!,
    parcel.readInt(),
    parcel.readInt(),
    parcel.readString()!!,
    parcel.readString(),
    parcel.readString()!!,
    parcel.readString()!!,
    // Size-prefixed list of status history entries
    parcel.readInt().let { size ->
        ArrayList<OrderStatusHistoryResponse>(size).apply {
            // Each entry consumes exactly the bytes its own writeToParcel produced, so the nested
            // class's field order matters here too.
            for (i in 0 until size) {
                add(
                    OrderStatusHistoryResponse.CREATOR.createFromParcel(parcel)
                )
            }
        }
    }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(ref)
        parcel.writeString(date)
        parcel.writeString(service_name)
        parcel.writeString(formatted_booked_date)
        parcel.writeDouble(duration)
        parcel.writeString(order_duration)
        // Parcel has no nullable int, so a flag int precedes the value.
        if (qty == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(qty!!)
        }
        parcel.writeString(unit_str)
        parcel.writeString(address_name)
        parcel.writeString(type_code)
        parcel.writeString(status)
        parcel.writeInt(status_id)
        parcel.writeInt(rating)
        parcel.writeString(comment)
        // rating_date and unit_str may be null. The reader takes them without !!.
        parcel.writeString(rating_date)
        parcel.writeString(service_image)
        parcel.writeString(cleaner_name)
        // The count goes first so the reader knows how many entries follow. An empty list writes
        // only 0.
        parcel.writeInt(history_order_status.size)
        for (item in history_order_status) {
            item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that the Parcelable machinery looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<MyOrderResponse> {
        override fun createFromParcel(parcel: Parcel): MyOrderResponse {
            return MyOrderResponse(parcel)
        }

        override fun newArray(size: Int): Array<MyOrderResponse?> {
            return arrayOfNulls(size)
        }
    }
}
