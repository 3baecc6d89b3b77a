/*
 * Carries the details of an order confirmation between Android components by flattening them into
 * a Parcel and rebuilding them from it. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order and encoding. Nullable numbers and lists are preceded by an int
 * flag. Nested address, payment and item objects are delegated to their own Parcelable code, while
 * serviceType and price use Java serialization.
 */
package com.ixdalix.android.domain.order.common.model

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

data class OrderConfirmationData (

    val serviceType: Type,
    val address : AddressResponse,
    val date : String,
    val cleaner: List<Int>,
    val duration : Double? = null,
    val price : PriceResponse,
    val payment : PaymentGenericResponse,
    val branch_id : Int,
    val promoCode : String? = null,
    val items : List<ItemExtraConfirm>? = null,
    val additional : List<Int>? = null,
    val carType: String? = null,
    val carBrand: String? = null,
    var problems : List<String>? = null
): Parcelable{
    /**
     * The platform looks up a static field named CREATOR, which this named companion object
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<OrderConfirmationData> {
        override fun createFromParcel(parcel: Parcel): OrderConfirmationData {
            // Reads mirror writeToParcel step for step, so adding or reordering a field means
            // changing both methods.
            val serviceType = parcel.readSerializable() as Type
            val address = AddressResponse.CREATOR.createFromParcel(parcel)
            val date = parcel.readString()
            // The list is non-null and written as its count followed by each id, so [4, 7] arrives
            // as 2, 4, 7.
            val cleanerSize = parcel.readInt()
            val cleaner = mutableListOf<Int>()
            repeat(cleanerSize) {
                cleaner.add(parcel.readInt())
            }
            // A flag of 1 is followed by the double, and 0 means no duration was written.
            val duration = if (parcel.readInt() == 0) null else parcel.readDouble()
            val price = parcel.readSerializable() as PriceResponse
            val payment = PaymentGenericResponse.CREATOR.createFromParcel(parcel)
            val branchId = parcel.readInt()
            val promoCode = parcel.readString()
            // A zero flag marks a null list; otherwise the size and the elements follow
            val itemsSize = if (parcel.readInt() == 0) null else parcel.readInt()
            val items: MutableList<ItemExtraConfirm>? = if (itemsSize != null) {
                mutableListOf<ItemExtraConfirm>().apply {
                    repeat(itemsSize) {
                        add(ItemExtraConfirm.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            // Same flag scheme as items: null is a single 0, and [3] is 1, 1, 3.
            val additionalSize = if (parcel.readInt() == 0) null else parcel.readInt()
            val additional: MutableList<Int>? = if (additionalSize != null) {
                mutableListOf<Int>().apply {
                    repeat(additionalSize) {
                        add(parcel.readInt())
                    }
                }
            } else {
                null
            }
            val carType = parcel.readString()
            val carBrand = parcel.readString()
            // Reads the list written by writeStringList, and a null list comes back as null.
            val problems = parcel.createStringArrayList()
            // The date was written from a non-null String, and !! asserts that before building the
            // object.
            return OrderConfirmationData(serviceType, address, date!!, cleaner, duration, price, payment, branchId, promoCode, items, additional, carType, carBrand, problems)
        }

        override fun newArray(size: Int): Array<OrderConfirmationData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The value 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(serviceType)
        address.writeToParcel(out, flags)
        out.writeString(date)
        out.writeInt(cleaner.size)
        cleaner.forEach { out.writeInt(it) }
        if (duration == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(duration)
        }
        out.writeSerializable(price)
        payment.writeToParcel(out, flags)
        out.writeInt(branch_id)
        out.writeString(promoCode)
        // An empty list writes 1 then 0, which keeps it distinct from null after unparcelling.
        if (items == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(items.size)
            items.forEach { it.writeToParcel(out, flags) }
        }
        if (additional == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(additional.size)
            additional.forEach { out.writeInt(it) }
        }
        out.writeString(carType)
        out.writeString(carBrand)
        out.writeStringList(problems)
    }
}
