/*
 * Carries the chosen survey order details between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order and with the
 * same encoding. Nullable objects and Ints are written as a 0/1 flag followed by the value only
 * when the flag is 1. Nullable strings are written directly. Each list is written as a count
 * followed by that many ints. If a field is added or moved on one side only, every later read
 * comes out misaligned.
 */
package com.ixdalix.android.domain.order.survey.model

import android.os.Parcel
import android.os.Parcelable
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

data class SurveyConfirmationData(
        val serviceName: String,
        val serviceType: Type,
        val address: AddressResponse,
        val formattedDate: String,
        val date: String,
        val price: PriceResponse,
        val payment: PaymentGenericResponse?,
        val branch_id: Int,
        val floorSize: String,
        val needs: String?,
        val promoCode: String? = null,
        val cleaner: List<Int>,
        val deepCategoryId: Int? = null,
        val surveyItem: Int,
        val images: List<Int> = mutableListOf()
) :Parcelable{
    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SurveyConfirmationData> {
            override fun createFromParcel(parcel: Parcel): SurveyConfirmationData {
                // The !! assumes a non-null string was written here. writeToParcel writes the
                // non-null serviceName field, so the two sides match.
                val serviceName = parcel.readString()!!
                val serviceType = parcel.readSerializable() as Type
                val address = AddressResponse.CREATOR.createFromParcel(parcel)
                val formattedDate = parcel.readString()!!
                val date = parcel.readString()!!
                val price = parcel.readSerializable() as PriceResponse
                // A flag of 0 means no payment was written. Otherwise the nested payment object
                // follows directly in the same parcel.
                val payment = if (parcel.readInt() == 0) null else PaymentGenericResponse.CREATOR.createFromParcel(parcel)
                val branch_id = parcel.readInt()
                val floorSize = parcel.readString()!!
                // readString returns null for a string that was written as null, so needs and
                // promoCode need no separate flag.
                val needs = parcel.readString()
                val promoCode = parcel.readString()
                val cleanerStringList: MutableList<Int> = mutableListOf()
                // Reads the count first. For example, cleaner [4, 9] is written as 2, 4, 9, so the
                // loop reads the 2 and then two more ints.
                val cleanerStringListSize = parcel.readInt()
                for (i in 0 until cleanerStringListSize)
                    cleanerStringList.add(parcel.readInt())
                // Reads the flag before the value. For example, 7 is written as 1, 7 and comes
                // back as 7, while null is written as a single 0.
                val deepCategoryId = if (parcel.readInt() == 0) null else parcel.readInt()
                val mSurveyItem = parcel.readInt()
                val imagesList: MutableList<Int> = mutableListOf()
                val imagesListSize = parcel.readInt()
                for (i in 0 until imagesListSize)
                    imagesList.add(parcel.readInt())

                // These arguments are passed by position in constructor order, so images lands in
                // the last parameter and does not take its empty-list default.
                return SurveyConfirmationData(
                        serviceName,
                        serviceType,
                        address,
                        formattedDate,
                        date,
                        price,
                        payment,
                        branch_id,
                        floorSize,
                        needs,
                        promoCode,
                        cleanerStringList,
                        deepCategoryId,
                        mSurveyItem,
                        imagesList
                )
            }

            override fun newArray(size: Int): Array<SurveyConfirmationData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serviceName)
        parcel.writeSerializable(serviceType)
        // The address is written inline with no null flag, which fits its non-null type.
        // createFromParcel reads it back through AddressResponse.CREATOR at the same point.
        address.writeToParcel(parcel, flags)
        parcel.writeString(formattedDate)
        parcel.writeString(date)
        // The price goes through Java serialization, and createFromParcel casts it back to
        // PriceResponse.
        parcel.writeSerializable(price)
        if (payment == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            payment.writeToParcel(parcel, flags)
        }
        parcel.writeInt(branch_id)
        parcel.writeString(floorSize)
        parcel.writeString(needs)
        parcel.writeString(promoCode)
        // The size comes before the elements, so the reader knows how many ints belong to this
        // list.
        parcel.writeInt(cleaner.size)
        cleaner.forEach { parcel.writeInt(it) }
        if (deepCategoryId == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(deepCategoryId)
        }
        // surveyItem sits between deepCategoryId and images on both sides, which keeps the images
        // count aligned.
        parcel.writeInt(surveyItem)
        parcel.writeInt(images.size)
        images.forEach { parcel.writeInt(it) }
    }
}
