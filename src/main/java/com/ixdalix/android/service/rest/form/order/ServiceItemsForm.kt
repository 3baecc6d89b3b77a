/*
 * Holds one service item id, a duration and an optional brand, and can cross an Android Parcel or
 * Java serialization.
 */
package com.ixdalix.android.service.rest.form.order

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class ServiceItemsForm(val service_item_id: Int, val duration: Double, val brand: BrandForm? = null) :
    Parcelable, Serializable {
    /**
     * Reads fields in the order writeToParcel wrote them. A nonzero flag int means a BrandForm
     * follows, and its creator reads that BrandForm.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readInt().takeIf { it != 0 }?.let { BrandForm.CREATOR.createFromParcel(parcel) }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(service_item_id)
        parcel.writeDouble(duration)
        // 0 marks a missing brand and 1 a present one, which is what the constructor's nonzero
        // check expects.
        if (brand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceItemsForm> {
        override fun createFromParcel(parcel: Parcel): ServiceItemsForm {
            return ServiceItemsForm(parcel)
        }

        override fun newArray(size: Int): Array<ServiceItemsForm?> {
            return arrayOfNulls(size)
        }
    }
}
