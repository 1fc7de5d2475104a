/*
 * Reads two JSON files bundled in the app's assets under LOCAL_CONFIG_FILE_PATH, one for
 * sub-components and one for the dependencies between them, and turns each into a map keyed by
 * Integer through GnJsonUtil. Each getter opens the asset, reads it into a String, hands it to the
 * parser and logs the resulting map.
 */
package com.obtatec.gsp.common;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnDependConfigData;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnJsonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GnLocalConfig {
	
	public static ClassLoader getContextClassLoader(Class<?> interfaze) {
		return interfaze.getClassLoader();
	}
	
	public void init() {

	}

	/**
	 * A missing or unreadable asset raises IOException, which is caught and printed, so the empty
	 * HashMap created first is returned rather than null; runtime exceptions from parsing are not
	 * caught.
	 */
	public Map<Integer, GnComponentConfigData> getComponentConfig(Context context) {
		Map<Integer, GnComponentConfigData> dataDic = new HashMap<Integer, GnComponentConfigData>();
		try {
			InputStream inputStream = context.getAssets().open(
					GnCommonConfig.LOCAL_CONFIG_FILE_PATH
							+ GnCommonConfig.COMPONENT_CONFIG);
			String content = new String(GnCommonUtil.readInputStream(inputStream));
			dataDic = GnJsonUtil.parserComponentConfig(context, content);
		} catch (IOException e) {
			GnCommonUtil.printStackTrace(e);
		}
		GnLogUtil.i("获取子部件的配置信息：" + dataDic);
		return dataDic;
	}
	
	public Map<Integer, GnDependConfigData> getDependConfig(Activity activity) {
		Map<Integer, GnDependConfigData> dataDic = new HashMap<Integer, GnDependConfigData>();
		try {
			InputStream inputStream = activity.getAssets().open(
					GnCommonConfig.LOCAL_CONFIG_FILE_PATH
							+ GnCommonConfig.DEPEND_CONFIG);
			String content = new String(GnCommonUtil.readInputStream(inputStream));
			dataDic = GnJsonUtil.parserDependConfig(content);
		} catch (IOException e) {
			GnCommonUtil.printStackTrace(e);
		}
		GnLogUtil.i("获取子部件之间的依赖关系：" + dataDic);
		return dataDic;
	}

	public void parser(InputStream inputStream) throws Exception {
	}
	

}
