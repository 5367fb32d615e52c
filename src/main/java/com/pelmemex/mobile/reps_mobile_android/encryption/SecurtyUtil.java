package com.pelmemex.mobile.reps_mobile_android.encryption;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Key;

import net.sf.json.JSONObject;

public abstract class SecurtyUtil {
    protected static String SUCCESS = "success";
    protected static String ERROR = "error";
    protected String ApiBasePath = "/api/demo";
    protected String NoUserKey = "NO_USER_KEY_PLACEHOLDER";

    protected String getNoUserKey() {
        return NoUserKey;
    }

    /**
     * Derives the DES key from the text on every call, then delegates to the Key overload. An
     * encoding failure is printed and yields null.
     */
    public static String encryptData(String encryptKey, String para) {
        try {
            EncryptUtil util = new DESEncryptUtil();
            Key k = util.getKey(encryptKey);
            return encryptData(k, para);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Both checked exceptions are printed and swallowed, so null is the only failure signal
     * callers see.
     */
    public static String encryptData(Key encryptKey, String para) {
        try {
            EncryptUtil util = new DESEncryptUtil();
            return util.encrypt(encryptKey, para);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (EncryptException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptData(String decryptKey, String decrypt) {
        try {
            EncryptUtil util = new DESEncryptUtil();
            // Key derivation and decryption share one try block, so a bad key text, a wrong key or
            // malformed ciphertext all end in null.
            return util.decrypt(util.getKey(decryptKey), decrypt);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (EncryptException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 读取json文件
     * <p>
     * return the contents of this json file
     */
    protected String readFile(String fileName) throws IOException {
        StringBuilder builder = new StringBuilder();
        try {
            // A missing or unreadable file throws an IOException out of the method; only an
            // unsupported charset is caught here.
            InputStreamReader reader = new InputStreamReader(new FileInputStream(fileName), "UTF-8");
            BufferedReader bfReader = new BufferedReader(reader);
            String tmpContent = null;
            while ((tmpContent = bfReader.readLine()) != null) {
                // Lines are appended with no separator, so the result is one line and the last
                // token of each line abuts the first token of the next.
                builder.append(tmpContent);
            }
            bfReader.close();
        } catch (UnsupportedEncodingException e) {
            //do nothing

        }
        //return filter out contents starting with "/*" and ending with "*/";
        return filter(builder.toString());
    }

    /**
     * 过滤json格式文件，注释的以/*开头，以*`/ 结尾的字符串，
     * content the original json file content;
     * <p>
     * return the json file content was filtered;
     */
    private String filter(String content) {
        String retContent = content.replaceAll("/\\*[\\s\\S]*?\\*/", "");
        return retContent;
    }

    /**
     * 判断对象是否为空，不为空则返回，
     * <p>
     * object the source data;
     */
    protected Object get(JSONObject object, String key) {
        // Returns the same as a single get call, so an absent key comes back as null.
        if (object.get(key) != null) {
            return object.get(key);
        }
        return null;
    }

    /**
     * 判断对象是否为空，不为空则返回，
     * <p>
     * object the source data;
     */
    public static String getString(JSONObject object, String key) {
        if (object.get(key) != null) {
            return object.getString(key);
        }
        return null;
    }

    /**
     * 判断对象是否为空，不为空则返回，
     * <p>
     * object the source data;
     */
    protected Integer getInteger(JSONObject object, String key) {
        // Checking first makes an absent key return null instead of reaching getInt, which
        // requires the key to exist.
        if (object.get(key) != null) {
            return object.getInt(key);
        }
        return null;
    }

    /**
     * 判断对象是否为空，不为空则返回，
     * <p>
     * object the source data;
     */
    protected Boolean getBoolean(JSONObject object, String key) {
        if (object.get(key) != null) {
            return object.getBoolean(key);
        }
        return null;
    }

    /**
     * 判断对象是否为空，不为空则返回，
     * <p>
     * object the source data;
     */
    protected Double getDouble(JSONObject object, String key) {
        if (object.get(key) != null) {
            return object.getDouble(key);
        }
        return null;
    }
}
