package com.zentetro.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.dialog.CustomAlertDialog;
import com.zentetro.cloud.model.User;
import com.zentetro.common.util.L;
import com.zentetro.common.util.ScreenUtil;
import com.zentetro.common.util.VersionUtil;

import java.lang.reflect.Type;

public class F {

    /**
     * need to set before compile
     */
    public static final boolean isDebug = false;

    /**
     * may be set dynamically
     */
    public static String domain;
    public static String uploadDomain;
    public static String md5Key;
    public static User mUser;
    public static boolean mFromPush;
    public static boolean isShowKeyboard = false;
    public static long mPushProjectId;   // push project id
    public static int mDisplayWidth;
    public static int mDisplayHeight;
    public static int VERSION_CODE;
    public static String VERSION_NAME;

    public static CustomAlertDialog dialog;
    public static String packageName;
    public static String imagesFolder;
    public static String videoFolder;
    public static String downloadFolder;
    public static String webappFolder;
    public static String recordFolder;
    public static String fileFolder;

    private static String appDataFolderPath;
    private static Gson mGson;
    private static SharedPreferences mPrefs;
    private static SharedPreferences.Editor mEditor;
    private static final String APP_DATA_FOLDER = "SupervisionCloud";
    private static final String PREFS_NAME = "supervision_cloud_pref";

    /**
     * Order matters: prefs and Gson must exist before loadUserInfo, and logging is switched off
     * before the steps below log anything.
     */
    public static void init(Context context) {

        L.disableLogging();

        initDomain(context);
        initConstants(context);
        initAppDataFolderPath(context);
        initDisplayInfo(context);
        // Must run before loadUserInfo, which reads prefs and parses JSON.
        initPrefAndGson(context);
        initVersionInfo(context);

        loadUserInfo(context);
    }

    /**
     * set api domain and other domain
     * @param context
     */
    private static void initDomain(Context context) {
        domain = context.getString(R.string.domain);
        L.d("domain", "domain:" + domain);
        // Example: a domain D gives an uploadDomain of D/index.php/upload.
        uploadDomain = domain + "/index.php/upload";
        L.d("uploadDomain", "uploadDomain:" + uploadDomain);
    }

    /**
     * set related constants
     * @param context
     */
    private static void initConstants(Context context) {
        md5Key = context.getString(R.string.md5_key);
    }

    /**
     * application data folder
     * @param context
     */
    private static void initAppDataFolderPath(Context context) {
        packageName = context.getPackageName();
        // Only path strings are built here and no folder is created. Example: <external
        // storage>/SupervisionCloud/images.
        appDataFolderPath = Environment.getExternalStorageDirectory() + "/" + APP_DATA_FOLDER;

        imagesFolder = appDataFolderPath + "/images";
        videoFolder = appDataFolderPath + "/videos";
        downloadFolder = appDataFolderPath + "/download";
        webappFolder = appDataFolderPath + "/webapp";
        recordFolder = appDataFolderPath + "/record";
        fileFolder = appDataFolderPath + "/files";
    }

    /**
     * init display info
     * @param context
     */
    private static void initDisplayInfo(Context context) {
        mDisplayWidth = ScreenUtil.getDisplayWidth(context);
        mDisplayHeight = ScreenUtil.getDisplayHeight(context);
    }

    /**
     * init preference and json parse object
     * @param context
     */
    private static void initPrefAndGson(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        mGson = new Gson();
    }

    /**
     * init version info
     */
    private static void initVersionInfo(Context context) {
        VERSION_CODE = getVersionCode(context);
        VERSION_NAME = getVersionName(context);
    }

    /**
     * get version code
     * @param context
     * @return
     */
    private static int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails.
        try {
            return VersionUtil.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * get version name
     * @param context
     * @return
     */
    private static String getVersionName(Context context) {
        // Falls back to "1.0" when the package lookup fails.
        try {
            return VersionUtil.getVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    /**
     * init user
     */
    private static void loadUserInfo(Context context) {

        L.d("user info", getString("sp_user_info", toJson(new User())));
        // The default is a serialized blank User, so a first launch with no stored key still
        // yields a User object.
        mUser = fromJson(getString("sp_user_info", toJson(new User())),
                        User.class);

        // whether to receive pushed message
        if(mUser.isLogin()){
            // The alias is the user id as a string, and the 18 here matches the calls in login and
            // logout.
            JPushInterface.setAlias(context, 18, "" + F.mUser.getId());
            if (F.mUser.isOpenNotice()) {
                JPushInterface.resumePush(context);
            }else {
                JPushInterface.stopPush(context);
            }
        }
    }

    /**
     * judge whether is login
     * @return
     */
    public static boolean isLogin() {
        // Requires init to have run, since mUser is null until then.
        return mUser.isLogin();
    }

    /**
     * inits after login
     * @param context
     */
    public static void login(Context context,User user) {
        // Set before saving so the stored JSON carries the logged-in flag.
        user.setLogin(true);
        F.saveUserInfo(user);

        // whether to receive pushed message
        JPushInterface.setAlias(context, 18, "" + F.mUser.getId());
        // Reads F.mUser after the merge, not the user that was passed in.
        if (F.mUser.isOpenNotice()) {
            JPushInterface.resumePush(context);
        }else {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * inits after logout
     * @param context
     */
    public static void logout(Context context) {
        // Push is unbound and stopped before the stored user is reset.
        JPushInterface.deleteAlias(context, 18);
        JPushInterface.stopPush(context);

        // Merges a blank User into mUser and persists the result.
        F.saveUserInfo(new User());

        // reset config & cache
        Config.clearCache();
    }

    /**
     * save user info
     */
    private static void saveUserInfo(User mTmpUser) {
        // mUser is updated in place and never reassigned, so references held elsewhere stay
        // current.
        F.mUser.update(mTmpUser);
        updateUserInfo();
    }

    /**
     * update user info
     */
    public static void updateUserInfo() {
        // Writes the whole user as JSON under sp_user_info, the key that loadUserInfo reads.
        F.putString("sp_user_info", F.toJson(mUser));
    }

    /**
     * sp method
     * @param key
     * @param value
     */
    public static void putString(String key, String value) {
        // commit writes synchronously on the calling thread, and every put method shares this one
        // editor.
        mEditor.putString(key, value).commit();
    }

    /**
     * sp method
     * @param key
     * @param defValue
     * @return
     */
    public static String getString(String key, String defValue) {
        // Needs init first, because mPrefs is null until initPrefAndGson runs.
        return mPrefs.getString(key, defValue);
    }

    /**
     * sp method
     * @param key
     * @param value
     */
    public static void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value).commit();
    }

    /**
     * sp method
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    /**
     * sp method
     * @param key
     * @param value
     */
    public static void putLong(String key, long value) {
        mEditor.putLong(key, value).commit();
    }

    /**
     * sp method
     * @param key
     * @param defValue
     * @return
     */
    public static long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    /**
     * json method
     * @param src
     * @return
     */
    public static String toJson(Object src) {
        return mGson.toJson(src);
    }

    /**
     * json method
     * @param json
     * @param classOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> classOfT){
        return mGson.fromJson(json, classOfT);
    }

    /**
     * json method
     * @param json
     * @param typeOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Type typeOfT){
        // Use this overload for generic types such as lists, which a Class cannot describe.
        return mGson.fromJson(json, typeOfT);
    }

}
