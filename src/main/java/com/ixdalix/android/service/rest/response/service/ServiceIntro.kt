/*
 * Pairs an optional video id with intro text and supports both Parcel and Java serialization.
 * CREATOR reads the two strings in the order writeToParcel writes them.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ServiceIntro(
        val youtube_id: String?,
        val intro_text: String
) : Parcelable, Serializable {
    /**
     * youtube_id may come back null. intro_text is asserted non-null because it was written from a
     * non-null property.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(youtube_id)
            writeString(intro_text)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ServiceIntro> {
        override fun createFromParcel(parcel: Parcel): ServiceIntro {
            return ServiceIntro(parcel)
        }

        override fun newArray(size: Int): Array<ServiceIntro?> {
            return arrayOfNulls(size)
        }
    }
}
