/*
 * A payment method with a hand-written Parcelable. id and name are computed from payment_id and
 * payment_method_name, so they are neither stored nor parceled. payment_method_name is a var, and
 * the value current when writeToParcel runs is the one written. The nullable saldo is written with
 * writeValue so that null survives the round trip.
 */
package com.ixdalix.android.service.rest.response.payment

import android.os.Parcel
import android.os.Parcelable

data class PaymentGenericResponse(
    val payment_method_id: Int,
    var payment_method_name: String,
    val payment_id: String,
    val payment_logo: String,
    val saldo: Double?,
    val formatted_saldo: String?,
    val child: Boolean,
    val deeplink: Boolean
) : Parcelable {
    /** The chosen channel's id, as the readers of PaymentMethodResponse call it. */
    val id: String
        get() = payment_id
    /**
     * Reads the var on every access, so reassigning payment_method_name changes name too.
     */
    val name: String
        get() = payment_method_name

    companion object CREATOR : Parcelable.Creator<PaymentGenericResponse> {
        override fun createFromParcel(parcel: Parcel): PaymentGenericResponse {
            // Fields are read in the exact order writeToParcel writes them. The booleans come back
            // from ints: a child of true is written as 1 and read as 1 == 1, which is true.
            return PaymentGenericResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readValue(Double::class.java.classLoader) as Double?,
                parcel.readString(),
                parcel.readInt() == 1,
                parcel.readInt() == 1
            )
        }

        override fun newArray(size: Int): Array<PaymentGenericResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(payment_method_id)
        writeString(payment_method_name)
        writeString(payment_id)
        writeString(payment_logo)
        // writeValue records a type tag, so a null saldo is read back as null and any other value
        // as a Double.
        writeValue(saldo)
        writeString(formatted_saldo)
        writeInt(if (child) 1 else 0)
        writeInt(if (deeplink) 1 else 0)
    }
}
