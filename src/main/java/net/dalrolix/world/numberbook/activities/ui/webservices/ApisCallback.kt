package net.dalrolix.world.numberbook.activities.ui.webservices

import com.techworld.dollarprice.apis_connections.CommandTypes

/**
 * Receives the raw reply of a ServerController request, or its error text.
 */
interface ApisCallback {
    fun onConnectionSuccess(commandType: CommandTypes, responseStr: String)

    fun onServerError(commandType: CommandTypes, responseStr: String)
}
