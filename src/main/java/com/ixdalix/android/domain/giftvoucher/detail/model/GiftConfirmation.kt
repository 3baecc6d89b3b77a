/*
 * Carries the figures of a gift-voucher confirmation (voucher, quantity, payment method, price
 * totals) and makes them Parcelable by hand. The write order in writeToParcel and the read order
 * in CREATOR must stay identical.
 */
package com.ixdalix.android.domain.giftvoucher.detail.model

import android.os.Parcel
import android.os.Parcelable

import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

data class GiftConfirmation(
    val voucherId: String,
    val voucherName: String,
    val qty: Int,
    val paymentMethod: PaymentGenericResponse,
    val totalVoucherPrice: String,
    val totalVoucherDiscount: String?,
    val totalPrice: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The field order here is the parcel layout, and the payment method is written inline by its
     * own writeToParcel with no null marker.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(voucherId)
        out.writeString(voucherName)
        out.writeInt(qty)
        paymentMethod.writeToParcel(out, flags)
        out.writeString(totalVoucherPrice)
        // Only the discount may be null, and it is read back without a non-null assertion.
        out.writeString(totalVoucherDiscount)
        out.writeString(totalPrice)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GiftConfirmation> {
            // Every other readString is asserted non-null, so a parcel lacking any of those fields
            // throws here.
            override fun createFromParcel(parcel: Parcel): GiftConfirmation = GiftConfirmation(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                PaymentGenericResponse.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!
            )

            override fun newArray(size: Int): Array<GiftConfirmation?> = arrayOfNulls(size)
        }
    }
}
