/*
 * Pairs an optional air-conditioner brand with a list of item results and makes the pair
 * Parcelable. The brand is written behind a presence flag and the list behind a count. CREATOR
 * reads the flag, the brand, the count and then the items in exactly that order.
 */
package com.ixdalix.android.domain.order.airconditioner.model.items

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData

data class ItemExtraResult (
    val brand: ACBrandData?,
    var data: MutableList<ItemResult>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The int flag, 0 for absent and 1 for present, lets a null brand round-trip without
        // writing any brand fields.
        if (brand == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brand.writeToParcel(parcel, flags)
        }

        parcel.writeInt(data.size)

        data.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemExtraResult> {
            override fun createFromParcel(parcel: Parcel): ItemExtraResult {
                // Any non-zero flag is treated as present, so only 0 gives a null brand and every
                // other value makes the reader consume a brand record.
                val brand = when (parcel.readInt()) {
                    0 -> null
                    else -> ACBrandData.CREATOR.createFromParcel(parcel)
                }

                // This count is read only after the optional brand record has been consumed. It is
                // the int written by data.size.
                val listCount = parcel.readInt()

                val items = mutableListOf<ItemResult>()
                for (i in 0 until listCount) {
                    items.add(ItemResult.CREATOR.createFromParcel(parcel))
                }

                return ItemExtraResult(
                    brand = brand,
                    data = items
                )
            }

            override fun newArray(size: Int): Array<ItemExtraResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
