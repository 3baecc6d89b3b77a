/*
 * Callback for a button click that carries no arguments.
 */
package com.ixdalix.android.common

interface ButtonClickListener {
    fun onButtonClick()
}
