/*
 * Callback told that an action, named by a type string, was clicked.
 */
package com.ixdalix.android.common

interface ActionClickListener {
    fun onActionClick(type: String)
}
