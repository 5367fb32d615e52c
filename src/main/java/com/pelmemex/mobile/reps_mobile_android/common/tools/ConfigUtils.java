/*
 * Wraps three private SharedPreferences files behind typed getters and setters, plus a Base64
 * round trip for Serializable objects. Every call resolves a Context through appContext and
 * reopens the named file. Every write commits synchronously, so a read that follows sees the new
 * value. saveObject writes Java serialization bytes as NO_WRAP Base64 text, and readObject
 * reverses both steps.
 */
package com.pelmemex.mobile.reps_mobile_android.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地配置存储。三个 SharedPreferences 文件：
 * 主存储（登录后的各项信息，退出登录时由 LoginActivity 清空）、
 * 用户存储（账号、身份等，退出登录后仍保留）、
 * 对象存储（Serializable 对象以 Base64 文本保存，退出登录时清空）。
 * 所有方法都以应用 Context 打开存储；传入的 Context 为空时用 SystemApplication 的实例，
 * 因此在任何 Activity 创建之前也可以调用。
 */
public class ConfigUtils {

    /** 主存储 */
    private static final String PREFERENCE_MAIN = "config";
    /** 用户存储，退出登录后保留 */
    private static final String PREFERENCE_USER = "config_user";
    /** 对象存储 */
    private static final String PREFERENCE_OBJECT = "config_object";

    /**
     * The precedence is: the application context of the given context, then the given context
     * itself if that returns null, then the SystemApplication instance when no context is passed.
     */
    private static Context appContext(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            return app != null ? app : context;
        }
        return SystemApplication.getInstance();
    }

    /**
     * MODE_PRIVATE limits the file to this app. The platform caches preferences by name, so
     * reopening on every call returns the same instance.
     */
    private static SharedPreferences open(Context context, String name) {
        return appContext(context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 主存储
     */
    public static SharedPreferences getPreferences(Context context) {
        return open(context, PREFERENCE_MAIN);
    }

    /**
     * 退出登录后仍保留的用户存储
     */
    private static SharedPreferences getUserPreferences(Context context) {
        return open(context, PREFERENCE_USER);
    }

    /**
     * 对象存储
     */
    public static SharedPreferences getSaveObjectPreferences(Context context) {
        return open(context, PREFERENCE_OBJECT);
    }

    /**
     * 清空给定的存储
     */
    public static void clearPreference(Context context, SharedPreferences preferences) {
        if (preferences != null) {
            // commit writes synchronously, and clearing one store leaves the other two untouched.
            preferences.edit().clear().commit();
        }
    }

    /**
     * 取主存储中的字符串，没有时返回 ""（调用方直接 equals/trim 结果）。
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * 依次取各个键，返回第一个非空的值；都没有时返回 ""。
     */
    public static String getString(Context context, String[] keys) {
        // A null array, or keys whose values are all empty by Tools.isEmpty, gives "". For
        // example, with keys {"a","b"} where a is blank and b is "x", the result is "x".
        if (keys != null) {
            SharedPreferences preferences = getPreferences(context);
            for (String key : keys) {
                String value = preferences.getString(key, "");
                if (!Tools.isEmpty(value)) {
                    return value;
                }
            }
        }
        return "";
    }

    public static void setString(Context context, String key, String value) {
        // commit writes to disk before returning, so the value is visible right away to any later
        // getter.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 没有时返回 0
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    /**
     * 没有时返回 false
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 是否已登录（"is_login"）
     */
    public static boolean isLogin(Context context) {
        // This reads the main store, so it returns false once that store has been cleared.
        return getBoolean(context, "is_login");
    }

    /**
     * 取用户存储中的字符串，没有时返回 ""
     */
    public static String getUserString(Context context, String key) {
        return getUserString(context, key, "");
    }

    public static String getUserString(Context context, String key, String defValue) {
        return getUserPreferences(context).getString(key, defValue);
    }

    public static void setUserString(Context context, String key, String value) {
        // Writes go to the user store, which survives clearing of the main and object stores.
        getUserPreferences(context).edit().putString(key, value).commit();
    }

    public static void setUserBoolean(Context context, String key, boolean value) {
        getUserPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 保存一个对象，对象须可序列化；null 删除该键。
     */
    public static void saveObject(Context context, String key, Object object) {
        SharedPreferences preferences = getSaveObjectPreferences(context);
        // Passing null removes the key, so readObject afterwards returns null for it.
        if (object == null) {
            preferences.edit().remove(key).commit();
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // A non-Serializable object makes the cast throw, and unserializable fields make
            // writeObject throw. Both land in the catch, which logs and leaves any earlier stored
            // value in place.
            oos.writeObject((Serializable) object);
            oos.flush();
            // NO_WRAP keeps the text on one line, and readObject decodes with the same flag.
            String value = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            preferences.edit().putString(key, value).commit();
        } catch (Exception e) {
            LogUtils.getInstance().logE("ConfigUtils", "saveObject " + key + " failed: " + e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 读出 saveObject 保存的对象；没有或读不出时返回 null。
     */
    public static Object readObject(Context context, String key) {
        // A missing key and empty text both return null before any stream is opened.
        String value = getSaveObjectPreferences(context).getString(key, null);
        if (Tools.isEmpty(value)) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // The caller must cast the result. Bad Base64 or a stored class that no longer matches
            // fails here, and the failure is logged and turned into null.
            return ois.readObject();
        } catch (Exception e) {
            LogUtils.getInstance().logE("ConfigUtils", "readObject " + key + " failed: " + e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
