/*
 * Groups an optional brand with a list of ItemConfirm entries and writes both into one Parcel in a
 * fixed order: a 0/1 brand flag, the brand if present, the item count, then each item.
 * createFromParcel reads in exactly that order. Reordering either side would misread every later
 * field.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.ixdalix.android.domain.order.airconditioner.model.confirm.ItemBrandConfirm

@Keep
data class ItemExtraConfirm(
    val brand: ItemBrandConfirm?,
    val item: List<ItemConfirm>
) : Parcelable, java.io.Serializable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A presence flag precedes the optional brand
        brand?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }

        // The count comes first so the reader knows how many items follow; an empty list writes
        // only 0.
        parcel.writeInt(item.size)
        for (_item in item) {
            _item.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ItemExtraConfirm> {
        override fun createFromParcel(parcel: Parcel): ItemExtraConfirm {
            return ItemExtraConfirm(
                parcel.readInt().let {
                    // A 0 flag means no brand data was written, so nothing more is read here.
                    if (it == 0) return@let null

                    ItemBrandConfirm.CREATOR.createFromParcel(parcel)
                },
                parcel.readInt().let {
                    // Calls createFromParcel once per counted item, keeping the written order.
                    MutableList(it) { ItemConfirm.CREATOR.createFromParcel(parcel) }
                }
            )
        }

        override fun newArray(size: Int): Array<ItemExtraConfirm?> {
            return arrayOfNulls(size)
        }
    }

}
