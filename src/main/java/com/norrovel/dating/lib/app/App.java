/*
 * Application subclass that sets up process-wide services when the process starts and keeps shared
 * static state for the rest of the app. onCreate first publishes the instance and context, then
 * prepares the cache utilities, the device UUID, lifecycle tracking, the image pipeline
 * configuration, analytics SDKs, and a background copy of the bundled database. It sets mutex keys
 * on the Mustache filters and initialises Fresco last. The current user is cached in a static
 * field, loaded lazily through UniversalDao and re-saved through saveUser, which also
 * reinitialises the message database. A static activity stack supports closing every screen on
 * exit, and memory callbacks clear Fresco's caches.
 */
package com.norrovel.dating.lib.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.am.utility.cache.ACache;
import com.appsflyer.AppsFlyerLib;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.bean.HttpWinkResBean;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.constant.Constants;
import com.norrovel.dating.lib.constant.HttpConstant;
import com.norrovel.dating.lib.corepage.CorePageManager;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.event.UserSuspendedEvent;
import com.norrovel.dating.lib.jni.CheckCode;
import com.norrovel.dating.lib.manager.MessageManager;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.AppUtils;
import com.norrovel.dating.lib.utils.CacheUtils;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.PackageUtils;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.StreamUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.facebook.FacebookSdk;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class App extends MultiDexApplication {

    private static String TAG = App.class.getSimpleName();

    public static boolean IS_DEBUG = true;
    public static boolean IS_SUPPORT_CHANGE_ENV = false;
    /**
     * Activities are added through addActivity. The last element is treated as the current
     * activity, and removeActivitys empties the stack.
     */
    public static Stack<Activity> activityStack = new Stack<Activity>();
    private static App sInstance;
    private static Context mContext;
    /**
     * Cached current user. null means getCurrentUser will reload it from the database.
     */
    public static UserBean user;
    /**
     * Created lazily by whichever of getCurrentUser or saveUser runs first.
     */
    private static UniversalDao sUniversalDao;

    /**
     * Created in onCreate, which runs on the main thread, so posted work runs on the main looper.
     */
    private static Handler mHandler;
    public static ArrayList myNoticationList = new ArrayList<>();
    public static final int INITIAL_CAPACITY = 16;

    public DbUtils countryDbUtils;
    public volatile NoticeBean cache_noticeBean = new NoticeBean();

    private static String deviceUUID;

    public List<HttpWinkResBean.WinkResBean> winkMessageList = new ArrayList<>();
    public List<HttpWinkResBean.WinkResBean> specialWinkMessageList = new ArrayList<>();

    /**
     * ACache key whose value "true" records that the bundled database has been fully copied.
     */
    public static final String ACACHE_KEY_DB_INSTALLED = "db_installed";
    public static final String  DB_NAME = "msgeonames.db";

    /**
     * Never returns null. When nothing is cached, it reads the stored user through the DAO and
     * falls back to an empty UserBean. The DAO is built only once getInstance is set, so a call
     * before onCreate skips the database read. Each reload also reinitialises the message
     * database.
     */
    public static UserBean getCurrentUser() {
        if (user == null) {
            if(sUniversalDao == null && getInstance() != null){
                sUniversalDao = new UniversalDao(getInstance());
            }

            if(sUniversalDao != null){
                user = sUniversalDao.queryUser();
            }
            if (user == null)
                user = new UserBean();

            initMessageDb();
        }


        return user;
    }


    /**
     * Posts UserSuspendedEvent when either the top-level or the profile-info suspended flag
     * differs between the old and the new user. It also posts when there was no previous user,
     * because the flag starts as true. A null new user is still stored and saved, but no event is
     * posted.
     */
    public static void saveUser(UserBean user) {

        boolean isUserStatusChanged = true;
        if (App.user != null && user != null) {
            isUserStatusChanged = App.user.getComplete_profile_info().getUser_suspended() != user.getComplete_profile_info().getUser_suspended()
                                  || App.user.getUser_suspended() != user.getUser_suspended();
        }

        App.user = user;

        saveUser();
        initMessageDb();

        if(isUserStatusChanged && user != null) {
            EventUtils.post(new UserSuspendedEvent());
        }
    }

    public static void initMessageDb() {
        MessageManager messageManager = AppUtils.getRoute("MessageManagerImp");
        if (messageManager != null) {
            messageManager.initDB();
        }
    }

    /**
     * Persists the static user, creating the DAO on first use.
     */
    public static void saveUser() {
        if(sUniversalDao == null){
            sUniversalDao = new UniversalDao(getInstance());
        }
        sUniversalDao.addUser(user);
    }

    /**
     * Forces the next getCurrentUser call to reload from the database.
     */
    public static void clearUser() {
        user = null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any code in them can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getContext are usable by every later step in this
        // method.
        sInstance = this;
        mContext = getApplicationContext();

        CacheUtils.getInstance().init(this);


        // Runs after CacheUtils.init because it reads and writes the UUID through CacheUtils.
        initDeviceUUID();

        // Reflective call to a class that may be absent on a given device. Any exception is
        // ignored so that startup continues.
        try {
            Class multiVTCls = Class
                    .forName("android.sec.clipboard.ClipboardUIManager");
            Method verM = multiVTCls.getDeclaredMethod("getInstance",
                    Context.class);
            verM.invoke(null, this);
        } catch (Exception e) {
        }
        CheckCode checker = new CheckCode(this);
        Log.i("check_code", "" + checker.getHash());
        registerActivityLifecycleCallbacks(new LifeCycleHandler());
        HttpConstant.RELEASE_VERSION = "47";

        // Disk cache for small images under the app's cache directory, in a folder named after
        // app_name. It is capped at 20 MB, dropping to 10 MB on low disk space and 5 MB on very
        // low disk space.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder(this)
            .setBaseDirectoryPath(this.getCacheDir())
            .setBaseDirectoryName(this.getString(R.string.app_name))
            .setMaxCacheSize(20 * ByteConstants.MB)
            .setMaxCacheSizeOnLowDiskSpace(10 * ByteConstants.MB)
            .setMaxCacheSizeOnVeryLowDiskSpace(5 * ByteConstants.MB)
            .build();

        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and drops alpha.
        // Together with downsampling, this reduces bitmap memory. The config is only built here
        // and is applied by Fresco.initialize at the end of onCreate.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(this)
            .setBitmapMemoryCacheParamsSupplier(new MyBitmapMemoryCacheParamsSupplier(activityManager))
            .setMemoryTrimmableRegistry(new MyMemoryTrimmableRegistry())
            .setSmallImageDiskCacheConfig(diskSmallCacheConfig)
            .setDownsampleEnabled(true)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .build();

        // Facebook sdk
        if (ViewUtils.getBoolean(R.bool.splash_has_face_book_button)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        FacebookSdk.setIsDebugEnabled(true);
        System.setProperty("http.keepAlive", "false");

        // Runs before AppsFlyer and the database task. init sets up the page configuration, the
        // main-thread handler, Flurry, and the logger.
        init();

        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().startTracking(this, getString(R.string.appsFlyer_dev_key));

        // Copies the database off the main thread. countryDbUtils stays null until the task
        // finishes with "ok".
        new DataBaseSyncTask(getDefaultDBInstallDir(), DB_NAME)
            .execute(0);

        Constants.hasBottomStatus = ScreenUtils.aspectRatioSmallerThan1_7(this);

        initMustacheManager();

        // Initialised last with the pipeline config built above. A failure here is ignored rather
        // than stopping startup.
        try {
            Fresco.initialize(this, imagePipelineConfig);
        } catch (Exception ignored) {
        }
    }

    /**
     * The UUID is generated on first launch and persisted, so later launches return the same
     * value.
     */
    private void initDeviceUUID() {
        if(TextUtils.isEmpty(CacheUtils.getInstance().getDeviceUUID())){
            deviceUUID = UUID.randomUUID().toString();
            CacheUtils.getInstance().putDeviceUUID(deviceUUID);
        }else{
            deviceUUID = CacheUtils.getInstance().getDeviceUUID();
        }
    }

    public static String getDeviceUUID() {
        return deviceUUID;
    }

    /**
     * Each filter gets its own single-entry map, so no two filters share a mutable map. Each map
     * pairs one option key with "one_to_all". The key is "0" for most filters, but body type,
     * smoking and ethnicity use other keys.
     */
    public void initMustacheManager() {
        MustacheManager.getInstance().init(getApplicationContext());

        Map<String, String> mutexKeysMap1 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap1.put("5967", "one_to_all");
        MustacheManager.getInstance().getFilterBodyType().mutexKeysMap = mutexKeysMap1;


        Map<String, String> mutexKeysMap2 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap2.put("23", "one_to_all");
        MustacheManager.getInstance().getFilterSmoking().mutexKeysMap = mutexKeysMap2;

        Map<String, String> mutexKeysMap3 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap3.put("8127", "one_to_all");
        MustacheManager.getInstance().getFilterEthnicity().mutexKeysMap = mutexKeysMap3;

        Map<String, String> mutexKeysMap4 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap4.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterDisability().mutexKeysMap = mutexKeysMap4;

        Map<String, String> mutexKeysMap5 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap5.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterBikeType().mutexKeysMap = mutexKeysMap5;

        Map<String, String> mutexKeysMap6 = new HashMap<>();
        mutexKeysMap6.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterPersonality().mutexKeysMap = mutexKeysMap6;

        Map<String, String> mutexKeysMap7 = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMap7.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterReligion().mutexKeysMap = mutexKeysMap7;

        Map<String, String> mutexKeysMapPersonality = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMapPersonality.put("0", "one_to_all");
        MustacheManager.getInstance().getPersonality().mutexKeysMap = mutexKeysMapPersonality;

        Map<String, String> mutexKeysMapLanguage = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMapLanguage.put("0", "one_to_all");
        MustacheManager.getInstance().getLanguage().mutexKeysMap = mutexKeysMapLanguage;

        Map<String, String> mutexKeysMapCarOwner = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMapCarOwner.put("0", "one_to_all");
        MustacheManager.getInstance().getCarBrand().mutexKeysMap = mutexKeysMapCarOwner;

        Map<String, String> mutexKeysMapMusic = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysMapMusic.put("0", "one_to_all");
        MustacheManager.getInstance().getMusic().mutexKeysMap = mutexKeysMapMusic;

        Map<String, String> mutexKeysRoles = new HashMap<>(INITIAL_CAPACITY);
        mutexKeysRoles.put("0", "one_to_all");
        MustacheManager.getInstance().getFilterRole().mutexKeysMap = mutexKeysRoles;

    }

    /**
     * App-private files directory, used as the copy target for the bundled database.
     */
    private String getDefaultDBInstallDir() {
        return getApplicationContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Protected, so a subclass can override it. The logger adapter asks AnalyticsHelper.isDebug on
     * every log call, so logging follows that flag at run time.
     */
    protected void init() {
        CorePageManager.getInstance().init(getBaseContext(), "app_page_config.json");

        initHandler();
        FlurryAgent.setVersionName(PackageUtils.getVersionName(getApplicationContext()));
        FlurryAgent.setCaptureUncaughtExceptions(true);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setReportLocation(true);
        FlurryAgent.init(App.this, ViewUtils.getString(R.string.flurry_key));
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return AnalyticsHelper.isDebug();
            }
        });
    }

    private void initHandler() {
        mHandler = new Handler();
    }

    public static App getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void appExit() {
        appExit(true);
    }

    /**
     * Finishes every tracked activity first. When isSystemExit is true, it then ends the process
     * with status 0.
     */
    public static void appExit(boolean isSystemExit) {
        removeActivitys();

        if (isSystemExit) {
            System.exit(0);
        }
    }

    /**
     * If finishing an activity throws, the exception is ignored and the stack is not cleared.
     */
    public static void removeActivitys() {
        try {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Looks only at the most recent running task. It returns true when that task's top activity
     * belongs to another package. It returns false when the list is empty, when the top activity
     * is this app's, or when any exception occurs.
     */
    public static boolean isApplicationBroughtToBackground() {
        boolean isApplicationBroughtToBackground = false;
        try{
            final ActivityManager activityManager = (ActivityManager) getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                final ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(getInstance().getApplicationContext().getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e){
            isApplicationBroughtToBackground = false;
        }
        return isApplicationBroughtToBackground;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "Low memory!");
        clearMemoryCaches();
    }

    /**
     * Returns quietly when Fresco has no pipeline, for example if initialisation failed.
     */
    private static void clearMemoryCaches() {
        ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory.getInstance();
        if (imagePipelineFactory == null || imagePipelineFactory.getImagePipeline() == null) {
            return;
        }
        ImagePipeline imagePipeline = imagePipelineFactory.getImagePipeline();
        imagePipeline.clearCaches();
    }

    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        Log.w(TAG, "Low memory! " + level);
        trimMemory(level);
    }

    /**
     * Emits the level once and lets it through only when it equals TRIM_MEMORY_COMPLETE. For
     * example, TRIM_MEMORY_RUNNING_LOW is logged by onTrimMemory but clears nothing. With no
     * scheduler set, this runs synchronously on the calling thread.
     */
    public static void trimMemory(final int level) {
        Observable.defer(new Func0<Observable<Integer>>() {
                @Override
                public Observable<Integer> call() {
                    return Observable.just(level);
                }
            })
            .filter(new Func1<Integer, Boolean>() {
                @Override
                public Boolean call(Integer integer) {
                    return level == TRIM_MEMORY_COMPLETE;
                }
            })
            .subscribe(new Action1<Integer>() {
                @Override
                public void call(Integer integer) {
                    clearMemoryCaches();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.w(TAG, "onTrimMemory " + throwable.toString());
                }
            });
    }


    /**
     * Returns null when no activity is tracked.
     */
    public Activity currentActivity() {
        return activityStack.size() > 0 ? activityStack.lastElement() : null;
    }

    /**
     * Applies a default Configuration on every call, which sets the font scale to 1. Text
     * therefore ignores the system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void setEnv(String env) {
    }

    /**
     * Closes the DAO's database before ending the process.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();

        if(sUniversalDao != null){
            sUniversalDao.closeDatabase();
        }

        try {
            System.exit(0);
        } catch (Exception eee) {
            eee.printStackTrace();
        }
    }


    /**
     * Inner class rather than static, so onPostExecute can assign the enclosing App's
     * countryDbUtils.
     */
    public class DataBaseSyncTask extends AsyncTask<Integer, Integer, String> {

        private String dbDir;
        private String dbName;

        public DataBaseSyncTask(String dbDir, String dbName) {
            this.dbDir = dbDir;
            this.dbName = dbName;
        }

        @Override
        protected String doInBackground(Integer... params) {
            // "-1" marks an exception that escaped the copy method.
            String retCode = "-1";
            try {
                retCode = flushDbToSDCard(dbDir, dbName);
            } catch (Exception e) {
            }
            return retCode;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Only "ok" creates countryDbUtils. "failed", "-1" and empty results leave it unset.
            if ("-1".equals(result) || TextUtils.isEmpty(result)) {
                return;
            } else if ("ok".equals(result)) {
                // init dbutils
                countryDbUtils = DbUtils.create(App.this.getBaseContext(), dbDir, dbName);
            } else {
                return;
            }
        }

        /**
         * Copies the raw resource to toFileDir/dbName unless ACache already holds "true" and the
         * file exists. The flag is written only after a full copy, so an interrupted copy is
         * repeated on the next launch. The method is synchronized on this task instance.
         */
        private synchronized String flushDbToSDCard(String toFileDir, String dbName) {
            String result = "failed";
            FileOutputStream out = null;
            InputStream in = null;

            try {
                File targetFile = new File(toFileDir, dbName);
                ACache cache = ACache.get(App.this.getApplicationContext());
                String cacheDataBaseInstalled = cache.getAsString(ACACHE_KEY_DB_INSTALLED);
                boolean cacheDataBaseInstalledValid = !TextUtils.isEmpty(cacheDataBaseInstalled) && "true".equals(cacheDataBaseInstalled);
                // already installed and the file is present: nothing to copy
                if (cacheDataBaseInstalledValid && targetFile.exists()) {
                    return "ok";
                }
                in = App.this.getResources().openRawResource(com.norrovel.dating.lib.R.raw.msgeonames);
                out = new FileOutputStream(targetFile);

                byte buffer[] = new byte[512];
                int count = 0;
                // Copies in 512-byte chunks. read returns -1 at end of stream, which ends the
                // loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                out.flush();
                out.close();
                in.close();
                cache.put(ACACHE_KEY_DB_INSTALLED, "true");
                result = "ok";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes both streams when an exception skipped the explicit close calls above.
                StreamUtils.safeClose(out);
                StreamUtils.safeClose(in);
            }
            return result;
        }
    }

}
