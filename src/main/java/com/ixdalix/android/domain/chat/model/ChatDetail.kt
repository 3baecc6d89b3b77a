/*
 * Carries five strings as a Parcelable so the object can travel inside Android parcels, such as
 * intent extras; writeToParcel and the Parcel constructor must use the same field order.
 */
package com.ixdalix.android.domain.chat.model

import android.os.Parcel
import android.os.Parcelable

data class ChatDetail(
        var channelUrl: String,
        var channelName: String,
        var fullName: String,
        var avatar: String,
        var userId: String
) : Parcelable {
    companion object {
        /**
         * Android looks up this static CREATOR field by name when it rebuilds the object from a
         * parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<ChatDetail> = object : Parcelable.Creator<ChatDetail> {
            override fun createFromParcel(source: Parcel): ChatDetail = ChatDetail(source)
            override fun newArray(size: Int): Array<ChatDetail?> = arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(channelUrl)
            writeString(channelName)
            writeString(fullName)
            writeString(avatar)
            writeString(userId)
        }
    }
    /**
     * Reads the fields back in the order writeToParcel wrote them; a null string in the parcel
     * throws a NullPointerException at the !!.
     */
    constructor(source: Parcel) : this (
            channelUrl = source.readString()!!,
            channelName = source.readString()!!,
            fullName = source.readString()!!,
            avatar = source.readString()!!,
            userId = source.readString()!!
    )
}
