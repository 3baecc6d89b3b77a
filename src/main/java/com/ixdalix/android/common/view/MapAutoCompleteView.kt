/*
 * Combines a map fragment, an autocomplete location field and a details field into one layout for
 * picking a guest address. The map-dependent setup waits until the map is ready: permission
 * request, current-place lookup, camera listener and autocomplete adapter. Every new position (the
 * current place, a tapped prediction or the camera coming to rest) passes through updatePosition.
 * That method notifies the position callback, can move the camera, and reverse-geocodes the point
 * to fill the location field and addressName. getData then checks the details text and pairs it
 * with that name.
 */
package com.ixdalix.android.common.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.textfield.TextInputLayout
import com.google.android.gms.maps.model.LatLng
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.Constants
import com.ixdalix.android.R
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PositionCallback
import com.ixdalix.android.domain.order.address.adapter.AutoCompleteAdapter
import com.ixdalix.android.domain.order.common.model.GuestMap
import com.ixdalix.android.service.rest.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MapAutoCompleteView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {

    private var token: AutocompleteSessionToken? = null
    /**
     * Stays null until getMapAsync delivers the map, so the camera moves in updatePosition are
     * skipped before then.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var locationField: AutoCompleteTextView
    private lateinit var detailField: TextInputLayout
    private lateinit var clearPlace: ImageView
    private lateinit var placeClient: PlacesClient
    private var autoCompleteAdapter: AutoCompleteAdapter? = null
    private var positionListener: PositionCallback? = null
    /**
     * addressName is written only by a successful geocode, so getData returns a GuestMap with a
     * null name until one succeeds; addressDetail is overwritten on each getData call.
     */
    private var addressDetail: String? = null
    private var addressName: String? = null
    /**
     * The map fragment's own listener, set in init, forwards to this field on each touch, so it
     * can be set or replaced at any time and touches before then are dropped.
     */
    private var touchListener: WorkaroundMapFragment.OnTouchListener? = null

    fun setTouchListener(listener: WorkaroundMapFragment.OnTouchListener) {
        touchListener = listener
    }

    init {
        inflate(context, R.layout.view_guest_address, this)
        locationField = findViewById(R.id.location_field)
        detailField = findViewById(R.id.details_field)
        clearPlace = findViewById(R.id.clear_place)

        // The view must sit in an AppCompatActivity whose fragment manager holds a
        // WorkaroundMapFragment with id map; otherwise these casts throw during construction.
        val mapFragment =
            (context as AppCompatActivity).supportFragmentManager
                .findFragmentById(R.id.map) as WorkaroundMapFragment

        mapFragment.setListener(object : WorkaroundMapFragment.OnTouchListener {
            override fun onTouch() {
                touchListener?.onTouch()
            }
        })

        // Places must be initialized before createClient is called on the next line.
        Places.initialize(context, Constants.MAP_KEY)

        placeClient = Places.createClient(context)

        token = AutocompleteSessionToken.newInstance()

        // Everything here needs the loaded map, including the bounds given to the adapter, so all
        // of it waits for this callback.
        mapFragment.getMapAsync { map ->
            googleMap = map

            getPosition()

            // Passing false keeps this handler from moving the camera again, which would fire
            // another idle event.
            map.setOnCameraIdleListener {
                updatePosition(googleMap?.cameraPosition?.target, false)
            }

            autoCompleteAdapter = AutoCompleteAdapter(context)

            autoCompleteAdapter!!.setClient(placeClient)

            // The bounds are taken once from the region visible when the map first loads; later
            // panning does not update the adapter here.
            autoCompleteAdapter?.setBound(
                RectangularBounds.newInstance(
                    googleMap?.projection?.visibleRegion?.latLngBounds!!
                )
            )

            // With threshold 1, suggestions are requested from the first typed character.
            locationField.threshold = 1

            locationField.onItemClickListener = autocompleteClickListener

            locationField.setAdapter(autoCompleteAdapter)
        }

        clearPlace.setOnClickListener {
            locationField.setText("")
        }

    }

    /**
     * A null position does nothing. Otherwise the callback is notified, the camera optionally
     * moves and zooms to 18, and the point is geocoded as "lat,lng", e.g. (52.5, 13.4) becomes
     * "52.5,13.4". When moveCam is true, the move later fires the camera-idle listener, which
     * comes back here with false and geocodes the camera center again.
     */
    private fun updatePosition(pos: LatLng?, moveCam: Boolean) {
        pos?.let {
            positionListener?.OnPositionUpdated(it)
            if (moveCam) {
                googleMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
                googleMap?.animateCamera(CameraUpdateFactory.zoomTo(18.0F))
            }

            geocode("${pos.latitude},${pos.longitude}")
        }
    }

    /**
     * A tapped prediction is turned into a place fetch, and its coordinates go through
     * updatePosition with a camera move. A missing prediction or place id builds no request;
     * exceptions thrown while building it are printed and swallowed.
     */
    private val autocompleteClickListener =
        AdapterView.OnItemClickListener { _, _, i, _ ->
            try {
                val autoCompletePrediction = autoCompleteAdapter?.getItem(i)
                val placeId = autoCompletePrediction?.placeId
                val placeFields = listOf(
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.ADDRESS,
                    Place.Field.LAT_LNG
                )

                val fetchPlaceRequest: FetchPlaceRequest? =
                    placeId?.let { FetchPlaceRequest.builder(it, placeFields).build() }

                fetchPlaceRequest?.let {
                    placeClient.fetchPlace(it)
                        .addOnSuccessListener { response ->
                            updatePosition(response.place.latLng, true)

                        }
                        .addOnFailureListener { exception ->
                            exception.printStackTrace()
                        }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    /**
     * Any earlier error is cleared first. An empty details field gets focus and an error and
     * yields null; otherwise the current addressName is returned with the detail text.
     */
    fun getData(): GuestMap? {
        addressDetail = detailField.editText?.text.toString()
        detailField.error = null

        if (addressDetail?.isEmpty() == true) {
            detailField.requestFocus()
            detailField.error = context.getString(R.string.error_field_required)
            return null
        }

        return GuestMap(addressName, addressDetail)
    }

    fun setPositionCallback(positionCallback: PositionCallback) {
        positionListener = positionCallback
    }

    // Property forms of getData and setPositionCallback, which callers use as well.
    val data: GuestMap?
        @JvmName("data") get() = getData()
    var positionCallback: PositionCallback?
        @JvmName("positionCallback") get() = positionListener
        @JvmName("positionCallback") set(value) { positionListener = value }

    /**
     * The lint check is suppressed because this only runs once the location permission is granted.
     */
    @SuppressLint("MissingPermission")
    private fun getPosition() {
        // All of this runs only inside the onGranted callback, so nothing happens until every
        // location permission is granted.
        checkPermission {
            googleMap?.isMyLocationEnabled = true
            var latLng: LatLng? = null
            val request = FindCurrentPlaceRequest.newInstance(
                listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            )
            placeClient.findCurrentPlace(request)
                .addOnSuccessListener { response ->
                    var likelyPlaceLikelihood = 0.0
                    // The strict comparison keeps the first of equal likelihoods and never picks
                    // an entry with likelihood 0; for likelihoods 0.2, 0.7 and 0.7 the second
                    // place wins.
                    for (likelihood in response.placeLikelihoods) {
                        if (likelyPlaceLikelihood < likelihood.likelihood
                        ) {
                            likelyPlaceLikelihood = likelihood.likelihood
                            latLng = likelihood.place.latLng
                        }
                    }

                    // When no place was picked, nothing is updated.
                    latLng?.let {
                        updatePosition(it, true)
                    }
                }
                .addOnFailureListener { e ->
                    e.printStackTrace()
                }
        }
    }

    /**
     * Dexter answers later, on the main thread: onGranted runs then, when every permission is
     * granted. The result returned is only the one known when check() returns.
     */
    fun checkPermission(onGranted: () -> Unit = {}): Boolean {
        var isGranted = false
        Dexter.withActivity(context as AppCompatActivity)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener,
                DialogDismissListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // A null report counts as not granted.
                    isGranted = report?.areAllPermissionsGranted() ?: false
                    if (isGranted) onGranted()
                }

                override fun onDismiss() {
                    // When the dialog is dismissed, the whole request runs again with the same
                    // callback, so the user is asked once more.
                    checkPermission(onGranted)
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                }
            }).check()

        return isGranted
    }

    /**
     * The request sends the point and the current visible region as "swLat,swLng|neLat,neLng",
     * e.g. "1.0,2.0|3.0,4.0". The call runs on a new thread and its result is handled on the main
     * thread, where the views are written.
     */
    private fun geocode(latLng: String) {
        ApiService.create(context)
            .geoCodeLatLng(
                Constants.GEOCODE_URL, latLng, Constants.GEOCODE_KEY, String.format(
                    "%s,%s|%s,%s",
                    googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.latitude,
                    googleMap?.projection?.visibleRegion?.latLngBounds?.southwest?.longitude,
                    googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.latitude,
                    googleMap?.projection?.visibleRegion?.latLngBounds?.northeast?.longitude
                )
            )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    if (response.isSuccess()) {
                        (response.results[0]).let { geoCode ->
                            locationField.setText(geoCode.formatted_address)
                            // addressName changes only here; the two "Invalid Address" branches
                            // change the field but keep the previous name.
                            addressName = geoCode.formatted_address
                        }
                    } else {
                        locationField.setText("Invalid Address")
                    }
                }, {
                    locationField.setText("Invalid Address")
                }
            )
    }
}
