package com.ixdalix.android.common.handler

interface ConnectionManagementHandler {
    /**
     * @param reconnect true when the connection was made again after it had been lost.
     */
    fun onConnected(reconnect: Boolean)
}
