/*
 * Builds the app's object graph and fills the injected fields of screens, dialogs, services and
 * data classes. A Builder gathers an AppModule, which must be set, and a DeviceModule, which gets
 * a default if unset; the constructor then wires every provider once in initialize. Each provider
 * is wrapped in DoubleCheck, so its object is made lazily on the first get() and the same instance
 * is returned for the life of this component. Providers that need other objects are handed the
 * upstream Provider fields, so initialize must assign those upstream fields first. The public
 * inject overloads pass the target to private helpers that set its members, with the analytics
 * field shared through BaseScreen set before the screen-specific ones.
 */
package com.britero;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.britero.audio.VolumeDelegate;
import com.britero.audio.VolumeTracker;
import com.britero.service.UploadWorker;
import com.britero.service.UploadWorker_MembersInjector;
import com.britero.ui.dialog.PhoenixDisconnectedPopup;
import com.britero.ui.dialog.PhoenixDisconnectedPopup_MembersInjector;
import com.britero.ui.dialog.ScanningDialog;
import com.britero.ui.dialog.ScanningDialog_MembersInjector;
import com.britero.ui.photo.CameraScreen;
import com.britero.ui.photo.CameraScreen_MembersInjector;
import com.britero.ui.setup.BaseScreen;
import com.britero.ui.setup.BaseScreen_MembersInjector;
import com.britero.ui.setup.BluetoothConnectionScreen;
import com.britero.ui.setup.BluetoothConnectionScreen_MembersInjector;
import com.britero.ui.setup.DocEarsIntroScreen;
import com.britero.ui.setup.DocEarsIntroScreen_MembersInjector;
import com.britero.ui.setup.DocFitIntroScreen;
import com.britero.ui.setup.DocFitIntroScreen_MembersInjector;
import com.britero.ui.setup.DocFitPictureResultScreen;
import com.britero.ui.setup.DocFitPictureResultScreen_MembersInjector;
import com.britero.ui.setup.DocLeftEarResultScreen;
import com.britero.ui.setup.DocLeftEarResultScreen_MembersInjector;
import com.britero.ui.setup.DocRightEarResultScreen;
import com.britero.ui.setup.DocRightEarResultScreen_MembersInjector;
import com.britero.ui.setup.FitSummaryNewScreen;
import com.britero.ui.setup.FitSummaryNewScreen_MembersInjector;
import com.britero.ui.setup.FitSummaryScreen;
import com.britero.ui.setup.FitSummaryScreen_MembersInjector;
import com.britero.ui.setup.HomeScreen;
import com.britero.ui.setup.HomeScreen_MembersInjector;
import com.britero.ui.setup.MoldingCongratulationsScreen;
import com.britero.ui.setup.MoldingCongratulationsScreen_MembersInjector;
import com.britero.ui.setup.MoldingCustomizationScreen;
import com.britero.ui.setup.MoldingCustomizationScreen_MembersInjector;
import com.britero.ui.setup.MoldingPrepareScreen;
import com.britero.ui.setup.MoldingPrepareScreen_MembersInjector;
import com.britero.ui.setup.MoldingStartScreen;
import com.britero.ui.setup.MoldingStartScreen_MembersInjector;
import com.britero.ui.setup.NotRightFitScreen;
import com.britero.ui.setup.NotRightFitScreen_MembersInjector;
import com.britero.ui.setup.PowerCableScreen;
import com.britero.ui.setup.PowerCableScreen_MembersInjector;
import com.britero.ui.setup.SetupActivity;
import com.britero.ui.setup.SetupActivity_MembersInjector;
import com.britero.ui.setup.SizeCommentsScreen;
import com.britero.ui.setup.SizeCommentsScreen_MembersInjector;
import com.britero.ui.setup.SizeFitScreen;
import com.britero.ui.setup.SizeFitScreen_MembersInjector;
import com.britero.ui.setup.SizeQuizScreen;
import com.britero.ui.setup.SizeQuizScreen_MembersInjector;
import com.britero.ui.setup.WhatsYourEmailScreen;
import com.britero.ui.setup.WhatsYourEmailScreen_MembersInjector;
import com.britero.ui.utils.MoldingAudioPlayer;
import com.google.gson.Gson;
import com.garnelix.device.ClassicDeviceManager;
import com.garnelix.device.DeviceFactory;
import com.garnelix.device.DeviceManager;
import com.garnelix.device.DeviceScanner;
import com.garnelix.device.TransportFactory;
import com.garnelix.britero.RxLocationManager;
import com.garnelix.britero.analytics.Analytics;
import com.garnelix.britero.analytics.impl.FKFirebaseAnalytics;
import com.garnelix.britero.analytics.impl.FKFirebaseAnalytics_MembersInjector;
import com.garnelix.britero.data.DataUploader;
import com.garnelix.britero.data.DataUploader_MembersInjector;
import com.garnelix.britero.data.UploadManager;
import com.garnelix.britero.data.UploadManager_MembersInjector;
import com.garnelix.britero.data.UploadScheduler;
import com.garnelix.britero.data.UploadScheduler_MembersInjector;
import com.garnelix.britero.data.UserDataStorage;
import com.garnelix.britero.data.UserDataStorage_MembersInjector;
import com.garnelix.britero.device.watchdog.DeviceWatchdog;
import com.garnelix.britero.device.watchdog.DeviceWatchdog_MembersInjector;
import com.garnelix.britero.ml.ObjectDetector;
import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Root of most chains: transport factory, RxBleClient, analytics, shared prefs, classic device
   * manager, location, volume tracker, object detector and molding player are all built from this
   * one Context provider.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Feeds both the transport factory and the device scanner, so the scanner and the device manager
   * chain end up using the same adapter instance.
   */
  private Provider<BluetoothAdapter> provideBluetoothAdapterProvider;

  /**
   * Built from the context and the adapter; its only consumer here is the device factory provider.
   */
  private Provider<TransportFactory> provideTransportFactoryProvider;

  private Provider<DeviceFactory> provideDeviceFactoryProvider;

  private Provider<RxBleClient> provideRxBleClientProvider;

  /**
   * Built from the device factory and the RxBleClient, and injected into the watchdog, the
   * Bluetooth connection screen, three molding/power screens, the scanning dialog and the
   * disconnected popup; all of them get the one shared instance.
   */
  private Provider<DeviceManager> provideDeviceManagerProvider;

  /**
   * Built from the AppModule alone and shared by SetupActivity, both fit summary screens, the
   * Bluetooth screen, the molding congratulations screen and the upload worker.
   */
  private Provider<UploadScheduler> provideUploadSchedulerProvider;

  /**
   * Set into every screen whose helper calls BaseScreen_MembersInjector.injectAnalytics, so all
   * those screens log through one instance.
   */
  private Provider<Analytics> provideAnalyticsProvider;

  /**
   * One Gson instance backs both the user data storage provider and the data uploader provider.
   */
  private Provider<Gson> provideGsonProvider;

  private Provider<UserDataStorage> provideUserDataStorageProvider;

  /**
   * Read by both injectUserDataStorage and injectUploadScheduler, which therefore receive the same
   * SharedPreferences object.
   */
  private Provider<SharedPreferences> provideSharedPrefsProvider;

  private Provider<DataUploader> provideDataUploaderProvider;

  private Provider<DeviceScanner> provideDeviceScannerProvider;

  private Provider<ClassicDeviceManager> provideClassicDeviceManagerProvider;

  private Provider<RxLocationManager> provideRxLocationManagerProvider;

  /**
   * Injected directly into CameraScreen and also passed to the volume delegate provider, so both
   * paths share one tracker.
   */
  private Provider<VolumeTracker> provideVolumeTrackerProvider;

  private Provider<VolumeDelegate> provideVolumeDelegateProvider;

  /**
   * Read only by injectCameraScreen; every CameraScreen injected by this component gets the same
   * ExecutorService, whose lifetime is the component's rather than the screen's.
   */
  private Provider<ExecutorService> provideSingleThreadExecutorProvider;

  private Provider<ObjectDetector> provideObjectDetectorProvider;

  private Provider<MoldingAudioPlayer> provideMoldingPlayerProvider;

  /**
   * Built from the AppModule alone; its only consumer here is injectUploadWorker.
   */
  private Provider<UploadManager> provideUploadManagerProvider;

  /**
   * Reached only through Builder.build, which has already checked that the AppModule is set and
   * filled in a default DeviceModule.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point: callers must supply an AppModule on the returned Builder before calling build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns providers in dependency order; each create call receives the current value of an
   * upstream field, so moving a line above the field it reads would hand the factory null. No
   * object is built here, only the lazy providers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Assigned first because most later providers take it as an argument.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));

    this.provideBluetoothAdapterProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideBluetoothAdapterFactory.create(builder.deviceModule));

    // Needs both the context and adapter providers, which is why it follows them.
    this.provideTransportFactoryProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideTransportFactoryFactory.create(
                builder.deviceModule, provideContextProvider, provideBluetoothAdapterProvider));

    this.provideDeviceFactoryProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideDeviceFactoryFactory.create(
                builder.deviceModule, provideTransportFactoryProvider));

    this.provideRxBleClientProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideRxBleClientFactory.create(
                builder.deviceModule, provideContextProvider));

    // Placed after the device factory and RxBleClient providers that it consumes; a first get()
    // here builds context, adapter, transport factory, device factory, RxBleClient and then the
    // manager, each once.
    this.provideDeviceManagerProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideDeviceManagerFactory.create(
                builder.deviceModule, provideDeviceFactoryProvider, provideRxBleClientProvider));

    this.provideUploadSchedulerProvider =
        DoubleCheck.provider(AppModule_ProvideUploadSchedulerFactory.create(builder.appModule));

    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideAnalyticsFactory.create(builder.appModule, provideContextProvider));

    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));

    // Must follow the Gson provider it is built from.
    this.provideUserDataStorageProvider =
        DoubleCheck.provider(
            AppModule_ProvideUserDataStorageFactory.create(builder.appModule, provideGsonProvider));

    this.provideSharedPrefsProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPrefsFactory.create(builder.appModule, provideContextProvider));

    // Shares the Gson provider with user data storage, so one first get() on either creates the
    // Gson both reuse.
    this.provideDataUploaderProvider =
        DoubleCheck.provider(
            AppModule_ProvideDataUploaderFactory.create(builder.appModule, provideGsonProvider));

    this.provideDeviceScannerProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideDeviceScannerFactory.create(
                builder.deviceModule, provideBluetoothAdapterProvider));

    this.provideClassicDeviceManagerProvider =
        DoubleCheck.provider(
            DeviceModule_ProvideClassicDeviceManagerFactory.create(
                builder.deviceModule, provideContextProvider));

    this.provideRxLocationManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideRxLocationManagerFactory.create(
                builder.appModule, provideContextProvider));

    this.provideVolumeTrackerProvider =
        DoubleCheck.provider(
            AppModule_ProvideVolumeTrackerFactory.create(builder.appModule, provideContextProvider));

    // Follows the volume tracker provider; the delegate and CameraScreen's tracker are the same
    // object.
    this.provideVolumeDelegateProvider =
        DoubleCheck.provider(
            AppModule_ProvideVolumeDelegateFactory.create(
                builder.appModule, provideVolumeTrackerProvider));

    this.provideSingleThreadExecutorProvider =
        DoubleCheck.provider(AppModule_ProvideSingleThreadExecutorFactory.create(builder.appModule));

    this.provideObjectDetectorProvider =
        DoubleCheck.provider(
            AppModule_ProvideObjectDetectorFactory.create(builder.appModule, provideContextProvider));

    this.provideMoldingPlayerProvider =
        DoubleCheck.provider(
            AppModule_ProvideMoldingPlayerFactory.create(builder.appModule, provideContextProvider));

    this.provideUploadManagerProvider =
        DoubleCheck.provider(AppModule_ProvideUploadManagerFactory.create(builder.appModule));
  }

  /**
   * Implements the interface overload without reading any provider, so calling it never forces a
   * dependency to be created.
   */
  @Override
  public void inject(VolumeTracker volumeTracker) {
    // VolumeTracker has no injected members.
  }

  /**
   * Each public overload forwards to a private helper that sets the members and returns the
   * instance; the return value is dropped here.
   */
  @Override
  public void inject(DeviceWatchdog deviceWatchdog) {
    injectDeviceWatchdog(deviceWatchdog);
  }

  @Override
  public void inject(SetupActivity setupActivity) {
    injectSetupActivity(setupActivity);
  }

  @Override
  public void inject(HomeScreen homeScreen) {
    injectHomeScreen(homeScreen);
  }

  @Override
  public void inject(WhatsYourEmailScreen whatsYourEmailScreen) {
    injectWhatsYourEmailScreen(whatsYourEmailScreen);
  }

  @Override
  public void inject(DataUploader dataUploader) {
    injectDataUploader(dataUploader);
  }

  @Override
  public void inject(UserDataStorage userDataStorage) {
    injectUserDataStorage(userDataStorage);
  }

  @Override
  public void inject(UploadManager uploadManager) {
    injectUploadManager(uploadManager);
  }

  /**
   * Overloads are chosen by the argument's static type, so a subclass passed as a BaseScreen gets
   * only the analytics field and not its own members.
   */
  @Override
  public void inject(BaseScreen baseScreen) {
    injectBaseScreen(baseScreen);
  }

  @Override
  public void inject(FKFirebaseAnalytics fkFirebaseAnalytics) {
    injectFKFirebaseAnalytics(fkFirebaseAnalytics);
  }

  @Override
  public void inject(UploadScheduler uploadScheduler) {
    injectUploadScheduler(uploadScheduler);
  }

  @Override
  public void inject(DocLeftEarResultScreen docLeftEarResultScreen) {
    injectDocLeftEarResultScreen(docLeftEarResultScreen);
  }

  @Override
  public void inject(DocRightEarResultScreen docRightEarResultScreen) {
    injectDocRightEarResultScreen(docRightEarResultScreen);
  }

  @Override
  public void inject(SizeQuizScreen sizeQuizScreen) {
    injectSizeQuizScreen(sizeQuizScreen);
  }

  @Override
  public void inject(SizeFitScreen sizeFitScreen) {
    injectSizeFitScreen(sizeFitScreen);
  }

  @Override
  public void inject(SizeCommentsScreen sizeCommentsScreen) {
    injectSizeCommentsScreen(sizeCommentsScreen);
  }

  @Override
  public void inject(NotRightFitScreen notRightFitScreen) {
    injectNotRightFitScreen(notRightFitScreen);
  }

  @Override
  public void inject(FitSummaryScreen fitSummaryScreen) {
    injectFitSummaryScreen(fitSummaryScreen);
  }

  @Override
  public void inject(FitSummaryNewScreen fitSummaryNewScreen) {
    injectFitSummaryNewScreen(fitSummaryNewScreen);
  }

  @Override
  public void inject(DocFitPictureResultScreen docFitPictureResultScreen) {
    injectDocFitPictureResultScreen(docFitPictureResultScreen);
  }

  @Override
  public void inject(BluetoothConnectionScreen bluetoothConnectionScreen) {
    injectBluetoothConnectionScreen(bluetoothConnectionScreen);
  }

  @Override
  public void inject(DocEarsIntroScreen docEarsIntroScreen) {
    injectDocEarsIntroScreen(docEarsIntroScreen);
  }

  @Override
  public void inject(CameraScreen cameraScreen) {
    injectCameraScreen(cameraScreen);
  }

  @Override
  public void inject(DocFitIntroScreen docFitIntroScreen) {
    injectDocFitIntroScreen(docFitIntroScreen);
  }

  @Override
  public void inject(MoldingStartScreen moldingStartScreen) {
    injectMoldingStartScreen(moldingStartScreen);
  }

  @Override
  public void inject(MoldingPrepareScreen moldingPrepareScreen) {
    injectMoldingPrepareScreen(moldingPrepareScreen);
  }

  @Override
  public void inject(MoldingCustomizationScreen moldingCustomizationScreen) {
    injectMoldingCustomizationScreen(moldingCustomizationScreen);
  }

  @Override
  public void inject(MoldingCongratulationsScreen moldingCongratulationsScreen) {
    injectMoldingCongratulationsScreen(moldingCongratulationsScreen);
  }

  @Override
  public void inject(PowerCableScreen powerCableScreen) {
    injectPowerCableScreen(powerCableScreen);
  }

  @Override
  public void inject(ScanningDialog scanningDialog) {
    injectScanningDialog(scanningDialog);
  }

  @Override
  public void inject(PhoenixDisconnectedPopup phoenixDisconnectedPopup) {
    injectPhoenixDisconnectedPopup(phoenixDisconnectedPopup);
  }

  @Override
  public void inject(UploadWorker uploadWorker) {
    injectUploadWorker(uploadWorker);
  }

  /**
   * The first get() on the device manager provider builds the whole device chain, from context
   * through RxBleClient, once; later watchdogs reuse it.
   */
  private DeviceWatchdog injectDeviceWatchdog(DeviceWatchdog instance) {
    DeviceWatchdog_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the upload scheduler; no analytics field is injected for this activity.
   */
  private SetupActivity injectSetupActivity(SetupActivity instance) {
    SetupActivity_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * Analytics goes in first through the BaseScreen injector, then the storage; the first storage
   * get() also creates the shared Gson.
   */
  private HomeScreen injectHomeScreen(HomeScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    HomeScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Same two-step pattern as the home screen: analytics, then the shared user data storage.
   */
  private WhatsYourEmailScreen injectWhatsYourEmailScreen(WhatsYourEmailScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    WhatsYourEmailScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Sets only the context; the Gson used by the provided uploader is not injected here.
   */
  private DataUploader injectDataUploader(DataUploader instance) {
    DataUploader_MembersInjector.injectContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Prefs come from the shared prefs provider, created once from the context on the first call.
   */
  private UserDataStorage injectUserDataStorage(UserDataStorage instance) {
    UserDataStorage_MembersInjector.injectContext(instance, provideContextProvider.get());
    UserDataStorage_MembersInjector.injectPrefs(instance, provideSharedPrefsProvider.get());
    return instance;
  }

  /**
   * Both members are component-wide singletons; fetching the uploader first may also create the
   * Gson that the storage later reuses.
   */
  private UploadManager injectUploadManager(UploadManager instance) {
    UploadManager_MembersInjector.injectDataUploader(instance, provideDataUploaderProvider.get());
    UploadManager_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Only the analytics member exists at this level; subclass helpers below repeat this call before
   * their own members.
   */
  private BaseScreen injectBaseScreen(BaseScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    return instance;
  }

  /**
   * Receives the same user data storage instance as the screens and upload classes.
   */
  private FKFirebaseAnalytics injectFKFirebaseAnalytics(FKFirebaseAnalytics instance) {
    FKFirebaseAnalytics_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Gets the same context, storage and SharedPreferences objects handed to injectUserDataStorage,
   * so both classes read the same preferences.
   */
  private UploadScheduler injectUploadScheduler(UploadScheduler instance) {
    UploadScheduler_MembersInjector.injectContext(instance, provideContextProvider.get());
    UploadScheduler_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    UploadScheduler_MembersInjector.injectSharedPreferences(instance, provideSharedPrefsProvider.get());
    return instance;
  }

  /**
   * The storage member here is fed from the user data storage provider, the same instance other
   * screens use.
   */
  private DocLeftEarResultScreen injectDocLeftEarResultScreen(DocLeftEarResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocLeftEarResultScreen_MembersInjector.injectStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Mirrors the left ear helper: analytics, then the shared storage.
   */
  private DocRightEarResultScreen injectDocRightEarResultScreen(DocRightEarResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocRightEarResultScreen_MembersInjector.injectStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared user data storage.
   */
  private SizeQuizScreen injectSizeQuizScreen(SizeQuizScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeQuizScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared user data storage.
   */
  private SizeFitScreen injectSizeFitScreen(SizeFitScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeFitScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared user data storage.
   */
  private SizeCommentsScreen injectSizeCommentsScreen(SizeCommentsScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeCommentsScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared user data storage.
   */
  private NotRightFitScreen injectNotRightFitScreen(NotRightFitScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    NotRightFitScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Adds the upload scheduler after storage; the new summary screen below gets the identical set
   * of three members.
   */
  private FitSummaryScreen injectFitSummaryScreen(FitSummaryScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    FitSummaryScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    FitSummaryScreen_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * Same three members, in the same order, as FitSummaryScreen.
   */
  private FitSummaryNewScreen injectFitSummaryNewScreen(FitSummaryNewScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    FitSummaryNewScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    FitSummaryNewScreen_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared storage under the storage member name.
   */
  private DocFitPictureResultScreen injectDocFitPictureResultScreen(
      DocFitPictureResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocFitPictureResultScreen_MembersInjector.injectStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Sets the most members of any helper here: after analytics come the scanner, BLE device
   * manager, classic device manager, upload scheduler and location manager. The scanner and the
   * device manager both trace back to the single adapter instance.
   */
  private BluetoothConnectionScreen injectBluetoothConnectionScreen(
      BluetoothConnectionScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    BluetoothConnectionScreen_MembersInjector.injectDeviceScanner(
        instance, provideDeviceScannerProvider.get());
    BluetoothConnectionScreen_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    BluetoothConnectionScreen_MembersInjector.injectClassDeviceManager(
        instance, provideClassicDeviceManagerProvider.get());
    BluetoothConnectionScreen_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    BluetoothConnectionScreen_MembersInjector.injectRxLocationManager(
        instance, provideRxLocationManagerProvider.get());
    return instance;
  }

  /**
   * The first get() on the delegate provider also builds the volume tracker it wraps.
   */
  private DocEarsIntroScreen injectDocEarsIntroScreen(DocEarsIntroScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocEarsIntroScreen_MembersInjector.injectVolumeDelegate(
        instance, provideVolumeDelegateProvider.get());
    return instance;
  }

  /**
   * Four members after analytics; the tracker is the same one inside the shared volume delegate,
   * and the executor is shared across all camera screens.
   */
  private CameraScreen injectCameraScreen(CameraScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    CameraScreen_MembersInjector.injectCameraExecutor(
        instance, provideSingleThreadExecutorProvider.get());
    CameraScreen_MembersInjector.injectVolumeTracker(
        instance, provideVolumeTrackerProvider.get());
    CameraScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    CameraScreen_MembersInjector.injectObjectDetector(
        instance, provideObjectDetectorProvider.get());
    return instance;
  }

  /**
   * Receives the same volume delegate as DocEarsIntroScreen and MoldingStartScreen.
   */
  private DocFitIntroScreen injectDocFitIntroScreen(DocFitIntroScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocFitIntroScreen_MembersInjector.injectVolumeDelegate(
        instance, provideVolumeDelegateProvider.get());
    return instance;
  }

  /**
   * Combines the shared volume delegate with the shared device manager.
   */
  private MoldingStartScreen injectMoldingStartScreen(MoldingStartScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    MoldingStartScreen_MembersInjector.injectVolumeDelegate(
        instance, provideVolumeDelegateProvider.get());
    MoldingStartScreen_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * The molding player is created once from the context and shared with the customization screen.
   */
  private MoldingPrepareScreen injectMoldingPrepareScreen(MoldingPrepareScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    MoldingPrepareScreen_MembersInjector.injectMoldingPlayer(
        instance, provideMoldingPlayerProvider.get());
    return instance;
  }

  /**
   * Device manager, then the same molding player instance given to MoldingPrepareScreen.
   */
  private MoldingCustomizationScreen injectMoldingCustomizationScreen(
      MoldingCustomizationScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    MoldingCustomizationScreen_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    MoldingCustomizationScreen_MembersInjector.injectMoldingPlayer(
        instance, provideMoldingPlayerProvider.get());
    return instance;
  }

  /**
   * Analytics, shared storage, then the shared upload scheduler.
   */
  private MoldingCongratulationsScreen injectMoldingCongratulationsScreen(
      MoldingCongratulationsScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    MoldingCongratulationsScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    MoldingCongratulationsScreen_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * Analytics, then the shared device manager.
   */
  private PowerCableScreen injectPowerCableScreen(PowerCableScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    PowerCableScreen_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Not routed through the BaseScreen injector, so no analytics is set; scanner and device manager
   * share the same adapter chain.
   */
  private ScanningDialog injectScanningDialog(ScanningDialog instance) {
    ScanningDialog_MembersInjector.injectDeviceScanner(
        instance, provideDeviceScannerProvider.get());
    ScanningDialog_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Sets only the shared device manager; no analytics is injected.
   */
  private PhoenixDisconnectedPopup injectPhoenixDisconnectedPopup(
      PhoenixDisconnectedPopup instance) {
    PhoenixDisconnectedPopup_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Both members are singletons of this component, so every worker injected by it uses the same
   * manager and scheduler.
   */
  private UploadWorker injectUploadWorker(UploadWorker instance) {
    UploadWorker_MembersInjector.injectUploadManager(instance, provideUploadManagerProvider.get());
    UploadWorker_MembersInjector.injectUploadScheduler(instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  public static final class Builder {
    /**
     * Required: build throws if it is still null.
     */
    private AppModule appModule;

    /**
     * Optional: build falls back to a DeviceModule made with its no-argument constructor.
     */
    private DeviceModule deviceModule;

    private Builder() {}

    /**
     * Each call makes a fresh component with its own providers, so calling build twice yields two
     * separate sets of singletons.
     */
    public AppComponent build() {
      // Fails fast with IllegalStateException naming the module, before any provider is wired.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (deviceModule == null) {
        // Writes the default back into the builder, so a later build call reuses this same
        // DeviceModule.
        this.deviceModule = new DeviceModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull throws NullPointerException on null; calling this again replaces the earlier
      // module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder deviceModule(DeviceModule deviceModule) {
      // Rejects null the same way; setting it skips the default in build.
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }
  }
}
