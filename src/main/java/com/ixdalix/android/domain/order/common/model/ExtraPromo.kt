/*
 * Passes a promo code and name through a Parcel, writing both strings and rebuilding the object by
 * reading them back in the same order.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable

data class ExtraPromo (
    var promoCode: String,
    var promoName: String,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ExtraPromo> {
        override fun createFromParcel(parcel: Parcel): ExtraPromo {
            // Reads follow writeToParcel's order, code then name; !! throws if a slot holds null.
            return ExtraPromo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ExtraPromo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(promoCode)
        out.writeString(promoName)
    }
}
