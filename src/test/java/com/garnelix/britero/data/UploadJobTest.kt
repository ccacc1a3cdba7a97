/*
 * Runs the scheduled upload end to end against a local server that stores what it receives in a
 * temporary directory, one folder per session id. Each test fills UserDataStorage through
 * finishSession. Then runUpload schedules the work and polls WorkManager until the work has run
 * once. setUp resets WorkManager and points upload.url at the server, and tearDown clears the
 * property and stops the server. Outcomes are read from the server's files and from
 * UserDataStorage.isDataSent.
 */
package com.garnelix.britero.data

import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.google.gson.Gson
import com.revols.uploadstub.UploadServer
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The background upload as the app runs it: UploadScheduler enqueues UploadWorker with WorkManager,
 * which sends the finished session through UploadManager and DataUploader to the stand-in server.
 * Native graphics, so the photo and the collage are real JPEGs.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UploadJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stored = Files.createTempDirectory("uploads").toFile()
    /**
     * Port 0 lets the system pick a free port, which the URL below reads back from the bound
     * address.
     */
    private val server = UploadServer.start(0, stored)
    private val serverUrl = "http://127.0.0.1:${server.address.port}"

    @Before
    fun setUp() {
        // WorkManager lives in statics that outlive a test and androidx.startup initializes it once
        // per JVM, so drop an earlier test's instance and do what the manifest's
        // WorkManagerInitializer does, for this test's application.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        WorkManager.initialize(app, Configuration.Builder().build())
        // The upload sends to this property's URL, and the server accepts uploads only under
        // /exec.
        System.setProperty("upload.url", "$serverUrl/exec")
    }

    @After
    fun tearDown() {
        System.clearProperty("upload.url")
        server.stop(0)
        stored.deleteRecursively()
    }

    @Test
    fun uploadsFinishedSessionAndDeletesIt() {
        val sessionId = finishSession()

        // SUCCEEDED means the first run reported success; a retry would have left the work
        // ENQUEUED.
        assertEquals(WorkInfo.State.SUCCEEDED, runUpload().state)

        val dir = File(stored, sessionId)
        // The text holds the full name, then for each side the tip size, the feel label in
        // brackets and the comments, with a blank line between the sides.
        assertEquals("Ann Lee\nLeft tip: M [Just right]\nLeft comments: fine\n\nRight tip: L [A bit tight]\nRight comments: snug",
                File(dir, "1234.txt").readText())
        // 2048 is four 507 px columns plus five 4 px margins (2028 + 20), even though the only
        // photo is 30 x 60.
        assertEquals(2048, ImageIO.read(File(dir, "1234.jpg")).width)
        val json = JSONObject(File(dir, "1234.json").readText())
        assertEquals(sessionId, json.getString("sessionId"))
        assertEquals("1234", json.getString("orderNumber"))
        // The JSON holds the enum name, BitTight, not the label that the text file shows.
        assertEquals("BitTight", json.getJSONObject("right").getString("tipFeel"))
        // A new UserDataStorage sees the flag, so the flag was persisted.
        assertTrue(UserDataStorage(Gson()).isDataSent())
    }

    @Test
    fun skipsSessionTheServerHolds() {
        val sessionId = finishSession()
        // An existing folder for the session makes the server look as if it already holds this
        // upload.
        File(stored, sessionId).mkdirs()
        File(stored, "$sessionId/1234.txt").writeText("earlier upload")

        assertEquals(WorkInfo.State.SUCCEEDED, runUpload().state)

        // Only the earlier file remains, unchanged, so nothing was sent for this session, yet it
        // still counts as sent.
        assertEquals(listOf("1234.txt"), File(stored, sessionId).list()!!.toList())
        assertEquals("earlier upload", File(stored, "$sessionId/1234.txt").readText())
        assertTrue(UserDataStorage(Gson()).isDataSent())
    }

    @Test
    fun serverErrorAsksForRetry() {
        finishSession()
        // The server answers 404 outside /exec.
        System.setProperty("upload.url", "$serverUrl/missing")

        val info = runUpload()

        // ENQUEUED with one attempt is how WorkManager shows a retry, and it is where runUpload
        // stops waiting.
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
        assertFalse(UserDataStorage(Gson()).isDataSent())
    }

    /**
     * The collage lays the photos out in rows as tall as their tallest photo, under the title, with
     * a margin below the last row.
     */
    @Test
    fun collageRowsKeepTheirPlace() {
        val sessionId = finishSession()
        UserDataStorage(Gson()).run {
            // A 30 x 30 photo scales to 507 x 507 and a 30 x 60 photo to 507 x 1014, which sets
            // the row height.
            addPhoto(PhotoConfig(Side.Left, ImageType.Ear), photo(30, 30, Color.BLUE))
            addPhoto(PhotoConfig(Side.Left, ImageType.Tip), photo(30, 60, Color.GREEN))
        }

        assertEquals(WorkInfo.State.SUCCEEDED, runUpload().state)

        // Four 507 px columns with 4 px margins; rows 1014 px tall, as the 30 x 60 photos.
        val collage = ImageIO.read(File(stored, "$sessionId/1234.jpg"))
        // Top of the second row: up from the bottom edge by the 4 px bottom margin and one 1014 px
        // row.
        val secondRow = collage.height - 4 - 1014
        // x 257 is the middle of the first column (4 + 253): the red right ear lies above the
        // second row and the blue left ear below it.
        assertEquals(Color.RED, color(collage.getRGB(257, secondRow - 30)))
        assertEquals(Color.BLUE, color(collage.getRGB(257, secondRow + 30)))
        // x 1279 is the middle of the third column (4 + 507 + 4 + 507 + 4 + 253), and this point
        // is still inside the 1014 px green photo.
        assertEquals(Color.GREEN, color(collage.getRGB(1279, collage.height - 10)))
        assertEquals(Color.WHITE, color(collage.getRGB(1279, collage.height - 1)))
    }

    private fun photo(width: Int, height: Int, color: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    /** The plain colour a JPEG pixel stands for. */
    private fun color(rgb: Int): Int = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK)
            .minBy { listOf(16, 8, 0).sumOf { shift -> Math.abs((it shr shift and 0xFF) - (rgb shr shift and 0xFF)) } }

    /** A session with what the customer screens store, ready for upload. */
    private fun finishSession(): String = UserDataStorage(Gson()).run {
        setCustomerFirstName("Ann")
        setCustomerLastName("Lee")
        setOrderNumber("1234")
        setLeftTipSize("M")
        setLeftTipFeel(TipFeel.JustRight)
        setLeftTipComments("fine")
        setRightTipSize("L")
        setRightTipFeel(TipFeel.BitTight)
        setRightTipComments("snug")
        addPhoto(PhotoConfig(Side.Right, ImageType.Ear), photo(30, 60, Color.RED))
        getSessionId()
    }

    /** Schedules the upload as the app does and waits until WorkManager has run it once. */
    private fun runUpload(): WorkInfo {
        UploadScheduler().scheduleUpload()
        lateinit var info: WorkInfo
        // Up to 200 polls 50 ms apart, about ten seconds, before the test fails.
        repeat(200) {
            connectNetwork()
            // Robolectric holds main-looper tasks until the looper is idled, so the work
            // WorkManager has posted runs here.
            ShadowLooper.idleMainLooper()
            info = WorkManager.getInstance(app).getWorkInfosForUniqueWork("upload_worker").get().single()
            // ENQUEUED with no attempt is still waiting for its first run; with an attempt
            // counted, the work was sent back for a retry.
            if (info.state.isFinished || info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0) return info
            Thread.sleep(50)
        }
        fail("upload did not run: $info")
        return info
    }

    /**
     * Robolectric reports no network to WorkManager's CONNECTED constraint. WorkManager hears of
     * networks through one shared callback that lives in a static across tests, so this tells that
     * callback directly that a validated, unblocked network is up.
     */
    private fun connectNetwork() {
        val callback = Class.forName("androidx.work.impl.constraints.SharedNetworkCallback")
                .getField("INSTANCE").apply { isAccessible = true }.get(null) as ConnectivityManager.NetworkCallback
        val network = app.getSystemService(ConnectivityManager::class.java)!!.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                NetworkCapabilities.NET_CAPABILITY_TRUSTED, NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
                .forEach { shadowOf(caps).addCapability(it) }
        callback.onCapabilitiesChanged(network, caps)
        // The blocked status is reported apart from the capabilities, so both calls are needed for
        // the network to count as unblocked.
        callback.onBlockedStatusChanged(network, false)
    }
}
