package com.ixdalix.android

/**
 * Where the app's servers are: every value comes from one setting, the system property
 * `ixdalix.server` (the base URL of this machine's server, read each time a value is used), by
 * default the stand-in server (stubs/server) on loopback.
 */
object Constants {
    private val server: String
        get() = System.getProperty("ixdalix.server", "http://127.0.0.1:8080/").removeSuffix("/") + "/"

    val BASE_URL: String get() = server

    /** The geocode web service, which the stand-in server also answers. */
    val GEOCODE_URL: String get() = server + "maps/api/geocode/json"

    /** Keys of the maps services: the stand-in server only asks that one is sent. */
    val MAP_KEY: String get() = "key-" + server
    val GEOCODE_KEY: String get() = "key-" + server
}
