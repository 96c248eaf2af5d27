/*
 * Builds a Retrofit implementation of any service interface it is given. Each call creates a new
 * OkHttp client, Gson instance and Retrofit, so nothing is shared between services. Responses are
 * parsed with lenient Gson, and RxJava2 call types are supported.
 */
package net.evdavex.utils

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitFactory {


    /**
     * JvmStatic lets Java callers use RetrofitFactory.createService(...) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun <T> createService(clazz: Class<T>): T {

        // Allows up to 60 seconds to connect and 30 seconds between reads.
        val builder = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)

        // Rebuilds every outgoing request with the same method and body. header() replaces any
        // existing Accept-Language value with "en".
        val httpClient = builder.addInterceptor { chain ->
            val original = chain.request()
            val request = original.newBuilder()
                    .header("Accept-Language", "en")
                .method(original.method(), original.body())
                .build()
            chain.proceed(request)
        }.build()

        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        val gson = GsonBuilder()
            .setLenient()
            .create()


        val retrofit = Retrofit.Builder()
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(net.evdavex.webservices.APIConstants.server("https://api.service.example/api/"))
            .client(httpClient)
            .build()

        return retrofit.create(clazz)
    }


}
