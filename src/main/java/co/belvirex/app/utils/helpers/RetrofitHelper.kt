package co.belvirex.app.utils.helpers

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients of the app's REST services: JSON through Gson, answers delivered on
 * the main thread as on a device, and the given headers on every request.
 */
object RetrofitHelper {

    private const val defaultHeaderName = "Authorization"
    /**
     * Created on first use, when the first callback is posted.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun createClient(baseUrl: String): Retrofit = createClient(baseUrl, emptyList())

    /** Sends key in the header headerName; a null key sends no header. */
    fun createClient(baseUrl: String, key: String?, headerName: String = defaultHeaderName): Retrofit =
        createClient(baseUrl, key?.let { listOf(headerName to it) }.orEmpty())

    /**
     * A base URL with a path must end in "/", or Retrofit.Builder throws.
     */
    fun createClient(baseUrl: String, headers: List<Pair<String, String>>): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(buildHttpClient(headers))
            .callbackExecutor { mainHandler.post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    // Every client of the app is built here.
    private fun buildHttpClient(headers: List<Pair<String, String>>): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // header() replaces any value of that name already on the request; of two pairs
                // with one name, the later wins.
                headers.forEach { (name, value) -> request.header(name, value) }
                chain.proceed(request.build())
            }
            .build()
}
