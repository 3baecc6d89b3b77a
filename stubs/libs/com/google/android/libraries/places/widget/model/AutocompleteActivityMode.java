// Stand-in for Google Places' AutocompleteActivityMode
// (com.google.android.libraries.places.widget.model): how the search screen shows.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { OVERLAY }
