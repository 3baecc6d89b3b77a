/*
 * Feeds Google Places autocomplete predictions into a dropdown built on ArrayAdapter. setClient
 * and setBound must both run before the first filter pass, because getAutocomplete reads the
 * lateinit client and bounds. The filter calls getAutocomplete on the Filter's worker thread,
 * where it blocks on the Places task. publishResults then swaps the result into mResultList, which
 * getCount, getItem and getView read instead of the ArrayAdapter's own storage.
 */
package com.ixdalix.android.domain.order.address.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class AutoCompleteAdapter(context: Context)
    : ArrayAdapter<AutocompletePrediction>(context, R.layout.view_address_autocomplete, R.id.name),
    Filterable {

    private lateinit var placesClient: PlacesClient
    private lateinit var bounds: RectangularBounds
    /**
     * Holds the latest non-empty prediction list; an empty result leaves the previous list in
     * place.
     */
    private var mResultList: List<AutocompletePrediction> = mutableListOf()

    override fun getCount(): Int = mResultList.size

    override fun getItem(position: Int): AutocompletePrediction = mResultList[position]

    fun setClient(placesClient: PlacesClient) {
        this.placesClient = placesClient
    }

    fun setBound(bounds: RectangularBounds) {
        this.bounds = bounds
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The superclass inflates or recycles view_address_autocomplete and fills it. Its name
        // text is then replaced with the prediction's full text.
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)
        val textView = view.findViewById<FontTextView>(R.id.name)

        if (item != null) {
            // Passing null applies no character style to the matched substrings.
            textView.text = item.getFullText(null).toString()
        }

        return view

    }

    override fun getFilter(): Filter = object: Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val results = FilterResults()
            val newData: MutableList<AutocompletePrediction> = mutableListOf()
            // A null constraint yields an empty result without sending any request.
            charSequence?.let {
                newData.addAll(getAutocomplete(it, bounds))
            }
            results.values = newData
            results.count = newData.size
            return results
        }

        override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
            if (results != null && results.count > 0) {
                // The unchecked cast holds because performFiltering only ever stores a list of
                // predictions.
                mResultList = results.values as List<AutocompletePrediction>
                notifyDataSetChanged()
            } else {
                // On an empty result the old list stays, but the widget is told its data is
                // invalid.
                notifyDataSetInvalidated()
            }
        }

        override fun convertResultToString(resultValue: Any): CharSequence {
            val result = if (resultValue is AutocompletePrediction) {
                resultValue
            } else {
                null
            }

            // Values that are not predictions fall back to the default string conversion.
            return result?.getFullText(null) ?: super.convertResultToString(resultValue)
        }
    }

    private fun getAutocomplete(constraint: CharSequence, bounds: RectangularBounds)
    : List<AutocompletePrediction> {
        // A new session token is created for every call, so each query starts its own session.
        val token = AutocompleteSessionToken.newInstance()

        // Restricts predictions to country code ID and biases them toward the given bounds.
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(constraint.toString())
            .setCountry("ID")
            .setLocationBias(bounds)
            .setSessionToken(token)
            .build()

        val task = placesClient.findAutocompletePredictions(request)

        try {
            // Blocks for up to 60 seconds, which works here because performFiltering runs off the
            // main thread. Exceptions are only printed. After a timeout the unfinished task is not
            // successful, so an empty list is returned.
            Tasks.await(task, 60, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }

        return if (task.isSuccessful) {
            val response = task.result
            if (response != null) {
                response.autocompletePredictions
            } else {
                listOf()
            }
        } else {
            // A failed task is logged at debug level and yields an empty list.
            val exception = task.exception
            Log.d("Filter", "result ${exception?.message}")
            listOf()
        }
    }

}
