/*
 * Process-wide Application that starts shared services and keeps the logged-in user's data. In
 * onCreate it first stores the singleton, then sets up the request manager, an image cache, the
 * chat SDK, the drawer image loader, the global image loader and the album helper, and registers a
 * stop-service receiver. User data lives both in fields and in ConfigUtils preferences. Most
 * getters return the in-memory value when present and otherwise read a stored key. The save
 * methods write selected fields of a user or child back to those keys. The child list and the user
 * JSON are also stored, so they can be reloaded later.
 */
package com.pelmemex.mobile.reps_mobile_android.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.BaseActivity;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.ImageCacheManager;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.LoadImageViewInfo;
import com.pelmemex.mobile.reps_mobile_android.bitmapcache.RequestManager;
import com.pelmemex.mobile.reps_mobile_android.chat.message.RRTRequestFriendMessage;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.ChildInfo;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.Users;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.UsersInfo;
import com.pelmemex.mobile.reps_mobile_android.common.config.VersionConfig;
import com.pelmemex.mobile.reps_mobile_android.common.tools.AppManager;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.GsonHelper;
import com.pelmemex.mobile.reps_mobile_android.common.tools.LogUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;
import com.pelmemex.mobile.reps_mobile_android.rongcloud.RongCloudConnect;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemApplication extends Application {

    /**
     * Set at the start of onCreate; getInstance returns null before then.
     */
    private static SystemApplication instance;

    public int ALBUM_TYPE = 2;

    public int SQLVERSION = 2;

    private Users users;

    private UsersInfo usersInfo;

    private List<ChildInfo> childList;

    private NotificationManager mNotificationManager;

    /**
     * One thirtieth of the heap limit; for example, a 256 MB maximum heap gives about 8.5 MB.
     */
    private int MEMORY_IMAGECACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 30);
    /**
     * 40 MB, which is 41,943,040 bytes.
     */
    private int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 40;
    private Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;

    private int connect = 0;

    private String mChannelId = "";

    public int REFRESH_CONVERSATIONLIST = 0;

    public static SystemApplication getInstance() {
        return instance;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because later steps pass instance to rongCloudInit,
        // initImageLoader and LocalAlbumHelper.init.
        instance = SystemApplication.this;
        RequestManager.init(this);
        createImageCache();
        rongCloudInit();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        initDrawerImageLoader();
        initImageLoader(instance);
        LocalAlbumHelper.init(instance);
        registerReceiver(new BaseActivity.StopServiceBroadCastReceiver(), new IntentFilter(DbSelectUserUtils.NOTIFICATION_STOP));//同步服务结束、群信息更新
        // Starts with an empty list, so the first getChildList call reloads it from storage.
        childList = new ArrayList<ChildInfo>();
        LogUtils.getInstance().setIsShow(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Fills the list from the object stored under childlist only while the in-memory list is
     * empty. A missing or empty stored list leaves it empty, and the read is tried again on the
     * next call.
     */
    public List<ChildInfo> getChildList() {
        if (childList == null) {
            childList = new ArrayList<ChildInfo>();
        }
        if (childList.size() == 0) {
            @SuppressWarnings("unchecked")
            ArrayList<ChildInfo> lists = (ArrayList<ChildInfo>) ConfigUtils.readObject(
                    getApplicationContext(), "childlist");
            if (lists != null && lists.size() > 0) {
                childList.addAll(lists);
            }
        }
        return childList;
    }

    /**
     * Configures the global image loader once per process. It uses three loader threads at reduced
     * priority and a FIFO queue. Memory keeps one size per image, limited to 480 by 800. The disk
     * cache is capped at 50 MB or 100 files, with file names made from hash codes.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();
        // This must run before any displayImage call, such as the thumbnail loads in the album
        // grid.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 保存用户记录
     *
     * @param childLists
     */
    public void setChildList(List<ChildInfo> childLists) {
        // If the caller passes the very list already held, clearing is skipped, because clearing
        // it would empty the list being saved.
        if (childList == null) {
            childList = new ArrayList<ChildInfo>();
        } else if (childList != childLists) {
            childList.clear();
        }
        // Only the first child with defaultBind equal to 1 has its school and class fields written
        // to preferences; if no child has it, the old values stay.
        for (ChildInfo childInfo : childLists) {
            if (childInfo.getDefaultBind() == 1) {
                ConfigUtils.setString(getApplicationContext(), "school_class_name",
                        childInfo.getClassName());
                ConfigUtils.setString(getApplicationContext(), "school_class_id",
                        childInfo.getClassId());
                ConfigUtils.setString(getApplicationContext(), "school_id", childInfo.getSchoolId());
                ConfigUtils.setString(getApplicationContext(), "child_accountId",
                        childInfo.getAccountId());
                ConfigUtils.setString(getApplicationContext(), "schoolName",
                        childInfo.getSchoolName());
                ConfigUtils.setString(getApplicationContext(), "classesSpaceId",
                        childInfo.getClassesSpaceId());
                break;
            }
        }
        // The whole list is stored under childlist, the key that getChildList reads back.
        ConfigUtils.saveObject(getApplicationContext(), "childlist", childLists);
        // The caller's list becomes the held list, and the cleared old list is dropped.
        childList = childLists;
    }

    private void initVCamera() {
    }

    /*************************************************************************************************
     ** 融云sdk连接设置
     **************************************************************************************************/
    public void rongCloudInit() {
        // SDK setup runs only in the process whose name equals the package name. Other processes
        // of the app skip it, and so does any process whose name cannot be found.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            if (!Tools.isEmpty(VersionConfig.xmappIdConfig())&&!Tools.isEmpty(VersionConfig.xmappKeyConfig())) {
            }
            RongIM.init(instance);

            if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
                // Connects right after init. A failure to register the message type is only
                // printed, so startup continues.
                RongCloudConnect.init(instance,1);
                RongCloudConnect.getInstance().setConnect();
                try {
                    // 注册融云消息类型
                    RongIM.registerMessageType(RRTRequestFriendMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {

        // Matches this process's pid against the running app processes and returns the matching
        // name, or null when no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * init drawer imageloader
     */
    private void initDrawerImageLoader() {
        // Drawer images are loaded through ImageCacheManager with a default message image as
        // fallback. The drawer placeholder is null, and cancel does nothing, so loads for recycled
        // image views are not stopped.
        DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                LoadImageViewInfo load = new LoadImageViewInfo(imageView, uri.toString(),
                        R.mipmap.message_default);
                ImageCacheManager.getInstance().getImage(load);
            }

            @Override
            public void cancel(ImageView imageView) {
            }

            @Override
            public Drawable placeholder(Context ctx) {
                return null;
            }
        });
    }

    public void setUserSave(Users users) {
        this.users = users;
    }

    /**
     * 保存用户信息有关
     *
     * @param usersInfo
     */

    public void setUsersInfo(UsersInfo usersInfo) {
        this.usersInfo = usersInfo;
    }

    /**
     * Parses the stored user_json on the first call and keeps the result; later calls return the
     * held object even if the stored JSON changes, unless setUsersInfo replaces it.
     */
    public UsersInfo getUser_2() {
        if (usersInfo == null) {
            usersInfo = GsonHelper.getObjectFormStr(
                    ConfigUtils.getString(this, "user_json"),
                    UsersInfo.class);
        }
        return usersInfo;
    }


    public String getAccessToken() {
        String token = ConfigUtils.getString(getApplicationContext(),
                "access_token");
        if (token == null) {
            token = null;
        }
        return token;
    }

    public String getAccountId() {
        String accountId = ConfigUtils.getString(getApplicationContext(), "id");
        if (accountId == null) {
            accountId = null;
        }
        return accountId;
    }

    /**
     * An index outside 0 to size-1 falls back to the first user; for example, index 3 with two
     * users saves user 0. The info fetched here is used only for the bounds check, since saveUser
     * parses user_json again.
     */
    public void UsersIndex(int index) {
        if (Tools.isEmpty(usersInfo)) {
            usersInfo = getInfo();
        }
        ArrayList<Users> users = usersInfo.getUsers();
        if (index >= users.size() || index < 0) {
            saveUser(0);
        } else {
            saveUser(index);
        }
    }

    /**
     * Makes user i the current user and copies its ids and names into preferences, which later
     * getters read when no user is held. setChildList writes school_id, school_class_id,
     * school_class_name and schoolName as well, so whichever of the two runs last sets those keys.
     */
    public void saveUser(int i) {
        UsersInfo usersInfo = getInfo();
        users = usersInfo.getUsers().get(i);
        ConfigUtils.setString(getApplicationContext(), "user_id", users.getId());
        ConfigUtils.setString(getApplicationContext(), "workrole", users.getWorkRole());
        ConfigUtils.setString(getApplicationContext(), "parent_id", users.getParentId());
        ConfigUtils.setString(getApplicationContext(), "school_id", users.getSchoolId());
        ConfigUtils.setString(getApplicationContext(), "school_class_id", users.getClassId());
        ConfigUtils.setString(getApplicationContext(), "schoolName", users.getSchoolName());
        ConfigUtils.setString(getApplicationContext(), "school_class_name", users.getClassName());
        if (users.getIdentity() == 30) {
        }
        ConfigUtils.setString(getApplicationContext(), "headId", users.getHeadId());
        ConfigUtils.setString(getApplicationContext(), "classesSpaceId", users.getClassesSpaceId());
        ConfigUtils.setString(getApplicationContext(), "parentOrgXpath", users.getParentOrgXpath());
        ConfigUtils.setString(getApplicationContext(), "organizeId", users.getOrganizeId());
        ConfigUtils.setString(getApplicationContext(), "organizeName", users.getOrganizeName());
        ConfigUtils.setString(getApplicationContext(), "organizeType", users.getOrganizeType());
    }

    /**
     * Only a held user with identity 30 supplies its own class id. In every other case
     * school_class_id is read, as written by saveUser or setChildList.
     */
    public String getClassId() {
        String classId = null;
        if (users != null && users.getIdentity() == 30) {
            classId = users.getClassId();
        } else {
            classId = ConfigUtils.getString(getApplicationContext(),
                    "school_class_id");
        }
        return classId;
    }

    /**
     * Any held user takes priority over the stored school_id, whatever its identity, unlike
     * getClassId.
     */
    public String getShoolId() {
        String schoolId = null;
        if (users != null) {
            schoolId = users.getSchoolId();
        } else {
            schoolId = ConfigUtils
                    .getString(getApplicationContext(), "school_id");
        }
        return schoolId;
    }

    /**
     * This getter and the name and person getters below use the held usersInfo when it is present;
     * otherwise they read a stored key, with an empty string when the key is absent.
     */
    public String getUserId_2() {
        if (usersInfo == null) {
            return ConfigUtils.getString(this, "id", "");
        }
        return usersInfo.getId();
    }

    public String getLoginName() {
        if (usersInfo == null) {
            return ConfigUtils.getUserString(this, "account", "");
        }
        return usersInfo.getName();
    }

    public String getChannelId() {
        if (Tools.isEmpty(mChannelId)) {
            return ConfigUtils.getString(this, "chat_channel_id", "");
        } else {
            return mChannelId;
        }
    }

    public String getUserName() {
        if (usersInfo == null) {
            return ConfigUtils.getString(this, "user_name", "");
        }
        return usersInfo.getName();
    }

    public String getPersonId() {
        if (usersInfo == null) {
            return ConfigUtils.getString(this, "person_id", "");
        }
        return usersInfo.getPersonId();
    }

    /**
     * An empty stored URL is turned into null, so callers only need to test for null.
     */
    public String getUserAvator() {
        String avator = ConfigUtils.getString(instance, "avatar_url");
        if (Tools.isEmpty(avator)) {
            avator = null;
        }
        return avator;
    }

    /**
     * Parses user_json anew on every call without storing the result in the field; returns null
     * when the key is absent.
     */
    public UsersInfo getInfo() {
        String userinfo = ConfigUtils.getString(getApplicationContext(),
                "user_json");
        UsersInfo usersInfo = null;
        if (userinfo != null) {
            usersInfo = GsonHelper.getObjectFormStr(userinfo, UsersInfo.class);
        }
        return usersInfo;
    }

    /**
     * Writes the URL to avatar_url and, when user_json parses, into its photo URL too, so both
     * stored copies agree; the held usersInfo field is left unchanged.
     */
    public void setUserAvator(String avator) {
        ConfigUtils.setString(instance, "avatar_url", avator);
        String userJson = ConfigUtils.getString(instance, "user_json");
        UsersInfo user = GsonHelper.getObjectFormStr(userJson, UsersInfo.class);
        if (user != null) {
            user.setPhotoUrl(avator);
            ConfigUtils.setString(instance, "user_json",
                    GsonHelper.Object2Json(user));
        }
    }

    /**
     * Preset the disk image cache quality compression rate
     */
    private static final int DISK_IMAGECACHE_QUALITY = 100;

    /**
     * A second cache, separate from the global image loader and used by the drawer loader. Its
     * memory part is one thirtieth of the heap, and its disk part holds 40 MB under the name
     * imagecache. Images are stored as PNG, which is lossless, so the quality value of 100 has no
     * effect on the output.
     */
    private void createImageCache() {
        ImageCacheManager.getInstance().init(this, "imagecache", MEMORY_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY,
                ImageCacheManager.CacheType.BOTH);
    }

    /**
     * @return NotificationManager
     */
    public NotificationManager getNotificationManager() {
        // Falls back to looking the service up again if onCreate has not set it yet.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks for a collection after the framework's own handling; System.gc is only a hint to
        // the VM.
        System.gc();
    }

    public void exit() {
        AppManager.AppExit(instance);
    }

    public UsersInfo getUsersInfo() {
        // Fills the field like getUser_2, but tests it with Tools.isEmpty instead of a null check.
        if (Tools.isEmpty(usersInfo)) {
            usersInfo = getInfo();
        }
        return usersInfo;
    }

}
