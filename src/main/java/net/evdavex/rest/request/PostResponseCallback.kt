package net.evdavex.rest.request

/**
 * Result of a SearchRequest: the decrypted reply text, or a failure.
 */
interface PostResponseCallback {
    fun onDataPosted(result: String)

    fun onExceptionThrown()
}
