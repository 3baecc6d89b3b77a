/*
 * Holds an id and a name and can be passed as Parcelable or Serializable. writeToParcel writes the
 * id and then the name, and CREATOR reads them back in that same order. Changing one order without
 * the other would read the fields incorrectly.
 */
package com.ixdalix.android.domain.order.airconditioner.model.confirm

import android.os.Parcel
import android.os.Parcelable

data class ItemBrandConfirm(
        val id: Int,
        val name: String
) : Parcelable, java.io.Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemBrandConfirm> {
            // The name read back is forced non-null, so a parcel holding a null name throws here.
            override fun createFromParcel(parcel: Parcel) =
                    ItemBrandConfirm(parcel.readInt(), parcel.readString()!!)

            override fun newArray(size: Int): Array<ItemBrandConfirm?> = arrayOfNulls(size)
        }
    }
}
