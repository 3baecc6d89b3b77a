/*
 * Carries one entry of an order's status history as three strings, and makes it Parcelable so it
 * can pass between Android components. writeToParcel and createFromParcel must read and write the
 * fields in the same order, or the values land in the wrong fields.
 */
package com.ixdalix.android.service.rest.response.myorder

import android.os.Parcel
import android.os.Parcelable

data class OrderStatusHistoryResponse(val order_status_title: String,
                                      val description: String,
                                      val datetime: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_status_title)
        parcel.writeString(description)
        parcel.writeString(datetime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderStatusHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): OrderStatusHistoryResponse {
            // Reads the strings back in write order; the !! throws if any of them comes back null.
            return OrderStatusHistoryResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<OrderStatusHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
