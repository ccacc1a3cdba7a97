/*
 * Persists capture sessions on the device and assembles the finished ones into UserData for
 * upload. The injected SharedPreferences hold the set of all session ids and the id of the current
 * session. Each session also gets its own SharedPreferences file and a directory under filesDir,
 * both named by its id. Every current-session getter and setter goes through getCurrentSessionId,
 * which creates a new session on first use, so even reading a field can start a session. A session
 * leaves storage through onSessionUploaded, while resetActiveSession only forgets the current id
 * so the next access starts afresh.
 */
package com.garnelix.britero.data

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build

import com.britero.App
import com.google.gson.Gson

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

import javax.inject.Inject

import timber.log.Timber

/**
 * Shared-prefs key for the set of every stored session id, kept in step by createSession and
 * removeSession.
 */
private const val PREF_SESSIONS = "sessions"
/**
 * Used in two places: in the shared prefs it names the current session, and in each session's own
 * file it holds that session's id, which isReadyForUpload requires.
 */
private const val PREF_SESSION_ID = "session_id"
private const val PREF_FIRST_NAME = "name"
private const val PREF_LAST_NAME = "last_name"
private const val PREF_CUSTOMER_EMAIL = "customer_email"
private const val PREF_ORDER_NUMBER = "number"
private const val PREF_GIFT_ORDER = "gift_order"
private const val PREF_LEFT_TIP_SIZE = "left_tip_size"
private const val PREF_LEFT_TIP_FEEL = "left_tip_feel"
private const val PREF_LEFT_TIP_COMMENTS = "left_tip_comments"
private const val PREF_RIGHT_TIP_SIZE = "right_tip_size"
private const val PREF_RIGHT_TIP_FEEL = "right_tip_feel"
private const val PREF_RIGHT_TIP_COMMENTS = "right_tip_comments"
/**
 * Subdirectory of a session directory holding full-sized copies, laid out in the same per-config
 * subdirectories as the regular photos.
 */
private const val FULL_SIZED_DIR = "fullSized"

/**
 * Gson serialises recognition results; context and prefs are filled by the injection in init, so
 * they are set before any method can run.
 */
class UserDataStorage(val gson: Gson) {
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var prefs: SharedPreferences
    /**
     * Bitmaps added through addPhoto in this process, per config. An absent or null entry makes
     * getCurrentSessionPhotos decode from disk instead; removePhotos sets null and
     * resetActiveSession clears the whole map.
     */
    private val inMemoryBitmapCache: MutableMap<PhotoConfig, MutableList<Bitmap>?> = mutableMapOf()

    init {
        App.graph.inject(this)
    }

    /**
     * Builds UserData only for sessions that pass isReadyForUpload; keys read with !! throw
     * NullPointerException when absent, and the check confirms first name, order number, session
     * id and both tip comments beforehand. The sequence is lazy, so nothing is read until toList.
     */
    fun getSessions(): List<UserData> {
        val userDataList = getSessionsIds()
            .asSequence()
            .filter { isReadyForUpload(it) }
            .map { getSessionPrefs(it) }
            .map { prefs ->
                Timber.d("UserDataStorage: getSessions")
                val sessionId = prefs.getString(PREF_SESSION_ID, null)!!
                val orderNumber = prefs.getString(PREF_ORDER_NUMBER, null)!!
                // Arguments are positional in UserData's order: the order number fills customerId
                // as well as orderNumber. A missing tip feel would fall back to TipFeel.Other.
                // Photo and result maps are read from the session's directory and prefs, never
                // from the in-memory cache.
                UserData(
                    sessionId,
                    orderNumber,
                    prefs.getString(PREF_FIRST_NAME, null)!!,
                    prefs.getString(PREF_LAST_NAME, null),
                    orderNumber,
                    prefs.getBoolean(PREF_GIFT_ORDER, false),
                    prefs.getString(PREF_CUSTOMER_EMAIL, null),
                    TipData(
                        prefs.getString(PREF_LEFT_TIP_SIZE, null)!!,
                        getTipFeel(prefs, PREF_LEFT_TIP_FEEL) ?: TipFeel.Other,
                        prefs.getString(PREF_LEFT_TIP_COMMENTS, null)!!
                    ),
                    TipData(
                        prefs.getString(PREF_RIGHT_TIP_SIZE, null)!!,
                        getTipFeel(prefs, PREF_RIGHT_TIP_FEEL) ?: TipFeel.Other,
                        prefs.getString(PREF_RIGHT_TIP_COMMENTS, null)!!
                    ),
                    getSessionPhotos(sessionId),
                    getSessionPhotosFullSized(sessionId),
                    getSessionRecognitionResults(sessionId)

                ).also {
                    Timber.d("UserDataStorage: getSessions, result:$it")
                }
            }.toList()

        Timber.d("${userDataList.size} session(s) ready for upload: $userDataList")
        return userDataList
    }

    //callback
    fun onSessionUploaded(sessionId: String) {
        Timber.d("onSessionUploaded: $sessionId")
        // Holds the same monitor as getCurrentSessionId, so the check, the clearing and the
        // removal run without that method interleaving. Clearing the current id when it matches
        // makes the next access create a fresh session rather than reuse the deleted one's id.
        synchronized(this) {
            if (this.getCurrentSessionId() == sessionId)
                updatePrefs { it.remove(PREF_SESSION_ID) }
            removeSession(sessionId)
        }
    }

    /**
     * Forgets the current session without deleting it: its prefs, files and entry in the session
     * set stay, so getSessions can still upload it once it is complete. The cache is cleared
     * because it only ever holds current-session bitmaps.
     */
    fun resetActiveSession() {
        Timber.d("resetActiveSession")
        synchronized(this) {
            updatePrefs { it.remove(PREF_SESSION_ID) }
        }
        inMemoryBitmapCache.clear()
    }

    /**
     * Each setter writes into the current session's own prefs file with apply, creating the
     * session first when none is current.
     */
    fun setOrderNumber(number: String) = updateCurrentSession { it.putString(PREF_ORDER_NUMBER, number) }
    fun setCustomerEmail(email: String) = updateCurrentSession { it.putString(PREF_CUSTOMER_EMAIL, email) }
    fun setOrderAsGift(giftOrder: Boolean) = updateCurrentSession { it.putBoolean(PREF_GIFT_ORDER, giftOrder) }
    fun setCustomerFirstName(firstName: String) =
        updateCurrentSession { it.putString(PREF_FIRST_NAME, firstName) }

    fun setCustomerLastName(lastName: String) =
        updateCurrentSession { it.putString(PREF_LAST_NAME, lastName) }

    fun setLeftTipComments(comments: String) =
        updateCurrentSession { it.putString(PREF_LEFT_TIP_COMMENTS, comments) }

    fun setRightTipComments(comments: String) =
        updateCurrentSession { it.putString(PREF_RIGHT_TIP_COMMENTS, comments) }

    fun getSessionId() = getCurrentSessionId()
    /**
     * Getters return null, or false for the gift flag, when the value was never set; they still
     * create a session when none is current.
     */
    fun getOrderNumber() = getCurrentSessionProperty { it.getString(PREF_ORDER_NUMBER, null) }
    fun getCustomerEmail() = getCurrentSessionProperty { it.getString(PREF_CUSTOMER_EMAIL, null) }
    fun isGiftOrder() = getCurrentSessionProperty { it.getBoolean(PREF_GIFT_ORDER, false) }
    fun getCustomerFirstName() = getCurrentSessionProperty { it.getString(PREF_FIRST_NAME, null) }
    fun getCustomerLastName() = getCurrentSessionProperty { it.getString(PREF_LAST_NAME, null) }
    fun getLeftTipComments() = getCurrentSessionProperty { it.getString(PREF_LEFT_TIP_COMMENTS, null) }
    fun getRightTipComments() = getCurrentSessionProperty { it.getString(PREF_RIGHT_TIP_COMMENTS, null) }
    /**
     * The enum name is stored, and getTipFeel turns it back into a TipFeel with valueOf.
     */
    fun setLeftTipFeel(leftTipFeel: TipFeel) {
        updateCurrentSession { it.putString(PREF_LEFT_TIP_FEEL, leftTipFeel.name) }
    }
    fun setLeftTipSize(tipSize: String) = updateCurrentSession { it.putString(PREF_LEFT_TIP_SIZE, tipSize) }
    fun getLeftTipSize() = getCurrentSessionProperty { it.getString(PREF_LEFT_TIP_SIZE, null) }
    fun getRightTipSize() = getCurrentSessionProperty { it.getString(PREF_RIGHT_TIP_SIZE, null) }
    fun setRightTipSize(tipSize: String) = updateCurrentSession { it.putString(PREF_RIGHT_TIP_SIZE, tipSize) }

    fun setRightTipFeel(rightTipFeel: TipFeel) {
        updateCurrentSession { it.putString(PREF_RIGHT_TIP_FEEL, rightTipFeel.name) }
    }
    fun getLeftTipFeel() = getCurrentSessionProperty { getTipFeel(it, PREF_LEFT_TIP_FEEL) }
    fun getRightTipFeel() = getCurrentSessionProperty { getTipFeel(it, PREF_RIGHT_TIP_FEEL) }

    /**
     * True when no stored session is complete enough to upload; it builds every ready session's
     * UserData just to test for emptiness.
     */
    fun isDataSent() = getSessions().isEmpty()

    /**
     * Files per config from disk; a config appears only when its directory exists.
     */
    fun getPhotos() = getSessionPhotos(getCurrentSessionId())

    /**
     * Prefers the bitmaps cached in this process; otherwise it decodes every .jpg in the config's
     * directory. Decoded bitmaps are not put into the cache, so each uncached call decodes again.
     * A missing directory gives an empty list through getAllPhotosFromDir, and any exception while
     * decoding gives an empty list for the whole config.
     */
    fun getCurrentSessionPhotos(config: PhotoConfig): List<Bitmap> {
        val photos = inMemoryBitmapCache[config]
            ?: try {
                getSessionDir(getCurrentSessionId())
                    .let { File(it, dirNameFromPhotoConfig(config)) }
                    .getAllPhotosFromDir()
                    .map { file -> FileInputStream(file).use { BitmapFactory.decodeStream(it) } }
            } catch (e: Exception) {
                Timber.e("Failed to get photos, error:$e")
                emptyList()
            }
        Timber.d("getCurrentSessionPhotos, config:$config photos:$photos")
        return photos
    }

    /**
     * Setting null has the same effect on reads as removing the entry: getCurrentSessionPhotos
     * falls back to disk, which is empty once the directory is deleted.
     */
    private fun removePhotos(config: PhotoConfig) {
        inMemoryBitmapCache[config] = null
        getSessionDir(getCurrentSessionId())
            .let { File(it, dirNameFromPhotoConfig(config)) }
            .deleteRecursively()
    }

    /**
     * Clears photos, full-sized copies and recognition results of the given type on every side of
     * the current session.
     */
    fun removeAllPhotos(type: ImageType) {
        for (side in Side.values()) {
            val config = PhotoConfig(side, type)
            removePhotosFullSized(config)
            removePhotos(config)
            removeRecognitionResults(config)
        }
    }
    fun removeAllPhotos(config: PhotoConfig){
        removePhotosFullSized(config)
        removePhotos(config)
        removeRecognitionResults(config)
    }

    /**
     * Saves the bitmap as the next numbered JPEG at quality 100 in the config's directory, then
     * appends it to the cache. Returns false, with the cache unchanged, if opening the file
     * throws.
     */
    fun addPhoto(config: PhotoConfig, bitmap: Bitmap): Boolean {
        val dirName = dirNameFromPhotoConfig(config)
        val photoDir = File(getSessionDir(getCurrentSessionId()), dirName)
        // Computed before mkdirs; a missing directory lists as empty, so the first photo gets
        // number 0, and with two files present the next is <dir>2.jpg.
        val outPath = File(photoDir, dirName + photoDir.getAllPhotosFromDir().size + ".jpg")
        Timber.d("addPhoto for config $config outPath:$outPath")
        return try {
            photoDir.mkdirs()
            FileOutputStream(outPath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

                if(inMemoryBitmapCache[config] == null)
                    inMemoryBitmapCache[config] = mutableListOf()

                inMemoryBitmapCache[config]!!.add(bitmap)
            }
            true
        } catch (e: Exception) {
            Timber.e("Unable to save photo to $outPath: ${e.message}")
            false
        }
    }

    /**
     * Deletes fullSized/<config dir> of the current session, leaving the regular photos alone.
     */
    private fun removePhotosFullSized(config: PhotoConfig) {
        getSessionDir(getCurrentSessionId())
            .let { File(it, FULL_SIZED_DIR) }
            .let { File(it, dirNameFromPhotoConfig(config)) }
            .deleteRecursively()
    }

    /**
     * Same numbering as addPhoto but under fullSized, and nothing is cached, so
     * getCurrentSessionPhotos never returns these files.
     */
    fun addPhotoFullSized(config: PhotoConfig, bitmap: Bitmap): Boolean {
        val dirName = dirNameFromPhotoConfig(config)
        val photoDir = getSessionDir(getCurrentSessionId())
            .let { File(it, FULL_SIZED_DIR) }
            .let { File(it, dirName) }

        val outPath = File(photoDir, dirName + photoDir.getAllPhotosFromDir().size + ".jpg")
        Timber.d("addPhotoFullSized for config $config outPath:$outPath")
        return try {
            photoDir.mkdirs()

            FileOutputStream(outPath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            true
        } catch (e: Exception) {
            Timber.e("Unable to save photo to $outPath: ${e.message}")
            false
        }
    }

    /**
     * Writes one file named <side>_<type>.jpg directly in the session directory at quality 90,
     * overwriting any earlier file of that name.
     */
    fun setPhoto(config: PhotoConfig, bitmap: Bitmap): Boolean {
        val sessionDir = getSessionDir(getCurrentSessionId())
        val outPath = File(sessionDir, fileNameFromPhotoConfig(config))
        Timber.d("addPhoto for config $config")
        return try {
            sessionDir.mkdirs()
            FileOutputStream(outPath).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                out.close()
            }
            true
        } catch (e: Exception) {
            Timber.e("Unable to save photo to $outPath: ${e.message}")
            false
        }
    }

    /**
     * Null when the key is absent; a stored name matching no TipFeel constant makes valueOf throw
     * IllegalArgumentException.
     */
    private fun getTipFeel(prefs: SharedPreferences, key: String) =
        prefs.getString(key, null)
            ?.let { TipFeel.valueOf(it) }

    private fun fileNameFromPhotoConfig(config: PhotoConfig) = "${config.side.name}_${config.type.name}.jpg"
    /**
     * Same text as fileNameFromPhotoConfig without the extension, so the regular and full-sized
     * trees share per-config directory names.
     */
    private fun dirNameFromPhotoConfig(config: PhotoConfig) = "${config.side.name}_${config.type.name}"
            .also { Timber.d("dirNameFromPhotoConfig - $config, dirName - $it") }

    /**
     * Prefs key of the string set listing one config's result keys; each result is stored as JSON
     * under <this key>_<n>.
     */
    private fun recognitionResultsPref(config: PhotoConfig): String = "${config.side.name}_${config.type.name}_recognition"

    /**
     * Empty set when nothing was saved for the config in that prefs file.
     */
    private fun savedRecognitionResults(prefs: SharedPreferences, config: PhotoConfig): Set<String> =
        prefs.getStringSet(recognitionResultsPref(config), setOf())
            .orEmpty().also {
                Timber.d("savedRecognitionResults, prefs:$prefs, config:$config, saved results:$it")
            }

    /**
     * Removes every listed JSON entry and then the list key in one edit of the current session's
     * prefs, applied asynchronously.
     */
    private fun removeRecognitionResults(config: PhotoConfig){
        val prefs = getSessionPrefs(getCurrentSessionId())
        val setKey = recognitionResultsPref(config)
        val resultKeys = savedRecognitionResults(prefs,config)
        prefs.edit().apply {
            resultKeys.forEach {
                remove(it)
            }
            remove(setKey)
        }.apply()
    }

    /**
     * Stores the result as JSON under a key numbered by the current count and adds that key to the
     * config's set. Example: with two keys saved, the new key is <set key>_2 and
     * fromRecognitionResultUI receives 3.
     */
    fun addRecognitionResult(config: PhotoConfig, recognitionResultUI: RecognitionResultUI) {
        val prefs = getSessionPrefs(getCurrentSessionId())
        val savedNames = savedRecognitionResults(prefs, config)
        val setKey = recognitionResultsPref(config)
        val currentCount = savedNames.size
        val resultKey = "${setKey}_${currentCount}"
        val savedResult = RecognitionResult.fromRecognitionResultUI(currentCount + 1, recognitionResultUI)

        Timber.d("addRecognitionResult, prefs:$prefs, name:$resultKey and result:$savedResult")

        // commit writes synchronously; savedNames + resultKey builds a new set instead of changing
        // the instance handed out by SharedPreferences, which must not be modified.
        prefs.edit()
            .putString(resultKey, gson.toJson(savedResult))
            .putStringSet(setKey, savedNames + resultKey)
            .commit()
    }

    /**
     * Reads the listed JSON entries of a given session, skipping keys whose string is missing, and
     * parses each with Gson.
     */
    private fun getRecognitionResults(sessionId: String, config: PhotoConfig): List<RecognitionResult> {
        val prefs = getSessionPrefs(sessionId)
        val keys = savedRecognitionResults(prefs, config).also {
            Timber.d("getRecognitionResults, prefs:$prefs, config:$config, names:$it")
        }
        return keys.mapNotNull { prefs.getString(it, null) }
            .map { Timber.d("getRecognitionResult, config:$config, saved json:$it");it }
            .map { gson.fromJson(it, RecognitionResult::class.java) }
    }

    /**
     * Returns the stored current id or, when there is none, creates a session under a random UUID
     * and stores it as current. The lock keeps two first calls from creating two sessions.
     */
    private fun getCurrentSessionId(): String {
        synchronized(this) {
            return prefs.getString(PREF_SESSION_ID, null)
                .also { sessionId ->
                    Timber.d("getCurrentSessionId(), prefs$prefs, sessionId:$sessionId")
                }
                ?: UUID.randomUUID().toString()
                    .also { newSessionId ->
                        this.createSession(newSessionId)
                        // apply updates the in-memory prefs at once, so later calls see the new id
                        // even before it reaches disk.
                        updatePrefs { it.putString(PREF_SESSION_ID, newSessionId) }
                        Timber.d("getCurrentSessionId(), prefs$prefs, newSessionId:$newSessionId")

                    }
        }
    }

    /**
     * Resolves the session before editing, so an edit with no current session goes into a newly
     * created one.
     */
    private fun updateCurrentSession(updater: (SharedPreferences.Editor) -> Unit) {
        updateSession(getCurrentSessionId(), updater)
    }

    private fun <T> getCurrentSessionProperty(getter: (SharedPreferences) -> T) =
        getSessionProperty(getCurrentSessionId(), getter)

    /**
     * Writes go through apply: asynchronous on disk but visible to later reads of the same prefs
     * immediately.
     */
    private fun updateSession(
        sessionId: String,
        updater: (SharedPreferences.Editor) -> Unit
    ) {
        getSessionPrefs(sessionId).edit()
            .apply { updater(this) }
            .apply()
    }

    /**
     * Edits the shared prefs holding the session set and current id, not a session's own file.
     */
    private fun updatePrefs(updater: (SharedPreferences.Editor) -> Unit) {
        prefs.edit().apply { updater(this) }.apply()
    }

    private fun <T> getSessionProperty(sessionId: String, getter: (SharedPreferences) -> T) =
        getSessionPrefs(sessionId)
            .let { getter(it) }

    /**
     * One prefs file per session, named by the session id; the same name always yields the same
     * file.
     */
    private fun getSessionPrefs(sessionId: String): SharedPreferences {
        val prefs = context.getSharedPreferences(sessionId, Context.MODE_PRIVATE)
        Timber.d("getSessionPrefs(), sessionId:$sessionId, prefs:$prefs")
        return prefs
    }

    /**
     * Session directory <filesDir>/<sessionId>; regular photos go in per-config subdirectories,
     * full-sized copies under fullSized.
     */
    private fun getSessionDir(sessionId: String) = File(getDataRoot(), sessionId)

    /**
     * Covers every side-and-ImageType pair; configs whose directory does not exist are left out of
     * the map rather than mapped to empty lists.
     */
    private fun getSessionPhotos(sessionId: String): Map<PhotoConfig, List<File>> {
        val sessionDir = getSessionDir(sessionId)
        val photoConfigs = listOf(Side.Left, Side.Right)
            .flatMap { side -> ImageType.values().map { type -> PhotoConfig(side, type) } }
        return photoConfigs.asSequence()
            .map { it to File(sessionDir, dirNameFromPhotoConfig(it)) }
            .filter { (_, photoDir) -> photoDir.exists() }
            .map { (config, photoDir) -> config to photoDir.getAllPhotosFromDir() }.toMap()
            .also {
                Timber.d("getSessionPhotos, sessionId:$sessionId photos:$it")
            }
    }

    /**
     * Unlike the photo maps, every config gets an entry, empty when nothing was saved.
     */
    private fun getSessionRecognitionResults(sessionId: String): Map<PhotoConfig, List<RecognitionResult>> {
        val photoConfigs = listOf(Side.Left, Side.Right)
            .flatMap { side -> ImageType.values().map { type -> PhotoConfig(side, type) } }
        return photoConfigs.asSequence()
            .map { it to getRecognitionResults(sessionId, it) }
            .toMap()
    }

    /**
     * Same as getSessionPhotos but rooted at fullSized inside the session directory.
     */
    private fun getSessionPhotosFullSized(sessionId: String): Map<PhotoConfig, List<File>> {
        val sessionDir = getSessionDir(sessionId)
            .let{ File(it, FULL_SIZED_DIR)}
        val photoConfigs = listOf(Side.Left, Side.Right)
            .flatMap { side -> ImageType.values().map { type -> PhotoConfig(side, type) } }
        return photoConfigs.asSequence()
            .map { it to File(sessionDir, dirNameFromPhotoConfig(it)) }
            .filter { (_, photoDir) -> photoDir.exists() }
            .map { (config, photoDir) -> config to photoDir.getAllPhotosFromDir() }
            .toMap()
            .also {
                Timber.d("getSessionPhotosFullSized, sessionId:$sessionId photos:$it")
            }
    }

    /**
     * Keeps names containing .jpg anywhere that are existing regular files. list() returns null
     * for a missing or unreadable directory, which becomes an empty list, so callers may pass
     * directories that do not exist yet.
     */
    private fun File.getAllPhotosFromDir(): List<File> =
        this.list()?.asSequence()
            ?.filter { it.contains(".jpg") }
            ?.map { File(this, it) }
            ?.filter { it.exists() }
            ?.filter { it.isFile }
            ?.toList()
            .orEmpty()
            .also {
                Timber.d("getAllPhotosFromDir, dir:$this photos:$it")
            }

    /**
     * Writes the id into the session's own file, which isReadyForUpload requires, adds it to the
     * session set and creates its directory; only a SecurityException from mkdirs is caught.
     */
    private fun createSession(sessionId: String) {
        Timber.d("createSession: $sessionId")
        updateSession(sessionId) { it.putString(PREF_SESSION_ID, sessionId) }
        // getSessionsIds() + sessionId builds a new set instead of changing the one the prefs
        // returned.
        updatePrefs { it.putStringSet(PREF_SESSIONS, getSessionsIds() + sessionId) }
        getSessionDir(sessionId).apply {
            Timber.d(" session dir: $this")
            try {
                mkdirs()
            } catch (e: SecurityException) {
                Timber.e("Unable to create a directory for session $sessionId[$this]: ${e.message}")
            }
        }
    }

    /**
     * Drops the id from the session set, deletes the directory, and deletes the prefs file on API
     * 24 and up; on older versions the session's prefs file remains on disk.
     */
    private fun removeSession(sessionId: String) {
        Timber.d("removeSession: $sessionId")
        // Remove session id from the list
        updatePrefs { it.putStringSet(PREF_SESSIONS, getSessionsIds() - sessionId) }
        // delete session dir
        getSessionDir(sessionId).deleteRecursively()
        // delete shared prefs
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(sessionId)
        }
    }

    /**
     * The non-null default makes getStringSet return non-null, so the !! holds; the set is empty
     * when no session was ever created.
     */
    private fun getSessionsIds(): Set<String> =
        prefs.getStringSet(PREF_SESSIONS, emptySet())!!.also {
            Timber.d("${it.size} session(s) available: $it")
        }

    /**
     * App-private internal storage, root of all session directories.
     */
    private fun getDataRoot() = context.filesDir

    /**
     * A session is ready once both tip comments and feels, the first name, the order number and
     * the session id are present in its file; only presence is checked, not the values.
     */
    private fun isReadyForUpload(sessionId: String): Boolean {
        val prefs = getSessionPrefs(sessionId)
        return (prefs.contains(PREF_LEFT_TIP_COMMENTS)
                && prefs.contains(PREF_RIGHT_TIP_COMMENTS)
                && prefs.contains(PREF_FIRST_NAME)
                && prefs.contains(PREF_ORDER_NUMBER)
                && prefs.contains(PREF_SESSION_ID)
                && prefs.contains(PREF_LEFT_TIP_FEEL)
                && prefs.contains(PREF_RIGHT_TIP_FEEL))
                .also {
                    Timber.d("UserDataStorage: isReadyForUpload -> $it")
                }
    }
}
