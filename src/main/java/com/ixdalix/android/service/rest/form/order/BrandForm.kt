/*
 * Holds a group id and a brand name, which can be passed between Android components as a Parcel or
 * through Java serialization.
 */
package com.ixdalix.android.service.rest.form.order

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BrandForm(
    val group_id: Int,
    val name: String
) : Parcelable, Serializable {

    /**
     * The write order must match the read order in createFromParcel: the int first, then the
     * string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(group_id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BrandForm> {
            override fun createFromParcel(parcel: Parcel): BrandForm {
                // If the name read from the parcel is null, the !! throws, because name is
                // non-null.
                return BrandForm(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<BrandForm?> {
                return arrayOfNulls(size)
            }
        }
    }
}
