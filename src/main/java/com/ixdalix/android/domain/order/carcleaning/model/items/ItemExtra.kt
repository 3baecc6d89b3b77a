/*
 * Carries car type and car brand lists through a Parcel; createFromParcel reads back the types
 * block and then the brands block in the order writeToParcel wrote them, so both methods must
 * change together.
 */
package com.ixdalix.android.domain.order.carcleaning.model.items

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData

data class ItemExtra(
    var types: List<CarTypeData>,
    var brand: List<CarBrandData>
) : Parcelable {

    // Each list is written as its size followed by the items themselves
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(types.size)
        for (data in types) {
            data.writeToParcel(parcel, flags)
        }
        parcel.writeInt(brand.size)
        for (data in brand) {
            data.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemExtra> {
        override fun createFromParcel(parcel: Parcel): ItemExtra {
            // List(n) calls the lambda n times in order, so a stored size of 0 yields an empty
            // list, and each element must consume exactly the bytes its own writeToParcel wrote.
            val types = List(parcel.readInt()) { CarTypeData.CREATOR.createFromParcel(parcel) }
            val brand = List(parcel.readInt()) { CarBrandData.CREATOR.createFromParcel(parcel) }
            return ItemExtra(types, brand)
        }

        override fun newArray(size: Int): Array<ItemExtra?> {
            return arrayOfNulls(size)
        }
    }
}
