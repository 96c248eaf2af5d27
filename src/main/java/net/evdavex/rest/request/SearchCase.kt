package net.evdavex.rest.request

/**
 * Why a number is searched; it picks the endpoint SearchRequest posts to.
 */
enum class SearchCase {
    INCOMMINCG_CALL
}
