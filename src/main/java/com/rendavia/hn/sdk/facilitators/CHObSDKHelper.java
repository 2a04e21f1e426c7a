/*
 * Loads key-value configuration from app assets through the inherited getFromAsset overloads and
 * keeps the last loaded map in the static _reYunMap, which every instance shares. Each init
 * overload replaces that map, the constructor resets it to an empty map, and destroy sets it to
 * null. Code that reads _reYunMap therefore sees whatever the most recent of these calls left
 * there.
 */
package com.rendavia.hn.sdk.facilitators;

import android.app.Activity;
import android.content.Context;

import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class CHObSDKHelper extends PhoneInfoUtil {
    public static Map<String, String> _reYunMap = null;

    public CHObSDKHelper() {
        _reYunMap = new HashMap<String, String>();
    }

    /**
     * Logs each entry at info level, or logs an error when the map is null.
     */
    public static void show(Map<String,String> map){
        if(map!=null){
            for(String key:map.keySet()){
                String value=map.get(key);
                LogUtils.getInstance().i("show XxXxXx.ini: key is ->"+key+ " - value is -> "+ value);
            }
        }else {
            LogUtils.getInstance().e("not found XxXxXx.ini ");
        }

    }
    public void destroy(){
        _reYunMap=null;
    }
    public Map<String, String> getAssetsConfig(String fileName){
        return getFromAsset(fileName);
    }

    /**
     * The fixed asset is read twice: once to log its contents and once for the map that is
     * returned.
     */
    public Map<String, String> getAssetsConfigByGDT(Context context){
        String fileName="284f0b50fa410704";
        show(getFromAsset(context,fileName));
        return getFromAsset(context,fileName);
    }

    /**
     * The map is consulted only when it has at least two entries; otherwise the default "" is
     * returned.
     */
    public String getAssetsConfigByID(Context context){
        Map<String, String> map=getAssetsConfigByGDT(context);
        String appID="";
        if(map.size()>1){
            appID=map.get("YHID");
        }
        return appID;
    }

    /**
     * Same two-entry rule as getAssetsConfigByID, but it reads "YHKEY".
     */
    public String getAssetsConfigByKey(Context context){
        Map<String, String> map=getAssetsConfigByGDT(context);
        String appKey="";
        if(map.size()>1){
            appKey=map.get("YHKEY");
        }
        return appKey;
    }

    public Map<String, String> getAssetsConfigContext(Context context,String fileName){
        return getFromAsset(context,fileName);
    }

    public Map<String, String> init(Activity activity,String fileName) {
        _reYunMap=getAssetsConfigContext(activity,fileName);
        return _reYunMap;
    }

    public Map<String, String> init(Context context,String fileName) {
        _reYunMap=getAssetsConfigContext(context,fileName);
        return _reYunMap;
    }

    public Map<String, String> init(String fileName) {
        _reYunMap=getAssetsConfig(fileName);
        return _reYunMap;
    }

    /**
     * Unlike the other overloads, this one returns nothing, so callers read _reYunMap afterwards.
     */
    public void init() {
        _reYunMap=getAssetsConfig("YReYunConfig.ini");
    }
}
