/*
 * Builds one object graph from an AppModule and a DemoDevicesModule and uses it to fill the fields
 * of screens, dialogs, workers and data classes. A Builder collects the two modules: the AppModule
 * must be supplied, while the DemoDevicesModule defaults to a new one. build() then runs
 * initialize(), which wraps each module factory in a memoizing provider and wires dependent
 * providers to the ones created before them. Each public inject overload forwards to a private
 * helper that pulls values from those providers and hands them to the matching members injector.
 * Because every provider caches its first result, all targets injected by one component share the
 * same instances.
 */
package com.britero;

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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * One instance holds one set of cached providers, so two components built separately do not share
 * any provided object.
 */
public final class DaggerDemoAppComponent implements DemoAppComponent {
  /**
   * Each Provider field is assigned once in initialize() and only read afterwards; the constructor
   * calls initialize() at once, so no helper can see these fields unset.
   */
  private Provider<TransportFactory> provideTransportFactoryProvider;

  private Provider<DeviceFactory> provideDeviceFactoryProvider;

  private Provider<DeviceManager> provideDeviceManagerProvider;

  private Provider<UploadScheduler> provideUploadSchedulerProvider;

  /**
   * Context is the most shared root: the Analytics, SharedPreferences, RxLocationManager,
   * VolumeTracker, ObjectDetector and MoldingAudioPlayer providers all take it, and several inject
   * helpers also read it directly.
   */
  private Provider<Context> provideContextProvider;

  private Provider<Analytics> provideAnalyticsProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<UserDataStorage> provideUserDataStorageProvider;

  private Provider<SharedPreferences> provideSharedPrefsProvider;

  private Provider<DataUploader> provideDataUploaderProvider;

  private Provider<DeviceScanner> provideDeviceScannerProvider;

  private Provider<ClassicDeviceManager> provideClassicDeviceManagerProvider;

  private Provider<RxLocationManager> provideRxLocationManagerProvider;

  private Provider<VolumeTracker> provideVolumeTrackerProvider;

  private Provider<VolumeDelegate> provideVolumeDelegateProvider;

  private Provider<ExecutorService> provideSingleThreadExecutorProvider;

  private Provider<ObjectDetector> provideObjectDetectorProvider;

  private Provider<MoldingAudioPlayer> provideMoldingPlayerProvider;

  private Provider<UploadManager> provideUploadManagerProvider;

  /**
   * Private so that instances come only through Builder.build(), which has already checked
   * appModule and filled in demoDevicesModule before this runs.
   */
  private DaggerDemoAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with both modules unset; callers must set appModule before calling
   * build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each create call receives the current value of an earlier provider
   * field, so a provider must be assigned above any line that passes it. Moving the Context
   * assignment below Analytics, for example, would hand the Analytics factory a null provider. No
   * object is built here, since DoubleCheck defers each module method until the first get().
   */
  private void initialize(final Builder builder) {
    // DoubleCheck.provider wraps the factory so that the first get() calls the module method and
    // every later get() returns that same object. It uses double-checked locking, so concurrent
    // first calls still yield one instance.
    this.provideTransportFactoryProvider =
        DoubleCheck.provider(
            DemoDevicesModule_ProvideTransportFactoryFactory.create(
                builder.demoDevicesModule));
    // Takes the transport factory provider above. The device chain runs from TransportFactory to
    // DeviceFactory to DeviceManager, so one first get() on the device manager builds all three.
    this.provideDeviceFactoryProvider =
        DoubleCheck.provider(
            DemoDevicesModule_ProvideDeviceFactoryFactory.create(
                builder.demoDevicesModule, provideTransportFactoryProvider));
    // This DeviceManager goes to DeviceWatchdog, BluetoothConnectionScreen, MoldingStartScreen,
    // MoldingCustomizationScreen, PowerCableScreen, ScanningDialog and PhoenixDisconnectedPopup,
    // so they all see the same object.
    this.provideDeviceManagerProvider =
        DoubleCheck.provider(
            DemoDevicesModule_ProvideDeviceManagerFactory.create(
                builder.demoDevicesModule, provideDeviceFactoryProvider));
    // Takes only the AppModule and reads no other provider, so it can be created before Context.
    this.provideUploadSchedulerProvider =
        DoubleCheck.provider(AppModule_ProvideUploadSchedulerFactory.create(builder.appModule));
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    // Built from the cached Context. The first screen injection calls get() here, which in turn
    // triggers the Context provider; every later screen gets the cached Analytics without
    // rebuilding either.
    this.provideAnalyticsProvider =
        DoubleCheck.provider(
            AppModule_ProvideAnalyticsFactory.create(builder.appModule, provideContextProvider));
    // Gson feeds both UserDataStorage and DataUploader, so both receive one Gson instance.
    this.provideGsonProvider =
        DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.appModule));
    // The UserDataStorage returned here is the one handed to the screens, FKFirebaseAnalytics,
    // UploadManager and UploadScheduler.
    this.provideUserDataStorageProvider =
        DoubleCheck.provider(
            AppModule_ProvideUserDataStorageFactory.create(
                builder.appModule, provideGsonProvider));
    // Derived from the cached Context; the UserDataStorage and UploadScheduler helpers both
    // receive this same SharedPreferences.
    this.provideSharedPrefsProvider =
        DoubleCheck.provider(
            AppModule_ProvideSharedPrefsFactory.create(builder.appModule, provideContextProvider));
    // Built from the AppModule and the shared Gson; within this class only the UploadManager
    // helper reads it.
    this.provideDataUploaderProvider =
        DoubleCheck.provider(
            AppModule_ProvideDataUploaderFactory.create(builder.appModule, provideGsonProvider));
    // The scanner and the classic device manager below take only the demo devices module.
    // BluetoothConnectionScreen and ScanningDialog read the scanner, while only
    // BluetoothConnectionScreen reads the classic manager.
    this.provideDeviceScannerProvider =
        DoubleCheck.provider(
            DemoDevicesModule_ProvideDeviceScannerFactory.create(builder.demoDevicesModule));
    this.provideClassicDeviceManagerProvider =
        DoubleCheck.provider(
            DemoDevicesModule_ProvideClassicDeviceManagerFactory.create(builder.demoDevicesModule));
    // Read only by BluetoothConnectionScreen within this class.
    this.provideRxLocationManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideRxLocationManagerFactory.create(
                builder.appModule, provideContextProvider));
    // VolumeTracker must precede VolumeDelegate, which is built from it. CameraScreen gets this
    // tracker directly, while the intro screens and MoldingStartScreen get the delegate.
    this.provideVolumeTrackerProvider =
        DoubleCheck.provider(
            AppModule_ProvideVolumeTrackerFactory.create(builder.appModule, provideContextProvider));
    this.provideVolumeDelegateProvider =
        DoubleCheck.provider(
            AppModule_ProvideVolumeDelegateFactory.create(
                builder.appModule, provideVolumeTrackerProvider));
    // Cached like the rest, so every CameraScreen injected by this component receives the same
    // ExecutorService rather than a new one each time.
    this.provideSingleThreadExecutorProvider =
        DoubleCheck.provider(AppModule_ProvideSingleThreadExecutorFactory.create(builder.appModule));
    // Built lazily from Context; only CameraScreen reads it.
    this.provideObjectDetectorProvider =
        DoubleCheck.provider(
            AppModule_ProvideObjectDetectorFactory.create(builder.appModule, provideContextProvider));
    // Shared by MoldingPrepareScreen and MoldingCustomizationScreen, so both work with one
    // MoldingAudioPlayer.
    this.provideMoldingPlayerProvider =
        DoubleCheck.provider(
            AppModule_ProvideMoldingPlayerFactory.create(builder.appModule, provideContextProvider));
    // Assigned last; only the UploadWorker helper reads it.
    this.provideUploadManagerProvider =
        DoubleCheck.provider(AppModule_ProvideUploadManagerFactory.create(builder.appModule));
  }

  /**
   * No fields of a VolumeTracker are set here; the tracker that other classes receive comes from
   * provideVolumeTrackerProvider.
   */
  @Override
  public void inject(VolumeTracker volumeTracker) {}

  /**
   * Each inject overload discards the helper's return value, because the target is filled in
   * place.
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
   * Overloads are chosen by the argument's static type, so a screen passed through a BaseScreen
   * reference reaches this method and gets the analytics field alone.
   */
  @Override
  public void inject(BaseScreen baseScreen) {
    injectBaseScreen(baseScreen);
  }

  @Override
  public void inject(FKFirebaseAnalytics fKFirebaseAnalytics) {
    injectFKFirebaseAnalytics(fKFirebaseAnalytics);
  }

  /**
   * Fills the scheduler passed in; this is a separate object from whatever
   * provideUploadSchedulerProvider returns unless the caller passes that one.
   */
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
   * Each get() returns the cached DeviceManager, and builds the transport and device factories
   * first if no earlier call has done so.
   */
  private DeviceWatchdog injectDeviceWatchdog(DeviceWatchdog instance) {
    DeviceWatchdog_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * The activity gets the same UploadScheduler instance as the screens and UploadWorker.
   */
  private SetupActivity injectSetupActivity(SetupActivity instance) {
    SetupActivity_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * On the very first screen injection, the Analytics get() builds Context and then Analytics; the
   * UserDataStorage get() then builds Gson and then the storage. Later screens receive the cached
   * pair.
   */
  private HomeScreen injectHomeScreen(HomeScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    HomeScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private WhatsYourEmailScreen injectWhatsYourEmailScreen(WhatsYourEmailScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    WhatsYourEmailScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Receives the same Context that every other Context consumer here gets.
   */
  private DataUploader injectDataUploader(DataUploader instance) {
    DataUploader_MembersInjector.injectContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Context and SharedPreferences come from separate providers, but the prefs provider is itself
   * built from that same cached Context.
   */
  private UserDataStorage injectUserDataStorage(UserDataStorage instance) {
    UserDataStorage_MembersInjector.injectContext(instance, provideContextProvider.get());
    UserDataStorage_MembersInjector.injectPrefs(instance, provideSharedPrefsProvider.get());
    return instance;
  }

  /**
   * Both values are cached, so injecting several UploadManager objects shares one DataUploader and
   * one UserDataStorage among them.
   */
  private UploadManager injectUploadManager(UploadManager instance) {
    UploadManager_MembersInjector.injectDataUploader(instance, provideDataUploaderProvider.get());
    UploadManager_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private BaseScreen injectBaseScreen(BaseScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    return instance;
  }

  /**
   * Building the storage needs only the AppModule and Gson, so this call never pulls from the
   * Analytics or Context providers.
   */
  private FKFirebaseAnalytics injectFKFirebaseAnalytics(FKFirebaseAnalytics instance) {
    FKFirebaseAnalytics_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Sets three fields in order: Context, UserDataStorage, then SharedPreferences. By the time
   * SharedPreferences is requested, the Context it depends on is already cached from the first
   * call.
   */
  private UploadScheduler injectUploadScheduler(UploadScheduler instance) {
    UploadScheduler_MembersInjector.injectContext(instance, provideContextProvider.get());
    UploadScheduler_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    UploadScheduler_MembersInjector.injectSharedPreferences(
        instance, provideSharedPrefsProvider.get());
    return instance;
  }

  /**
   * The left-ear, right-ear and picture result screens use injectStorage rather than
   * injectUserDataStorage, but all three receive the same cached UserDataStorage.
   */
  private DocLeftEarResultScreen injectDocLeftEarResultScreen(DocLeftEarResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocLeftEarResultScreen_MembersInjector.injectStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private DocRightEarResultScreen injectDocRightEarResultScreen(DocRightEarResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocRightEarResultScreen_MembersInjector.injectStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private SizeQuizScreen injectSizeQuizScreen(SizeQuizScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeQuizScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private SizeFitScreen injectSizeFitScreen(SizeFitScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeFitScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private SizeCommentsScreen injectSizeCommentsScreen(SizeCommentsScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    SizeCommentsScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  private NotRightFitScreen injectNotRightFitScreen(NotRightFitScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    NotRightFitScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Besides analytics and storage, both fit summary screens get the shared UploadScheduler.
   */
  private FitSummaryScreen injectFitSummaryScreen(FitSummaryScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    FitSummaryScreen_MembersInjector.injectUserDataStorage(instance, provideUserDataStorageProvider.get());
    FitSummaryScreen_MembersInjector.injectUploadScheduler(instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  private FitSummaryNewScreen injectFitSummaryNewScreen(FitSummaryNewScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    FitSummaryNewScreen_MembersInjector.injectUserDataStorage(
        instance, provideUserDataStorageProvider.get());
    FitSummaryNewScreen_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  private DocFitPictureResultScreen injectDocFitPictureResultScreen(DocFitPictureResultScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocFitPictureResultScreen_MembersInjector.injectStorage(instance, provideUserDataStorageProvider.get());
    return instance;
  }

  /**
   * Gets the most dependencies of any target here: analytics plus five device, scheduling and
   * location objects. On a first call, the DeviceManager get() also builds the transport and
   * device factories.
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
   * The VolumeDelegate get() builds VolumeTracker, and Context if needed, so a later CameraScreen
   * receives that same tracker.
   */
  private DocEarsIntroScreen injectDocEarsIntroScreen(DocEarsIntroScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocEarsIntroScreen_MembersInjector.injectVolumeDelegate(
        instance, provideVolumeDelegateProvider.get());
    return instance;
  }

  /**
   * The executor, tracker, storage and detector are all cached, so a second CameraScreen gets the
   * same four objects as the first.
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

  private DocFitIntroScreen injectDocFitIntroScreen(DocFitIntroScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    DocFitIntroScreen_MembersInjector.injectVolumeDelegate(
        instance, provideVolumeDelegateProvider.get());
    return instance;
  }

  /**
   * Gets both the shared VolumeDelegate and the shared DeviceManager along with analytics.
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
   * Its MoldingAudioPlayer is the same one given to MoldingCustomizationScreen.
   */
  private MoldingPrepareScreen injectMoldingPrepareScreen(MoldingPrepareScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    MoldingPrepareScreen_MembersInjector.injectMoldingPlayer(
        instance, provideMoldingPlayerProvider.get());
    return instance;
  }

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
   * Gets storage plus the shared UploadScheduler, the same pair the fit summary screens receive.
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

  private PowerCableScreen injectPowerCableScreen(PowerCableScreen instance) {
    BaseScreen_MembersInjector.injectAnalytics(instance, provideAnalyticsProvider.get());
    PowerCableScreen_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * No analytics is set here; the dialog gets only the scanner and the manager, both shared with
   * BluetoothConnectionScreen.
   */
  private ScanningDialog injectScanningDialog(ScanningDialog instance) {
    ScanningDialog_MembersInjector.injectDeviceScanner(instance, provideDeviceScannerProvider.get());
    ScanningDialog_MembersInjector.injectDeviceManager(instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * Only the shared DeviceManager is set.
   */
  private PhoenixDisconnectedPopup injectPhoenixDisconnectedPopup(
      PhoenixDisconnectedPopup instance) {
    PhoenixDisconnectedPopup_MembersInjector.injectDeviceManager(
        instance, provideDeviceManagerProvider.get());
    return instance;
  }

  /**
   * The UploadManager provider takes only the AppModule, so this get() does not pull from this
   * class's DataUploader or UserDataStorage providers.
   */
  private UploadWorker injectUploadWorker(UploadWorker instance) {
    UploadWorker_MembersInjector.injectUploadManager(instance, provideUploadManagerProvider.get());
    UploadWorker_MembersInjector.injectUploadScheduler(
        instance, provideUploadSchedulerProvider.get());
    return instance;
  }

  /**
   * Collects modules before build(); both fields start null, and each setter rejects null.
   */
  public static final class Builder {
    private AppModule appModule;

    private DemoDevicesModule demoDevicesModule;

    private Builder() {}

    /**
     * Can be called more than once. Each call makes a new component with its own caches, although
     * all such components share the same module objects.
     */
    public DemoAppComponent build() {
      // An unset DemoDevicesModule is replaced by a default instance, which the builder keeps for
      // any later build() call.
      if (demoDevicesModule == null) {
        this.demoDevicesModule = new DemoDevicesModule();
      }
      // AppModule has no default. The message names its class, giving "com.britero.AppModule must
      // be set".
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Reached only when both modules are non-null.
      return new DaggerDemoAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null argument fails
     * here rather than later as the IllegalStateException in build().
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional; it is needed only to replace the default module that build() would otherwise
     * create.
     */
    public Builder demoDevicesModule(DemoDevicesModule demoDevicesModule) {
      this.demoDevicesModule = Preconditions.checkNotNull(demoDevicesModule);
      return this;
    }
  }
}
