/*
 * Holds one question with an id, its text and a boolean field, and makes it Parcelable. CREATOR
 * reads the values in the order writeToParcel writes them.
 */
package com.ixdalix.android.service.rest.response.service

import android.os.Parcel
import android.os.Parcelable

data class ServiceQuestionResponse(
        val id: Int,
        val problem: String,
        val field: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(id)
            writeString(problem)
            // field is stored as 1 or 0 and read back with readInt() != 0, so any non-zero value
            // means true.
            writeInt(if (field) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ServiceQuestionResponse> {
        override fun createFromParcel(parcel: Parcel): ServiceQuestionResponse {
            return with(parcel) { ServiceQuestionResponse(readInt(), readString()!!, readInt() != 0) }
        }

        override fun newArray(size: Int): Array<ServiceQuestionResponse?> {
            return arrayOfNulls(size)
        }
    }
}
