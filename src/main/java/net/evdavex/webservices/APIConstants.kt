package net.evdavex.webservices

/**
 * BusinessController's endpoints (MAIN_ENDPOINT + one of the names), and the one place that reads
 * the numberbook.server setting.
 */
object APIConstants {

    /** Read on each use, so a setting made after this class loads still applies. */
    val MAIN_ENDPOINT: String
        get() = server("https://api.numberbook.example/v1/")

    const val SEARCH_REQUEST = "search"
    const val SearchByName = "searchByName"
    const val ReportRequest = "report"
    const val CALL_SEARCH_REQUEST = "callSearch"

    /**
     * When the system property numberbook.server (for example http://127.0.0.1:8080) is set, it
     * replaces the scheme and host (and port) of url; unset, url is returned unchanged.
     */
    @JvmStatic
    fun server(url: String): String {
        val base = System.getProperty("numberbook.server")
        if (base.isNullOrEmpty()) {
            return url
        }
        val hostStart = url.indexOf("://") + 3
        val pathStart = url.indexOf('/', hostStart)
        return base.trimEnd('/') + if (pathStart < 0) "" else url.substring(pathStart)
    }
}
