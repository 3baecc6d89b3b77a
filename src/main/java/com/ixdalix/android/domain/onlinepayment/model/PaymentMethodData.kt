/*
 * Carries a payment method's resource kind, id and optional service id across a Parcel, writing
 * and reading the fields in the same fixed order.
 */
package com.ixdalix.android.domain.onlinepayment.model

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodData(
        val resource: PaymentMethodResource,
        val id: Int,
        val serviceId: Int?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {

        writeString(resource.name)
        writeInt(id)
        // A leading flag marks whether serviceId is present
        serviceId?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
    }

    companion object {

        @JvmField final val CREATOR: Parcelable.Creator<PaymentMethodData>
            = object: Parcelable.Creator<PaymentMethodData> {

            override fun createFromParcel(parcel: Parcel): PaymentMethodData {
                // Named arguments are evaluated in the order written, so the reads follow the
                // write order: name, id, flag, then the value if the flag is not 0.
                return PaymentMethodData(
                        resource = PaymentMethodResource.valueOf(parcel.readString()),
                        id = parcel.readInt(),
                        serviceId = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<out PaymentMethodData?> {
                return arrayOfNulls(size)
            }


        }
    }
}
