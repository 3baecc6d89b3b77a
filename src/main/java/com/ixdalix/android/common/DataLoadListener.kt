/*
 * Callback with no arguments, named for a request to load data.
 */
package com.ixdalix.android.common

interface DataLoadListener {
    fun onLoadData()
}
