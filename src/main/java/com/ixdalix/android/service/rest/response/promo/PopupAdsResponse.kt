/*
 * Holds a popup ad's image plus an optional reference type and id, and moves them through a Parcel
 * as three strings.
 */
package com.ixdalix.android.service.rest.response.promo

import android.os.Parcel
import android.os.Parcelable

data class PopupAdsResponse(
        val ads_image: String,
        val ads_ref_type: String?,
        val ads_ref_id: String?): Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them: image, then reference type,
     * then reference id.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ads_image)
        parcel.writeString(ads_ref_type)
        parcel.writeString(ads_ref_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PopupAdsResponse> {
        override fun createFromParcel(parcel: Parcel): PopupAdsResponse {
            return PopupAdsResponse(parcel)
        }

        override fun newArray(size: Int): Array<PopupAdsResponse?> {
            return arrayOfNulls(size)
        }
    }
}
