// Stand-in for Google Places' PlacesClient (com.google.android.libraries.places.api.net), which no
// registry here serves: it answers from a small local list of places in Indonesia. A query
// matches the places whose name and address hold every word of it; the device's last known
// location (from LocationManager) gives the likely current places. Answers are real gms Tasks.
package com.google.android.libraries.places.api.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The Places SDK's PlacesClient is an interface obtained from Places.createClient; here it is a
 * final class that keeps the Context, which only findCurrentPlace uses.
 */
public final class PlacesClient {
    /** Every place of the list is in this country. */
    private static final String COUNTRY = "ID";
    /** How many places findCurrentPlace weighs. */
    private static final int NEAREST = 5;
    private static final Place[] PLACES = {
            place("p01", "Monumen Nasional", "Gambir, Jakarta Pusat, DKI Jakarta", -6.1754, 106.8272),
            place("p02", "Bundaran Hotel Indonesia", "Menteng, Jakarta Pusat, DKI Jakarta", -6.1950, 106.8230),
            place("p03", "Grand Indonesia", "Jl. M.H. Thamrin No.1, Jakarta Pusat, DKI Jakarta", -6.1951, 106.8210),
            place("p04", "Kota Tua Jakarta", "Taman Sari, Jakarta Barat, DKI Jakarta", -6.1352, 106.8133),
            place("p05", "Stadion Gelora Bung Karno", "Senayan, Jakarta Pusat, DKI Jakarta", -6.2186, 106.8019),
            place("p06", "Blok M Square", "Kebayoran Baru, Jakarta Selatan, DKI Jakarta", -6.2441, 106.8006),
            place("p07", "Kemang Village", "Mampang Prapatan, Jakarta Selatan, DKI Jakarta", -6.2616, 106.8127),
            place("p08", "Mal Kelapa Gading", "Kelapa Gading, Jakarta Utara, DKI Jakarta", -6.1576, 106.9087),
            place("p09", "Taman Mini Indonesia Indah", "Cipayung, Jakarta Timur, DKI Jakarta", -6.3025, 106.8952),
            place("p10", "BSD City", "Serpong, Tangerang Selatan, Banten", -6.3016, 106.6527),
            place("p11", "Gedung Sate", "Jl. Diponegoro No.22, Bandung, Jawa Barat", -6.9025, 107.6188),
            place("p12", "Jalan Malioboro", "Sosromenduran, Yogyakarta, DI Yogyakarta", -7.7926, 110.3658),
            place("p13", "Tugu Pahlawan", "Alun-alun Contong, Surabaya, Jawa Timur", -7.2458, 112.7378),
            place("p14", "Pantai Kuta", "Kuta, Badung, Bali", -8.7180, 115.1686),
    };

    private final Context context;

    /** Made by Places.createClient. */
    public PlacesClient(Context context) {
        this.context = context;
    }

    private static Place place(String id, String name, String address, double lat, double lng) {
        return new Place(id, name, address + ", Indonesia", new LatLng(lat, lng));
    }

    private static Place select(Place place, List<Place.Field> fields) {
        return new Place(fields.contains(Place.Field.ID) ? place.getId() : null,
                fields.contains(Place.Field.NAME) ? place.getName() : null,
                fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null);
    }

    private static <T> Task<T> fail(int code, String message) {
        return Tasks.forException(new ApiException(new Status(code, message)));
    }

    /** Metres between two points. */
    private static float distance(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }

    /**
     * The places whose name and address hold every word of the query, those inside the bias area
     * first, then the nearest to its centre.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        // A country other than ID gives an empty list, where the library would search that
        // country.
        if (query.isEmpty() || request.country != null && !COUNTRY.equalsIgnoreCase(request.country)) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }
        List<Place> found = new ArrayList<>();
        for (Place place : PLACES) {
            String text = (place.getName() + ", " + place.getAddress()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : query.split("\\s+")) all &= text.contains(word);
            if (all) found.add(place);
        }
        if (request.locationBias != null) {
            final LatLngBounds bias = new LatLngBounds(request.locationBias.getSouthwest(), request.locationBias.getNortheast());
            final LatLng centre = bias.getCenter();
            Collections.sort(found, Comparator.comparing((Place p) -> !bias.contains(p.getLatLng()))
                    .thenComparing(p -> distance(centre, p.getLatLng())));
        }
        for (Place place : found) {
            String text = place.getName() + ", " + place.getAddress();
            String lower = text.toLowerCase(Locale.ROOT);
            List<int[]> matches = new ArrayList<>();
            for (String word : query.split("\\s+")) {
                int start = lower.indexOf(word);
                matches.add(new int[]{start, start + word.length()});
            }
            predictions.add(new AutocompletePrediction(place.getId(), text, matches));
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : PLACES) {
            if (place.getId().equals(request.placeId)) {
                return Tasks.forResult(new FetchPlaceResponse(select(place, request.fields)));
            }
        }
        return fail(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id " + request.placeId);
    }

    /**
     * The places nearest to the device's last known location, each as likely as it is near
     * (weights 1 / (1 + km), summing to 1).
     */
    @SuppressLint("MissingPermission")
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        // Only cached fixes from enabled providers are read and no fresh fix is requested, so with
        // none cached the task fails, where the library finds the current location itself.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
        } catch (SecurityException e) {
            return fail(CommonStatusCodes.DEVELOPER_ERROR, "Location permission is not granted.");
        }
        if (last == null) return fail(CommonStatusCodes.ERROR, "The device's location is not known.");
        final LatLng here = new LatLng(last.getLatitude(), last.getLongitude());
        List<Place> nearest = new ArrayList<>();
        Collections.addAll(nearest, PLACES);
        Collections.sort(nearest, Comparator.comparing(p -> distance(here, p.getLatLng())));
        nearest = nearest.subList(0, NEAREST);
        double sum = 0;
        for (Place place : nearest) sum += 1 / (1 + distance(here, place.getLatLng()) / 1000);
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        for (Place place : nearest) {
            double weight = 1 / (1 + distance(here, place.getLatLng()) / 1000);
            likelihoods.add(new PlaceLikelihood(select(place, request.fields), weight / sum));
        }
        return Tasks.forResult(new FindCurrentPlaceResponse(likelihoods));
    }
}
