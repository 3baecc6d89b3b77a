/*
 * Row tap callback; detail true opens details, false requests trade.
 */
package com.ixdalix.android.domain.klikpoin

interface KuponListener {
  fun onClickItem(pos: Int, detail: Boolean)
}
