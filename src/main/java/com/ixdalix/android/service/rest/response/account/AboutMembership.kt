/*
 * Holds a membership info text and a list of Content entries, and flattens them into a Parcel and
 * back. writeToParcel writes the text, then the entry count, then each entry by
 * Content.writeToParcel. CREATOR reads them back in that same order and calls
 * Content.createFromParcel once per counted entry.
 */
package com.ixdalix.android.service.rest.response.account

import android.os.Parcel
import android.os.Parcelable

data class AboutMembership(val info: String, val content: List<Content>) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(info)
        // The count goes before the entries because createFromParcel reads it to know how many
        // Content records follow. For example, 3 entries give an int 3 and then three Content
        // records.
        parcel.writeInt(content.size)
        for (i in content) {
            i.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AboutMembership> {
        override fun createFromParcel(parcel: Parcel): AboutMembership {
            val info = parcel.readString()!!
            val content = mutableListOf<Content>()

            // readInt is called once, when the range is built, so the loop runs exactly that many
            // times. A count of 0 leaves the list empty.
            for (i in 0 until parcel.readInt()) {
                content.add(Content.createFromParcel(parcel))
            }

            return AboutMembership(info, content)
        }

        override fun newArray(size: Int): Array<AboutMembership?> {
            return arrayOfNulls(size)
        }
    }
}
