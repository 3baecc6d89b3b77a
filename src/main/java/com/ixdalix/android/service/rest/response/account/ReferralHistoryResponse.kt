/*
 * Holds one referral history entry as four non-null strings and copies it across a Parcel. The
 * strings are written and read in the same fixed order. ReferralInformationResponse also calls
 * this class directly to nest entries in its own parcel.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class ReferralHistoryResponse(
    val customer_name: String,
    val action_date: String,
    val description: String,
    val referral_code: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ReferralHistoryResponse> {
        /**
         * Reads the four strings in write order. Each !! throws if the parcel holds null at that
         * position.
         */
        override fun createFromParcel(source: Parcel): ReferralHistoryResponse {
            return ReferralHistoryResponse(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ReferralHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * This write order is the contract that createFromParcel reads against.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(customer_name)
        dest.writeString(action_date)
        dest.writeString(description)
        dest.writeString(referral_code)
    }
}
