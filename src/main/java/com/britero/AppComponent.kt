/*
 * Declares the singleton Dagger graph built from AppModule and DeviceModule, and lists every class
 * that can have its @Inject fields filled from it. Each inject overload is a members-injection
 * method: the caller passes itself in, and Dagger sets its annotated fields from the graph's
 * bindings. Every caller gets the same instance of each @Singleton binding. DemoAppComponent
 * inherits these methods unchanged, so an overload added here serves both graphs.
 */
package com.britero

import com.britero.audio.VolumeTracker
import com.britero.service.UploadWorker
import com.britero.ui.dialog.PhoenixDisconnectedPopup
import com.britero.ui.dialog.ScanningDialog
import com.britero.ui.photo.CameraScreen
import com.britero.ui.setup.BaseScreen
import com.britero.ui.setup.BluetoothConnectionScreen
import com.britero.ui.setup.DocEarsIntroScreen
import com.britero.ui.setup.DocFitIntroScreen
import com.britero.ui.setup.DocFitPictureResultScreen
import com.britero.ui.setup.DocLeftEarResultScreen
import com.britero.ui.setup.DocRightEarResultScreen
import com.britero.ui.setup.FitSummaryNewScreen
import com.britero.ui.setup.FitSummaryScreen
import com.britero.ui.setup.HomeScreen
import com.britero.ui.setup.MoldingCongratulationsScreen
import com.britero.ui.setup.MoldingCustomizationScreen
import com.britero.ui.setup.MoldingPrepareScreen
import com.britero.ui.setup.MoldingStartScreen
import com.britero.ui.setup.NotRightFitScreen
import com.britero.ui.setup.PowerCableScreen
import com.britero.ui.setup.SetupActivity
import com.britero.ui.setup.SizeCommentsScreen
import com.britero.ui.setup.SizeFitScreen
import com.britero.ui.setup.SizeQuizScreen
import com.britero.ui.setup.WhatsYourEmailScreen
import com.garnelix.britero.analytics.impl.FKFirebaseAnalytics
import com.garnelix.britero.data.DataUploader
import com.garnelix.britero.data.UploadManager
import com.garnelix.britero.data.UploadScheduler
import com.garnelix.britero.data.UserDataStorage
import com.garnelix.britero.device.watchdog.DeviceWatchdog
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [(AppModule::class),(DeviceModule::class)])
interface AppComponent {
    /**
     * Dagger picks an overload by the argument's static type and injects only the members declared
     * on that type and its supertypes.
     */
    fun inject(volumeTracker: VolumeTracker)
    fun inject(uploadWorker: UploadWorker)

    fun inject(popup: PhoenixDisconnectedPopup)

    fun inject(dialog: ScanningDialog)

    fun inject(screen: CameraScreen)
    fun inject(screen: BaseScreen)
    fun inject(screen: BluetoothConnectionScreen)
    fun inject(screen: DocEarsIntroScreen)
    fun inject(screen: DocFitIntroScreen)
    fun inject(screen: DocFitPictureResultScreen)
    fun inject(screen: DocLeftEarResultScreen)
    fun inject(screen: DocRightEarResultScreen)
    fun inject(screen: FitSummaryNewScreen)
    fun inject(screen: FitSummaryScreen)
    fun inject(screen: HomeScreen)
    fun inject(screen: MoldingCongratulationsScreen)
    fun inject(screen: MoldingCustomizationScreen)
    fun inject(screen: MoldingPrepareScreen)
    fun inject(screen: MoldingStartScreen)
    fun inject(screen: NotRightFitScreen)
    fun inject(screen: PowerCableScreen)
    fun inject(activity: SetupActivity)
    fun inject(sizeCommentsScreen: SizeCommentsScreen)
    fun inject(sizeFitScreen: SizeFitScreen)
    fun inject(sizeQuizScreen: SizeQuizScreen)
    fun inject(whatsYourEmailScreen: WhatsYourEmailScreen)

    fun inject(analytics: FKFirebaseAnalytics)
    fun inject(dataUploader: DataUploader)
    fun inject(uploadManager: UploadManager)
    fun inject(uploadScheduler: UploadScheduler)
    fun inject(userDataStorage: UserDataStorage)
    fun inject(deviceWatchdog: DeviceWatchdog)
}
