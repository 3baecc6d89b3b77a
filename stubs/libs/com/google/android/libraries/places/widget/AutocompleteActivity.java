// Stand-in for Google Places' AutocompleteActivity (com.google.android.libraries.places.widget):
// a plain search screen, a query field over the matching places of the stand-in PlacesClient.
// Picking one hands it back (Autocomplete.getPlaceFromIntent) with RESULT_OK; RESULT_ERROR when
// Places was not started or the place can't be fetched.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    private final List<AutocompletePrediction> predictions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PlacesClient client;
        try {
            client = Places.createClient(this);
        } catch (IllegalStateException e) {
            // No data intent and so no Status goes back with RESULT_ERROR, unlike the library's
            // screen, which returns a Status with its errors.
            setResult(RESULT_ERROR);
            finish();
            return;
        }
        Intent intent = getIntent();
        final List<Place.Field> fields = new ArrayList<>();
        for (String name : intent.getStringArrayListExtra(Autocomplete.EXTRA_FIELDS)) fields.add(Place.Field.valueOf(name));
        LatLng southwest = intent.getParcelableExtra(Autocomplete.EXTRA_SOUTHWEST);
        LatLng northeast = intent.getParcelableExtra(Autocomplete.EXTRA_NORTHEAST);
        final RectangularBounds bias = southwest == null ? null : RectangularBounds.newInstance(new LatLngBounds(southwest, northeast));
        final String country = intent.getStringExtra(Autocomplete.EXTRA_COUNTRY);

        final EditText query = new EditText(this);
        query.setHint("Cari lokasi");
        query.setSingleLine();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(query);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                        .setQuery(s.toString()).setCountry(country).setLocationBias(bias).build();
                client.findAutocompletePredictions(request).addOnSuccessListener(AutocompleteActivity.this, response -> {
                    predictions.clear();
                    predictions.addAll(response.getAutocompletePredictions());
                    adapter.clear();
                    for (AutocompletePrediction prediction : predictions) adapter.add(prediction.getFullText(null).toString());
                });
            }
        });
        list.setOnItemClickListener((parent, view, position, id) ->
                client.fetchPlace(FetchPlaceRequest.builder(predictions.get(position).getPlaceId(), fields).build())
                        .addOnSuccessListener(this, response -> {
                            setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, response.getPlace()));
                            finish();
                        })
                        .addOnFailureListener(this, e -> {
                            setResult(RESULT_ERROR);
                            finish();
                        }));
    }
}
