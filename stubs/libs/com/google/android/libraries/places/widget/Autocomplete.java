// Stand-in for Google Places' Autocomplete widget (com.google.android.libraries.places.widget):
// builds the intent of the place search screen (AutocompleteActivity) and reads the place it
// hands back.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {
    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_SOUTHWEST = "places.southwest";
    static final String EXTRA_NORTHEAST = "places.northeast";
    static final String EXTRA_COUNTRY = "places.country";
    static final String EXTRA_PLACE = "places.place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }

    public static final class IntentBuilder {
        private final List<Place.Field> fields;
        private RectangularBounds locationBias;
        private String country;

        /** The stand-in search screen has one look, so the mode is not kept. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        /**
         * Takes only RectangularBounds, where the library's builder accepts any LocationBias.
         */
        public IntentBuilder setLocationBias(RectangularBounds locationBias) {
            this.locationBias = locationBias;
            return this;
        }

        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) names.add(field.name());
            Intent intent = new Intent(context, AutocompleteActivity.class)
                    .putStringArrayListExtra(EXTRA_FIELDS, names)
                    .putExtra(EXTRA_COUNTRY, country);
            if (locationBias != null) {
                intent.putExtra(EXTRA_SOUTHWEST, locationBias.getSouthwest()).putExtra(EXTRA_NORTHEAST, locationBias.getNortheast());
            }
            return intent;
        }
    }
}
