/*
 * Holds three insurance text fields and makes them Parcelable so the object can be passed between
 * Android components. writeToParcel and the CREATOR must use the same field order.
 */
package com.ixdalix.android.service.rest.response.order

import android.os.Parcel
import android.os.Parcelable

data class InsuranceInfoResponse(
    val benefits: String,
    val how_to_claim: String,
    val privacy_policy: String
) : Parcelable {

    /**
     * All three fields are strings, so reordering these writes would not fail.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(benefits)
        parcel.writeString(how_to_claim)
        parcel.writeString(privacy_policy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InsuranceInfoResponse> {
        /**
         * Reads in write order. A null string in the parcel makes the assertion throw.
         */
        override fun createFromParcel(parcel: Parcel): InsuranceInfoResponse {
            return InsuranceInfoResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<InsuranceInfoResponse?> {
            return arrayOfNulls(size)
        }
    }

}
