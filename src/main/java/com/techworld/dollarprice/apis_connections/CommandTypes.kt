package com.techworld.dollarprice.apis_connections

/**
 * The command a server request is sent under; its name is also the Volley request tag.
 */
enum class CommandTypes {
    REGISTER
}
