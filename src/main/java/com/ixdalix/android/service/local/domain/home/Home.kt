/*
 * Contract for saving and reading back a locally stored Testimoni list.
 */
package com.ixdalix.android.service.local.domain.home

import com.ixdalix.android.service.local.domain.home.model.Testimoni

interface Home {
    fun saveTestimoni(services: List<Testimoni>)
    fun getTestimoni(): List<Testimoni>
}
