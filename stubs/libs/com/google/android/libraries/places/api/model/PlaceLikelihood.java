// Stand-in for Google Places' PlaceLikelihood (com.google.android.libraries.places.api.model): how
// likely the device is at a place.
package com.google.android.libraries.places.api.model;

public final class PlaceLikelihood {
    private final Place place;
    private final double likelihood;

    /** Made by the stand-in PlacesClient. */
    public PlaceLikelihood(Place place, double likelihood) {
        this.place = place;
        this.likelihood = likelihood;
    }

    public Place getPlace() {
        return place;
    }

    public double getLikelihood() {
        return likelihood;
    }
}
