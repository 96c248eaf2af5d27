/*
 * Keeps one Volley request queue for the process and lets callers add requests under a tag and
 * later cancel them by that tag. The queue comes from Volley.newRequestQueue when the singleton is
 * first built. The requestQueue getter can instead build an uncached queue whose TLS trusts only a
 * certificate bundled as a raw resource. getInstance must be called before anything else because
 * construction reads the stored context.
 */
package net.dalrolix.world.numberbook.activities.ui.webservices

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.NoCache
import com.android.volley.toolbox.Volley
import com.appsolutions.dalilapp.R
import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import net.evdavex.webservices.TlsOnlySocketFactory

class VolleySingleton private constructor() {
    /**
     * This runs when getInstance first constructs the singleton, so _context is already set. The
     * application context is used so that the queue does not keep a caller's own context.
     */
    private var mRequestQueue: RequestQueue? = Volley.newRequestQueue(_context!!.applicationContext)
    fun <T> addToRequestQueue(
        req: Request<T>,
        tag: String,
    ) {
        // An empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches these
        // requests. Caching is turned off only in this overload.
        req.tag = if (TextUtils.isEmpty(tag)) TAG else tag
        req.setShouldCache(false)
        requestQueue.add(req)
    }

    fun <T> addToRequestQueue(req: Request<T>) {
        req.tag = TAG
        requestQueue.add(req)
    }

    /**
     * Cancels every queued request whose tag equals the argument.
     */
    fun cancelPendingRequests(tag: Any) {
        if (mRequestQueue != null) {
            mRequestQueue!!.cancelAll(tag)
        }
    }

    val requestQueue: RequestQueue
        get() {
            // mRequestQueue is assigned at construction, so this branch builds the
            // certificate-based queue only when that field is null.
            if (mRequestQueue == null) {
                val network = BasicNetwork(HurlStack(null, createSSlSocketFactory()))
                mRequestQueue = RequestQueue(NoCache(), network)
                mRequestQueue!!.start()
            }
            return mRequestQueue!!
        }

    companion object {
        private var mInstance: VolleySingleton? = null
        private var _context: Context? = null
        var TAG = "tag"
        var certName: String? = null
        /**
         * The context is replaced on every call, but the instance is built only once. The queue
         * therefore keeps the first caller's application context, and later contexts affect only
         * createSSlSocketFactory.
         */
        fun getInstance(context: Context): VolleySingleton {
            _context = context
            if (mInstance == null) {
                mInstance = VolleySingleton()
            }
            return mInstance!!
        }

        private var caInput: InputStream? = null
        private fun createSSlSocketFactory(): SSLSocketFactory? {
            try {
                // Load CAs from an InputStream
// (could be from a resource or ByteArrayInputStream or ...)
                val cf = CertificateFactory.getInstance("X.509")
                // The trust anchor is the raw resource cert. The finally block closes the stream
                // even when parsing throws.
                caInput = _context!!.resources.openRawResource(R.raw.cert)
                val ca: Certificate
                try {
                    ca = cf.generateCertificate(caInput)
                    println("ca=" + (ca as X509Certificate).subjectDN)
                } finally {
                    caInput!!.close()
                }

                // Create a KeyStore containing our trusted CAs
                val keyStoreType = KeyStore.getDefaultType()
                val keyStore = KeyStore.getInstance(keyStoreType)
                // Loading with nulls creates an empty keystore, which KeyStore requires before any
                // entry can be set.
                keyStore.load(null, null)
                keyStore.setCertificateEntry("ca", ca)

                // Create a TrustManager that trusts the CAs in our KeyStore
                val tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm()
                val tmf =
                    TrustManagerFactory.getInstance(tmfAlgorithm)
                // The resulting trust managers accept only server chains that lead to this single
                // stored certificate.
                tmf.init(keyStore)

                // Create an SSLContext that uses our TrustManager
                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, tmf.trustManagers, null)
                // On API levels up to KITKAT_WATCH the factory is wrapped in TlsOnlySocketFactory.
                // Newer levels use the context's factory directly.
                return if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
                    TlsOnlySocketFactory(sslContext.socketFactory)
                } else {
                    sslContext.socketFactory
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: CertificateException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: KeyStoreException) {
                e.printStackTrace()
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            }
            // Any of the caught failures prints its stack trace and ends here, returning null
            // instead of a factory.
            return null
        }
    }
}
