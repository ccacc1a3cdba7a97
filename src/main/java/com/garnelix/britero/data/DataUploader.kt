/*
 * Sends a customer's fitting data to a remote script endpoint and lists what is stored there for a
 * session. upload builds one multipart request holding a text summary, a JPEG collage of two photo
 * slots per side and image type, a second collage of full photos when any tip went unrecognised,
 * and a JSON record, then sends it on the IO scheduler. list sends a GET through performRequest,
 * and parseJsonResponse unwraps the result/response envelope. Both need context to be injected in
 * init, because metadata() reads the package info. Top-level helpers interleave lists, pad slices
 * and sort errors.
 */
package com.garnelix.britero.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import androidx.core.content.pm.PackageInfoCompat
import com.annimon.stream.Stream
import com.britero.App
import com.google.gson.Gson
import com.garnelix.britero.data.utils.Collage
import com.garnelix.britero.data.utils.UrlRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Gson serializes the recognition results; Context comes from the app's injection graph, not the
 * constructor.
 */
class DataUploader(val gson: Gson) {
    /** The `upload.url` system property, read at each request, points uploads at another server. */
    private val kScriptUrl get() = System.getProperty("upload.url", "https://script.google.com/macros/s/SCRIPT_DEPLOYMENT_ID/exec")
    private val kEncoding = "utf-8"

    init {
        // Injection runs at construction, so context is set before upload or list read package
        // metadata.
        App.graph.inject(this)
    }

    @Inject
    lateinit var context: Context

    /**
     * Nothing runs until subscription; the whole build-and-send runs in one action on an IO
     * thread, and any exception becomes the Completable's error.
     */
    fun upload(userData: UserData): Completable {
        return Completable.fromAction {
            Timber.d("Build request, user:$userData")
            // The session id is URL-encoded and metadataQuery() adds "app_id=...&app_version=..."
            // and so on, so the query needs no further escaping.
            val url = URL(String.format("%s?%s&session_id=%s&%s", kScriptUrl, "action=upload", URLEncoder.encode(userData.sessionId, kEncoding), metadataQuery()))

            val customerId = userData.customerId.trim()
            val firstName = userData.customerFirstName.trim()
            // A missing last name becomes empty, so the summary's first line for "Ann" is "Ann "
            // with a trailing space.
            val lastName = userData.customerLastName?.trim() ?: ""
            val orderNumber = userData.orderNumber.trim()
            val isGift = userData.giftOrder
            val customerEmail = userData.customerEmail?.trim()

            val customerInfo = "$firstName $lastName\n" +
                    "Left tip: ${userData.leftTipData.size} [${userData.leftTipData.feel.description()}]\n" +
                    "Left comments: ${userData.leftTipData.comments}\n" +
                    "\n" +
                    "Right tip: ${userData.rightTipData.size} [${userData.rightTipData.feel.description()}]\n" +
                    "Right comments: ${userData.rightTipData.comments}"

            val req = UrlRequest(url, kEncoding)
            req.addFormField("customer_id", customerId, "text/plain")
            // Every field name is built from the trimmed id, e.g. "A17" gives "A17.txt", "A17.jpg"
            // and "A17.json".
            req.addFormField("$customerId.txt", customerInfo, "text/plain")


            // This order fixes the group order passed to Collage.build: Right Ear, Right Tip, Left
            // Ear, Left Tip.
            val sides = arrayOf(Side.Right, Side.Left)
            val typesToProcess = arrayOf(ImageType.Ear, ImageType.Tip)

            val photoConfigs = sides.flatMap { side -> typesToProcess.map { PhotoConfig(side, it) } }

            run {
                val groupedPhotos = photoConfigs.map { userData.photos[it] ?: emptyList() }
                // take the first 2 photos of each group, padding missing ones with an empty file
                val groups = groupedPhotos.map { it.slice(0, 2, File("")) }.flatten()
                // groups holds 4 groups × 2 slots = 8 files, and the count argument is 2 types × 2
                // sides = 4.
                val collage = Collage.build(context, groups, customerId,
                        typesToProcess.size * sides.size,
                        2048, 4)
                req.addFormField("$customerId.jpg", Base64.encodeToString(collage, Base64.DEFAULT), "image/jpg")
            }


            // Only tip configs feed the check, so ear results never add the full-photo collage.
            val tipConfigs = photoConfigs.filter { it.type == ImageType.Tip }

            val recognitionResults = tipConfigs
                    .mapNotNull { config -> userData.recognitionResults[config] }
                    .flatten()

            // One undetected tip in any tip group adds the full collage; with no results at all,
            // any() is false and it is skipped.
            if (recognitionResults.any { !it.tipDetected }) {
                val groupedPhotos = photoConfigs.map { userData.fullPhotos[it] ?: emptyList() }
                // take the first 2 photos of each group, padding missing ones with an empty file
                val groups = groupedPhotos.map { it.slice(0, 2, File("")) }.flatten()
                val collage = Collage.build(context, groups, customerId,
                        typesToProcess.size * sides.size,
                        2048, 4)
                req.addFormField("${customerId}._full_.jpg", Base64.encodeToString(collage, Base64.DEFAULT), "image/jpg")
            }



            val infoJson = JSONObject()
            // All map values are flattened, ear results included; reparsing Gson's output through
            // JSONArray nests them as JSON rather than as an escaped string.
            infoJson.put("recognitionResults", JSONArray(gson.toJson(userData.recognitionResults.values.flatten())))
            infoJson.put("sessionId", userData.sessionId)
            infoJson.put("customerId", customerId)
            infoJson.put("firstName", firstName)
            infoJson.put("lastName", lastName)
            infoJson.put("orderNumber", orderNumber)
            // A null or empty email leaves the key out instead of storing an empty value.
            if (customerEmail?.isNotEmpty() == true) {
                infoJson.put("customerEmail", customerEmail)
            }
            infoJson.put("isGift", isGift)
            infoJson.put("left", JSONObject().apply {
                put("tipSize", userData.leftTipData.size)
                put("tipFeel", userData.leftTipData.feel)
                put("comments", userData.leftTipData.comments)
            })

            infoJson.put("right", JSONObject().apply {
                put("tipSize", userData.rightTipData.size)
                put("tipFeel", userData.rightTipData.feel)
                put("comments", userData.rightTipData.comments)
            })

            infoJson.put("metadata", JSONObject().apply {
                for ((k, v) in metadata()) {
                    put(k, v)
                }
            })
            req.addFormField("$customerId.json", infoJson.toString(2), "application/json")

            Timber.d("Execute request")
            // The reply is only logged, but JSONArray throws JSONException if the body is not an
            // array, which fails the upload.
            val body = String(req.execute(), Charsets.UTF_8)
            Timber.d("Response: ${JSONArray(body)}")
        }.subscribeOn(Schedulers.io()).doOnError { e ->
            Timber.e("Request failed: $e")
        }
    }

    /**
     * The customer id is trimmed as in upload, so both requests send the same id.
     */
    fun list(sessionId: String, customerId: String): Single<List<String>> {
        val url = URL(String.format("%s?%s&session_id=%s&customer_id=%s&%s",
                kScriptUrl, "action=list", URLEncoder.encode(sessionId, kEncoding), URLEncoder.encode(customerId.trim(), kEncoding), metadataQuery()))
        // The envelope's response must be a JSONArray, or the cast throws; each element is read
        // with optString.
        return performRequest(url)
                .map { parseJsonResponse(it) as JSONArray }
                .map { json -> Stream.range(0, json.length()).map { index -> json.optString(index) }.toList() }
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnError { e ->
                    Timber.e("Request failed: $e")
                }
    }

    private fun performRequest(url: URL): Single<ByteArray> {
        return Single.create<ByteArray> { subscriber ->
            Timber.d("Performing request $url")

            // The cancel action is registered before the connection is read, so disposing the
            // Single disconnects even during the read.
            val connection = (url.openConnection() as HttpURLConnection).apply {
                subscriber.setCancellable {
                    Timber.d("Closing connection")
                    try {
                        errorStream?.close()
                    } catch (ex: IOException) {
                        // no op
                    }
                    disconnect()
                }
                instanceFollowRedirects = true
            }


            // HttpURLConnection's inputStream throws for statuses of 400 and above
            // (FileNotFoundException for 404), so the ServerError branch only sees non-200 codes
            // below 400, such as 204.
            connection.inputStream.use { inputStream ->
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    subscriber.onError(ServerError(connection.responseCode, connection.responseMessage))
                } else {
                    subscriber.onSuccess(inputStream.readBytes())
                }
            }
        }
    }

    /**
     * Expects {"result":"success","response":...}; any other result becomes a ServerError with
     * error_code defaulting to -1.
     */
    private fun parseJsonResponse(response: ByteArray): Any {
        val body = String(response, Charsets.UTF_8)
        Timber.d("Parsing response: $body")
        val json = JSONObject(body)
        val result = json.optString("result")

        if (result == "success") {
            // opt gives null for a missing key, so a success with no response throws
            // InvalidResponseException.
            return json.opt("response") ?: throw InvalidResponseException()
        } else {
            throw ServerError(json.optInt("error_code", -1), json.optString("error_message"))
        }
    }

    private fun metadata(): Map<String, String> {
        // Read on each call, so each request reports the installed build.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)

        return mapOf("app_id" to packageInfo.packageName,
                "app_version" to (packageInfo.versionName.orEmpty()),
                "app_build" to (PackageInfoCompat.getLongVersionCode(packageInfo).toString()),
                "os_version" to Build.VERSION.RELEASE,
                "platform" to "android")
    }

    private fun metadataQuery(): String {
        // Only values are encoded, and mapOf keeps insertion order, e.g.
        // "app_id=...&app_version=...&app_build=...&os_version=14&platform=android".
        return metadata().map { "${it.key}=${URLEncoder.encode(it.value, kEncoding)}" }.joinToString(separator = "&")
    }
}

/**
 * Interleaves round-robin: [[a,b],[c]] gives a, c, b. Each pass takes element index from every
 * inner iterable that has one, and the first pass that adds nothing ends the loop; empty input
 * gives an empty list.
 */
fun <T> Iterable<Iterable<T>>.flattenByOne(): List<T> {
    val result = mutableListOf<T>()
    var index = 0
    while (true) {
        val currentSize = result.size
        for (iterable in this) {
            if (index < iterable.count()) {
                result.add(iterable.elementAt(index))
            }
        }
        ++index
        if (result.size <= currentSize) {
            break
        }
    }
    return result
}

fun Throwable.isServerError(): Boolean {
    // Classes DataUploaderException, malformed JSON, and the FileNotFoundException
    // HttpURLConnection throws for a 404 as server-side, unlike other IOExceptions such as a lost
    // connection.
    return this is DataUploaderException || this is JSONException || this is FileNotFoundException
}

// returns exactly `count` elements starting at `start`, using `defaultElement` past the end of the list
internal fun <ItemType> List<ItemType>.slice(start: Int, count: Int, defaultElement: ItemType): List<ItemType> {
    // E.g. slice(0, 2, empty) gives [p1, empty] for [p1] and [p1, p2] for [p1, p2, p3].
    return (0 until count).map { it + start }.map { if (this.size > it) this[it] else defaultElement }
}
