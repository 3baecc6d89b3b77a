/*
 * Lets the type sheet hand the chosen brand and type back to its host.
 */
package com.ixdalix.android.domain.order.carcleaning.dialog

import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra

interface SelectedCarTypeCallback {
    fun onSelectedType(selectedType: ItemTypeExtra)
}
