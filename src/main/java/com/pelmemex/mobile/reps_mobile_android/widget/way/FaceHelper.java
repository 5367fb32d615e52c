/*
 * Holds the emoticon map and a list of its keys as shared static state behind a singleton.
 * getInstance rebuilds both when either the instance or the map is null. The map comes from the
 * value already stored in mFaceMap, so it must be assigned before the first call. The key list
 * follows the map's iteration order.
 */
package com.pelmemex.mobile.reps_mobile_android.widget.way;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * @describe 表情管理助手
 */
public class FaceHelper {

    private static FaceHelper instance = null;
    public static Map<String, Integer> mFaceMap = null;

    public static ArrayList<String> keys;

    public static int FACE_NUM_PER_PAGE = 20; // 每页20个表情
    public static final int FACE_NUM_PAGE = 6;


    /** 单例模式 */
    private FaceHelper(){}
    public static FaceHelper getInstance(){
        if(instance==null||mFaceMap==null){
            instance = new FaceHelper();
            mFaceMap=intFaceHashMap();
            keys = initKeys(mFaceMap);
        }
        return instance;
    }

    private static ArrayList<String> initKeys(Map<String, Integer> mFaceMap) {
        Set<String> keySet=mFaceMap.keySet();
        ArrayList<String> keys=new ArrayList<>();
        keys.addAll(keySet);
        return keys;
    }

    private static Map<String, Integer> intFaceHashMap() {
        Map<String, Integer> faceHashMap=mFaceMap;

        return faceHashMap;
    }



}
