/*
 * Covers the photo flows: ear selfies and tip-fit photos through CameraScreen, their per-side
 * result screens, Redo, and a refused camera permission. The camera never delivers frames here, so
 * store() writes bitmaps into the same session storage the camera uses. The tests then open the
 * result screens directly and count the pages of their photo pager. Audio prompts go through
 * ShadowMediaPlayer, and the provider installed before each test records every data source, so a
 * test can tell a voice prompt was played. Each test ends by checking that the driver's error list
 * is empty.
 */
package com.britero.jobs

import android.Manifest
import android.content.pm.PermissionInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.britero.SetupDriver
import com.britero.ui.photo.CameraScreen
import com.britero.ui.photo.CameraScreenArgs
import com.britero.ui.setup.ChooseSizeIntroScreen
import com.britero.ui.setup.DocFitIntroScreen
import com.britero.ui.setup.DocFitLeftPictureResultScreen
import com.britero.ui.setup.DocFitRightPictureResultScreen
import com.britero.ui.setup.DocLeftEarResultScreen
import com.britero.ui.setup.DocRightEarResultScreen
import com.britero.ui.setup.RightSizeQuizScreen
import com.garnelix.britero.data.ImageType
import com.garnelix.britero.data.PhotoConfig
import com.garnelix.britero.data.Side
import com.garnelix.britero.data.UserDataStorage
import com.revols.uefitkit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/**
 * Ear photos and tip-fit photos. The camera gets no frames here, so the photos are
 * stored for the session as the camera stores them, and the result screens are opened on them.
 */
@RunWith(RobolectricTestRunner::class)
class PhotosJobTest {

    /** Data sources of the audio prompts played; Robolectric plays any of them for 1 s. */
    private val prompts = mutableListOf<Any>()

    /**
     * Runs before every test. MediaInfo(1000, 0) is a 1000 ms duration with no preparation delay,
     * and each data source looked up is appended to prompts.
     */
    @Before
    fun playPrompts() {
        ShadowMediaPlayer.setMediaInfoProvider { prompts += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /**
     * Adds two 30x40 ARGB_8888 bitmaps for every Side value under the given type, so each result
     * screen then finds exactly 2 pages.
     */
    private fun store(storage: UserDataStorage, type: ImageType) {
        for (side in Side.values()) repeat(2) {
            storage.addPhoto(PhotoConfig(side, type), Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888))
        }
    }

    /**
     * Page count of the photos pager. The !! fails the test if the pager has no adapter.
     */
    private fun SetupDriver.pages() = view<ViewPager>(R.id.view_pager_photos).adapter!!.count

    private fun SetupDriver.title() = view<TextView>(R.id.text_view_title).text.toString()

    @Test
    fun earPhotos() {
        val d = SetupDriver()
        // The ring stream the prompts use: quiet, but not silent as on a fresh host.
        d.app.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_RING, 2, 0)
        d.open(R.id.doc_ears_intro_screen)
        d.tap(R.id.button_next)
        // Too quiet: the popup's OK turns on only once the user raises the volume.
        val ok = d.view<View>(R.id.button_ok)
        assertFalse(ok.isEnabled)
        d.volumeUp(AudioManager.STREAM_RING)
        assertTrue(ok.isEnabled)
        d.tap(R.id.button_ok, 1.0)

        // Nothing stored yet: the instructions show; ten quick taps on them reveal the skip.
        val camera = d.screen as CameraScreen
        val skip = d.view<View>(R.id.button_skip_selfies)
        assertEquals(View.GONE, skip.visibility)
        // The instructions are a fragment tagged start_instructions in the camera's parent
        // fragment manager, and the clicks go to its root view.
        val instructions = camera.parentFragmentManager.findFragmentByTag("start_instructions")!!.requireView()
        // Ten clicks 0.1 apart form the quick series. The skip button is checked gone before and
        // visible after.
        repeat(10) {
            instructions.performClick()
            d.waitFor(0.1)
        }
        assertEquals(View.VISIBLE, skip.visibility)
        // Photos are stored after the skip appears and before it is tapped, so the result screens
        // opened next find two per side.
        store(camera.userDataStorage, ImageType.Ear)
        d.tap(R.id.button_skip_selfies)
        assertTrue(d.screen is ChooseSizeIntroScreen)

        d.open(R.id.doc_right_ear_result_screen)
        assertTrue(d.screen is DocRightEarResultScreen)
        assertEquals(2, d.pages())
        d.tap(R.id.button_next)
        assertTrue(d.screen is DocLeftEarResultScreen)
        assertEquals(2, d.pages())
        // Navigates up from the left result to the right one, so the Redo below acts on the right
        // ear, as the assertions after it show.
        d.activity.onSupportNavigateUp()
        d.waitFor(0.5)

        // Redo drops the right photos and goes back to the camera, which captures the right ear
        // again, prompting the user by voice.
        d.tap(R.id.button_redo, 1.5)
        assertTrue(d.screen is CameraScreen)
        // Redo empties only the right-ear photos; the two left-ear photos stay.
        assertTrue(camera.userDataStorage.getCurrentSessionPhotos(PhotoConfig(Side.Right, ImageType.Ear)).isEmpty())
        assertEquals(2, camera.userDataStorage.getCurrentSessionPhotos(PhotoConfig(Side.Left, ImageType.Ear)).size)
        assertNull(d.dialog)
        assertEquals(d.activity.getString(R.string.take_right_ear), d.title())
        // A non-empty prompts list shows that a voice prompt was played on returning to the
        // camera.
        assertTrue(prompts.isNotEmpty())
        // After waitFor(7) the camera is still the screen, since with no frames nothing moves it
        // on.
        d.waitFor(7)
        assertTrue(d.screen is CameraScreen)
        assertTrue(d.errors.isEmpty())
    }

    @Test
    fun tipFitPhotos() {
        val d = SetupDriver()
        d.volumeUp(AudioManager.STREAM_RING)
        d.open(R.id.doc_fit_intro_screen)
        d.tap(R.id.button_next)
        // The yes button is looked up on the latest dialog shown and clicked directly.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_yes).performClick()
        d.waitFor(1.5)

        // The fit camera takes tip photos and starts on the right ear without instructions.
        val camera = d.screen as CameraScreen
        // The photo type arrives in the navigation arguments, and the fit flow passes Tip.
        assertEquals(ImageType.Tip, CameraScreenArgs.fromBundle(camera.requireArguments()).photoType)
        assertNull(d.dialog)
        assertEquals(d.activity.getString(R.string.take_right_ear), d.title())
        store(camera.userDataStorage, ImageType.Tip)

        d.open(R.id.doc_fit_right_picture_result_screen)
        assertTrue(d.screen is DocFitRightPictureResultScreen)
        assertEquals(2, d.pages())
        d.tap(R.id.button_next)
        assertTrue(d.screen is DocFitLeftPictureResultScreen)
        assertEquals(2, d.pages())

        // Redo here is tapped on the left fit result, so the left tip photos are emptied and the
        // camera asks for the left ear.
        d.tap(R.id.button_redo, 1.5)
        assertTrue(d.screen is CameraScreen)
        assertTrue(camera.userDataStorage.getCurrentSessionPhotos(PhotoConfig(Side.Left, ImageType.Tip)).isEmpty())
        assertEquals(d.activity.getString(R.string.take_left_ear), d.title())
        assertTrue(d.errors.isEmpty())
    }

    /** Refusing the camera on the fit intro says so and stays there. */
    @Test
    fun refusedCameraStaysOnFitIntro() {
        // granted = false, so the camera permission is requested and can be refused.
        val d = SetupDriver(granted = false)
        // The toast names the permission by its label, so the package manager is given CAMERA
        // labelled Camera, which the expected toast text below uses.
        shadowOf(d.app.packageManager).addPermissionInfo(PermissionInfo().apply { name = Manifest.permission.CAMERA; nonLocalizedLabel = "Camera" })
        d.volumeUp(AudioManager.STREAM_RING)
        d.open(R.id.doc_fit_intro_screen)
        d.tap(R.id.button_next)
        d.refuse()
        assertEquals("Permission 'Camera' denied", ShadowToast.getTextOfLatestToast())
        assertTrue(d.screen is DocFitIntroScreen)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /** Next tapped right after Redo, before the photos are deleted, moves on as Next does. */
    @Test
    fun nextRightAfterRedoMovesOn() {
        val d = SetupDriver()
        d.open(R.id.doc_right_ear_result_screen)
        d.redoThenNext()
        assertTrue(d.screen is DocLeftEarResultScreen)
        d.open(R.id.doc_fit_left_picture_result_screen)
        d.redoThenNext()
        assertTrue(d.screen is RightSizeQuizScreen)
        assertEquals(listOf<Throwable>(), d.errors)
    }

    /**
     * Both clicks go straight to the views with no wait between them, so Next lands while Redo's
     * deletion is still pending. Only then does waitFor(1.5) let navigation settle.
     */
    private fun SetupDriver.redoThenNext() {
        view<View>(R.id.button_redo).performClick()
        view<View>(R.id.button_next).performClick()
        waitFor(1.5)
    }
}
