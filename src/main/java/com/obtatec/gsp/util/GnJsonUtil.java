/*
 * Turns JSON array text into maps keyed by each element's integer id: one method fills component
 * entries and also settles a version string for them, the other fills dependency lists. Both
 * return an empty map when the text does not parse as a JSON array, and drop any element whose
 * required field is missing or mistyped while keeping the rest. The component parser reads version
 * overrides from ".version" text files in the app's assets through getSdkVersionName, once per
 * element, and publishes the chosen version to GnCommonConfig.sGSPVersion.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 解析config json的工具类
 */
public class GnJsonUtil {
    private static final String TAG = "JsonUtil";

    public static Map<Integer, GnComponentConfigData> parserComponentConfig(Context context, String jsonString) {
        Map<Integer, GnComponentConfigData> gnConfigDataMap = new HashMap<Integer, GnComponentConfigData>();
        JSONArray jsonArray = null;
        try {
            // Text that does not parse as a JSON array returns the still-empty map at once.
            jsonArray = new JSONArray(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return gnConfigDataMap;
        }
        int length = GnCommonUtil.isNull(jsonArray) ? 0 : jsonArray.length();
        GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是：" + length);
        for (int i = 0; i < length; i++) {
            GnComponentConfigData gnConfig = new GnComponentConfigData();
            try {
                JSONObject jsObjData = jsonArray.getJSONObject(i);
                gnConfig.id = jsObjData.getInt("id");
                gnConfig.name = jsObjData.getString("name");
                gnConfig.packageName = jsObjData.getString("packageName");
                gnConfig.path = jsObjData.getString("path");
                gnConfig.currentVersion = jsObjData.getString("currentVersion");
                GnLogUtil.i("默认配置版本：" + gnConfig.currentVersion);
                // Version precedence: the config value is used first, then the
                // com.obtatec.gsp.version asset, then the GioneeGameSdk.version asset. The last
                // non-empty one wins.
                String gspVersion = getSdkVersionName(context, "com.obtatec.gsp");
                // The asset lookups do not depend on the element, so when an asset holds a
                // version, all elements end up with that same currentVersion in place of their
                // own.
                if (GnCommonUtil.isNotNull(gspVersion)) {
                    gnConfig.currentVersion = gspVersion;
                    GnLogUtil.i("com.obtatec.gsp配置版本：" + gnConfig.currentVersion);
                }
                String gameSdkVersion = getSdkVersionName(context, "GioneeGameSdk");
                if (GnCommonUtil.isNotNull(gameSdkVersion)) {
                    gnConfig.currentVersion = gameSdkVersion;
                    GnLogUtil.i("GioneeGameSdk配置版本：" + gnConfig.currentVersion);
                }

                try {
                    // The reflected release version is only logged; a missing class or field, or a
                    // non-String value, lands in the catch and changes nothing.
                    String gioneeSdkVersion = (String) GnReflectionTools.getStaticField("com.obtatec.sdk.Build", "RELEASE_VERSION_NAME");
                    GnLogUtil.i("com.obtatec.sdk.Build支付sdk版本号：" + gioneeSdkVersion);
                } catch (Exception e) {
                    GnLogUtil.i("com.obtatec.sdk.Build没有读取到支付sdk版本号：com.obtatec.sdk.Build");
                }

                // The global is rewritten for each element that gets this far, so after the loop
                // it holds the version of the last such element, even one later dropped for a
                // missing field below.
                GnCommonConfig.sGSPVersion = gnConfig.currentVersion;
                GnLogUtil.i("最后加载配置版本：" + gnConfig.currentVersion);

                gnConfig.product = jsObjData.getString("product");
                gnConfig.minVersion = jsObjData.getString("minVersion");
                gnConfig.rom = jsObjData.getString("rom");
                gnConfig.model = jsObjData.getString("model");
                gnConfig.platform = jsObjData.getString("platform");
                gnConfig.md5 = jsObjData.getString("md5");
                gnConfig.test = jsObjData.getBoolean("test");
                gnConfig.gameSDKVersion = jsObjData.getString("gameSDKVersion");
                // Test mode overrides the element's "test" flag, but that flag is still required,
                // since getBoolean runs first and throws when it is absent.
                if (GnCheckWorkMode.getInstance().mIsTestMode) {
                    gnConfig.test = true;
                }
                // A repeated id replaces the earlier entry in the map.
                gnConfigDataMap.put(gnConfig.id, gnConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gnConfigDataMap;
    }

    public static Map<Integer, GnDependConfigData> parserDependConfig(String jsonString) {
        Map<Integer, GnDependConfigData> gnConfigDataMap = new HashMap<Integer, GnDependConfigData>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return gnConfigDataMap;
        }
        int length = GnCommonUtil.isNull(jsonArray) ? 0 : jsonArray.length();
        GnLogUtil.i("读取本地assets下的config文件，解析得到的长度是：" + length);
        for (int i = 0; i < length; i++) {
            GnDependConfigData gnDependConfig = new GnDependConfigData();
            try {
                JSONObject jsObjData = jsonArray.getJSONObject(i);
                gnDependConfig.id = jsObjData.getInt("id");
                // "depend" must be present and an array, otherwise the element is skipped; an
                // empty array leaves depend unassigned. For example {"id":3,"depend":[1,2]} maps
                // key 3 to depend {1, 2}.
                JSONArray ja = jsObjData.getJSONArray("depend");
                if (ja != null && ja.length() > 0) {
                    gnDependConfig.depend = new int[ja.length()];
                    for (int j = 0; j < ja.length(); j++) {
                        // A non-integer entry throws and drops the whole element, not just that
                        // entry.
                        gnDependConfig.depend[j] = ja.getInt(j);
                    }
                }
                gnConfigDataMap.put(gnDependConfig.id, gnDependConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gnConfigDataMap;
    }

    /**
     * Returns the first line of the asset named prefix plus ".version", e.g.
     * "GioneeGameSdk.version"; readLine yields null for an empty file, and any open or read
     * failure returns the empty string.
     */
    public static final String getSdkVersionName(Context context, String filePrefix) {
        InputStream stream = null;
        BufferedReader reader = null;
        String sdkVersionName = "";
        try {
            stream = context.getResources().getAssets().open(filePrefix + ".version");
            reader = new BufferedReader(new InputStreamReader(stream));
            sdkVersionName = reader.readLine();
        } catch (Exception e) {
            // a missing or unreadable version file keeps the empty default
        } finally {
            // closeIOStream closes each non-null argument and swallows its exception, so cleanup
            // never replaces the returned value.
            GnUtils.closeIOStream(stream,reader);
        }
        return sdkVersionName;
    }
}
