/*
 * A title and content pair made Parcelable by hand; writeToParcel and createFromParcel must keep
 * the same field order.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class Content(
    val title : String,
    val content : String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            // Reads title then content, the order writeToParcel writes them. The !! holds because
            // both written values are non-null Strings.
            return Content(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(title)
        writeString(content)
    }
}
