/*
 * Carries a list of air-conditioner brands and a list of service items between Android components
 * by flattening both into a Parcel. writeToParcel writes each list as a count followed by its
 * elements, brands first. CREATOR reads them back in that same order, so the two methods must
 * change together.
 */
package com.ixdalix.android.domain.order.airconditioner.model.items

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

data class ItemExtra (
    var brands: MutableList<ACBrandData> = mutableListOf(),
    var items: MutableList<ServiceItemResponse> = mutableListOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count tells the reader how many brand records to consume before the item count
        // begins. For example, 2 brands and 3 items are written as int 2, two brand records, int 3
        // and then three item records.
        parcel.writeInt(brands.size)

        brands.forEach {
            // Each brand writes its own fields in place, so the reading side depends on
            // ACBrandData.CREATOR consuming exactly what this call writes.
            it.writeToParcel(parcel, flags)
        }

        parcel.writeInt(items.size)

        items.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemExtra> {
            override fun createFromParcel(parcel: Parcel): ItemExtra {
                val count = parcel.readInt()

                val brands = mutableListOf<ACBrandData>()
                // Reads exactly count brand records. A count of 0 gives an empty list and goes
                // straight to the item count.
                for (i in 0 until count) {
                    brands.add(ACBrandData.CREATOR.createFromParcel(parcel))
                }

                val listCount = parcel.readInt()

                val items = mutableListOf<ServiceItemResponse>()
                // Runs after the brand loop has moved the parcel past every brand record, so the
                // int read just before it is the item count.
                for (i in 0 until listCount) {
                    items.add(ServiceItemResponse.CREATOR.createFromParcel(parcel))
                }

                return ItemExtra(
                    brands = brands,
                    items = items
                )
            }

            override fun newArray(size: Int): Array<ItemExtra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
