/*
 * Lets the user add a new delivery address or edit an existing one, using a map, place
 * autocomplete and reverse geocoding. The `position` field is the shared state: stored
 * coordinates, autocomplete results, the current-place lookup and camera-idle events all write it.
 * `save` refuses to submit while it is null. `geocodeRequest` records that the user dragged the
 * map, so a "use location" button appears when the camera settles and can geocode the new center.
 * The presenter loads building types and performs the save, calling back `loadBuilding` and
 * `saveSuccess`.
 */
package com.ixdalix.android.domain.order.address.details

import android.Manifest
import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.google.android.material.textfield.TextInputLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.Constants
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PermissionListener
import com.ixdalix.android.domain.order.address.adapter.AutoCompleteAdapter
import com.ixdalix.android.domain.order.address.adapter.BuildingTypeAdapter
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.address.BuildingTypeResponse
import com.ixdalix.android.service.rest.response.geocode.GeocodeResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import mehdi.sakout.fancybuttons.FancyButton

open class AddressDetailActivity  : BaseActivity(), OnMapReadyCallback, AddressDetailContract.View {
    lateinit var mainScroll: ScrollView
    lateinit var addressName: TextInputLayout
    lateinit var addressField: TextInputLayout
    lateinit var locationField: AutoCompleteTextView
    lateinit var detailField: TextInputLayout
    lateinit var towerContainer: LinearLayout
    lateinit var towerNameField: TextInputLayout
    lateinit var unitNumberField: TextInputLayout
    lateinit var buildingType: AutoCompleteTextView
    lateinit var defaultAddress: CheckBox
    lateinit var useLocation: FancyButton
    lateinit var transImage: ImageView
    /**
     * Null means add mode and non-null means edit mode. `afterView` and `init` read it to pick the
     * title and prefill the fields.
     */
    @JvmField
    var address: AddressResponse? = null

    private var token: AutocompleteSessionToken? = null
    private var googleMap: GoogleMap? = null
    /**
     * Current map target for the address. It stays null until a stored address, an autocomplete
     * pick, the current-place lookup or a camera-idle event sets it.
     */
    private var position: LatLng? = null
    /**
     * True only after a user gesture moves the camera. It is reset when autocomplete moves the
     * camera in code, so that move does not show the use-location button.
     */
    private var geocodeRequest = false
    /**
     * Building type id sent on save. It stays 0 until an existing address or a dropdown pick sets
     * it.
     */
    private var selectedBuilding: Int = 0

    private lateinit var presenter: AddressDetailPresenter
    private lateinit var placeClient: PlacesClient
    private var autoCompleteAdapter: AutoCompleteAdapter? = null
    /**
     * Handles the Places autocomplete overlay. On success it copies the place name and address
     * into the form and moves the camera to the place.
     */
    private val requestAutocomplete = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                val data = result.data
                // A successful result without an intent is ignored, so the form keeps its current
                // values.
                if (data == null) return@registerForActivityResult

                val place = Autocomplete.getPlaceFromIntent(data)
                addressName.editText?.setText(place.name)
                addressField.editText?.setText(place.address)

                position = place.latLng
                geocodeRequest = false
                updatePosition()
            }
            // On an autocomplete error the address field shows a fixed message and the position is
            // cleared, so `save` will reject the form until a location is chosen again.
            AutocompleteActivity.RESULT_ERROR -> {
                addressField.editText?.setText("Alamat tidak ditemukan")
                this.position = null
            }
        }
    }

    override fun afterView() {
        hasToolbar()
        hasBackButton()

        if (address != null) {
            setPageTitle(getString(R.string.title_edit_address))
        } else {
            setPageTitle(getString(R.string.title_add_address))
        }

        // Keeps the scroll view from stealing touch gestures meant for the map
        transImage.setOnTouchListener(object : View.OnTouchListener {
            // Down and move return false, so the event still reaches the map under the overlay. Up
            // re-allows scroll interception and consumes the event.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mainScroll.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                    MotionEvent.ACTION_UP -> {
                        mainScroll.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        mainScroll.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                }
                // Any other action is consumed and leaves the interception flag as it was.
                return true
            }
        })

        init()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Add New Address", "Address")
    }

    /**
     * Prefills the form in edit mode, then wires up the presenter, the map and the Places client.
     */
    fun init() {
        if (address != null) {
            addressName.editText?.setText(address!!.name)
            locationField.setText(address!!.name_google)
            addressField.editText?.setText(address!!.name_google)
            detailField.editText?.setText(address!!.detail)
            defaultAddress.isChecked = address!!.isDefault
            // Setting `position` from the stored address makes `onMapReady` animate to it instead
            // of looking up the current place.
            position = LatLng(address!!.latitude, address!!.longitude)

            selectedBuilding = address!!.building_type_id
            buildingType.setText(address!!.building_type)
            // Building types 5 and 6 reveal the tower and unit fields. `loadBuilding` applies the
            // same rule when the user picks a type.
            if (address!!.building_type_id == 5 || address!!.building_type_id == 6) {
                towerNameField.editText?.setText(address!!.tower_name)
                unitNumberField.editText?.setText(address!!.unit_number)
                towerContainer.visibility = View.VISIBLE
            }
        }

        val context = this
        presenter = AddressDetailPresenter(this, AddressDetailInteractor(context))
        // The presenter answers asynchronously through `loadBuilding`.
        presenter.loadBuildingType()

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Places must be initialized with the key before `createClient`. `getPosition` and
        // `openAutoComplete` rely on this client and session.
        Places.initialize(context, Constants.MAP_KEY)
        placeClient = Places.createClient(context)
        token = AutocompleteSessionToken.newInstance()

        // Autocomplete opens only once the map exists, because `openAutoComplete` biases results
        // to the map's visible region.
        addressField.editText?.setOnClickListener {
            googleMap?.apply {
                openAutoComplete()
            }
        }
    }

    fun openAutoComplete() {
        val fields = mutableListOf(Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        // Results are biased to the visible region and restricted to country code "ID". The
        // overlay result arrives in `requestAutocomplete`.
        val autoComplete = Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
            .setLocationBias(RectangularBounds.newInstance(googleMap!!.projection.visibleRegion.latLngBounds))
            .setCountry("ID")
            .build(this)
        requestAutocomplete.launch(autoComplete)
    }

    fun clearPlace() {
        locationField.setText("")
    }

    /**
     * With no stored position it looks up the current place. Otherwise it animates to the stored
     * one.
     */
    override fun onMapReady(map: GoogleMap) {
        googleMap = map

        if (position == null) {
            getPosition()
        } else {
            updatePosition()
        }

        // Each time the camera settles, its center becomes the new position. The use-location
        // button is shown only if a gesture caused the move.
        googleMap!!.setOnCameraIdleListener {
            position = googleMap!!.cameraPosition.target
            if (position != null && geocodeRequest) {
                useLocation.visibility = View.VISIBLE
            }
        }

        googleMap!!.setOnCameraMoveStartedListener {
            // Only gesture moves count. Camera moves made in code by `updatePosition` leave
            // `geocodeRequest` untouched.
            if (it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                geocodeRequest = true
                useLocation.visibility = View.GONE
            }
        }
    }

    /**
     * Requests location permission, then centers the map on the most likely current place and
     * geocodes it into the address fields.
     */
    private fun getPosition() {
        checkPermission(object : PermissionListener {
            override fun result(granted: Boolean) {
                if (granted) {
                    googleMap!!.isMyLocationEnabled = true

                    var currentLocation: LatLng? = null
                    // Keeps the place with the strictly highest likelihood, so ties go to the
                    // earlier entry. For likelihoods 0.2, 0.7, 0.7 it keeps the second place. If
                    // every likelihood is 0, none is picked and the position stays null.
                    var likelyPlaceLikelihood = 0.0
                    val request = FindCurrentPlaceRequest.newInstance(listOf(Place.Field.LAT_LNG))
                    val task = placeClient.findCurrentPlace(request)

                    // Pick the location of the most likely current place
                    task.addOnSuccessListener {
                        for (likelihood in it.placeLikelihoods) {
                            if (likelyPlaceLikelihood < likelihood.likelihood) {
                                likelyPlaceLikelihood = likelihood.likelihood
                                currentLocation = likelihood.place.latLng
                            }
                        }

                        if (currentLocation != null) {
                            position = currentLocation
                            updatePosition()
                            geocode()
                        }
                    }
                    .addOnFailureListener {
                        // A failed lookup is only logged, so the map stays where it is and
                        // `position` is unchanged.
                        it.printStackTrace()
                    }
                } else {
                    // When permission is denied, this call only moves the camera if a position is
                    // already known. In add mode it is null, so nothing happens.
                    updatePosition()
                }
            }
        })
    }

    /**
     * Does nothing until both the map and a position exist. Otherwise it animates to the position
     * at zoom 16.
     */
    private fun updatePosition() {
        if (position != null && googleMap != null) {
            googleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(position!!, 16f))
        }
    }

    /**
     * The outcome is delivered asynchronously through `listener`. The returned value does not
     * reflect whether permission was granted.
     */
    private fun checkPermission(listener: PermissionListener?): Boolean {
        Dexter.withActivity(this)
            .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : DialogDismissListener, MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Both fine and coarse location must be granted. A null report counts as
                    // denied.
                    val locationGranted = report?.areAllPermissionsGranted() ?: false
                    listener!!.result(locationGranted)
                }

                override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?, token: PermissionToken?) {
                    // Continues the request straight away, without showing a rationale to the
                    // user.
                    token?.continuePermissionRequest()
                }

                override fun onDismiss() {
                    // A dismissed dialog reports denial to the listener.
                    listener!!.result(false)
                }
            }).check()

        return false
    }

    /**
     * Validates the name, the detail and the position. Focus goes to the last failing field in
     * that order: if both name and detail are empty, the detail field gets focus.
     */
    fun save() {
        val name = addressName.editText?.text.toString()
        val detail = detailField.editText?.text.toString()

        var cancel = false
        var focusView: View? = null

        addressName.error = null
        detailField.error = null

        if (name.isEmpty()) {
            cancel = true
            focusView = addressName
            addressName.error = getString(R.string.error_field_required)
        }

        if (detail.isEmpty()) {
            cancel = true
            focusView = detailField
            detailField.error = getString(R.string.error_field_required)
        }

        var tower: String? = null
        var unit: String? = null

        // Tower and unit are sent only while their container is visible. Otherwise both are null.
        if (towerContainer.visibility == View.VISIBLE) {
            tower = towerNameField.editText?.text.toString()
            unit = unitNumberField.editText?.text.toString()
        }

        if (position == null) {
            cancel = true
            focusView = addressField
            addressField.error = getString(R.string.error_enter_address)
        }

        if (cancel) {
            focusView?.requestFocus()
        } else {
            // The default flag is sent as 1 or 0. The id is 0 for a new address, or the existing
            // id in edit mode.
            val default = if (defaultAddress.isChecked) 1 else 0
            val id = if (address != null) address!!.id else 0
            // This local string shadows the `address` property for the rest of this branch and
            // holds the visible address text.
            val address = addressField.editText?.text.toString()
            presenter.save(name, address, position!!.latitude, position!!.longitude, detail, default, id, selectedBuilding, tower, unit)
        }
    }

    /**
     * In edit mode the dialog shows an update message, otherwise an add message. `RESULT_OK` is
     * set and the screen finishes only after the dialog is dismissed.
     */
    override fun saveSuccess() {
        val message = if (address != null) "Update Alamat Berhasil" else "Tambah Alamat Berhasil"
        showCustomSuccess(message, object : DialogDismissListener {
            override fun onDismiss() {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Fills the building dropdown. Picking an item updates `selectedBuilding` and shows or hides
     * the tower fields.
     */
    override fun loadBuilding(buildingResponses: List<BuildingTypeResponse>) {
        val adapter = BuildingTypeAdapter(this@AddressDetailActivity, android.R.layout.simple_dropdown_item_1line, buildingResponses)
        buildingType.setAdapter(adapter)
        buildingType.onItemSelectedListener
        buildingType.setOnItemClickListener { parent, view, position, id ->
            val item = adapter.getItem(position)
            if (item != null) {
                selectedBuilding = item.building_type_id
                buildingType.setText(item.type_name)

                if (selectedBuilding == 5 || selectedBuilding == 6) {
                    towerContainer.visibility = View.VISIBLE
                } else {
                    towerContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Reverse geocodes the current position through the REST service. It sends "lat,lng" and a
     * bounds bias formatted as "swLat,swLng|neLat,neLng" taken from the visible region. For
     * example, a position of -6.2, 106.8 is sent as "-6.2,106.8".
     */
    private fun geocode() {
        val latlng = String.format("%s,%s", position!!.latitude, position!!.longitude)
        val service = ApiService.create(this)

        val bounds = RectangularBounds.newInstance(googleMap!!.projection.visibleRegion.latLngBounds)
        val bias =  String.format("%s,%s|%s,%s", bounds.southwest.latitude, bounds.southwest.longitude , bounds.northeast.latitude, bounds.northeast.longitude)

        service.geoCodeLatLng(Constants.GEOCODE_URL, latlng, Constants.GEOCODE_KEY, bias)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response: GeocodeResponse ->
                if (response.isSuccess()) {
                    // Only the first result is used, and its formatted address fills both address
                    // fields.
                    val geocode = response.results[0]
                    locationField.setText(geocode.formatted_address)
                    addressField.editText?.setText(geocode.formatted_address)
                    useLocation.visibility = View.GONE
                } else {
                    // An unsuccessful response clears the position, so `save` blocks until a new
                    // location is set.
                    this.position = null
                    locationField.setText("Alamat tidak ditemukan")
                    addressField.editText?.setText("Alamat tidak ditemukan")
                }
            }) {
                // Network or parsing errors are handled the same way as an unsuccessful response.
                this.position = null
                locationField.setText("Alamat tidak ditemukan")
                addressField.editText?.setText("Alamat tidak ditemukan")
            }
    }

    /**
     * Geocodes the map center that the camera-idle listener stored after the user dragged the map.
     */
    fun useLocation() {
        if (position != null) {
            geocode()
        }
    }
}
