package net.dalrolix.world.numberbook.activities.ui.webservices

import com.techworld.dollarprice.apis_connections.CommandTypes

/**
 * Receives what BusinessController forwards: the reply data, or an error message.
 */
interface BusinessControllerCallback {
    fun onRequestFinished(commandType: CommandTypes, responseData: String)

    fun onWsError(commandType: CommandTypes, error: String)
}
