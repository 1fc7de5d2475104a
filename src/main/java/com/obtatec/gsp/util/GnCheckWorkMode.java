/*
 * Reads marker files on external storage to switch the SDK into test behaviours. The single
 * instance is built eagerly when the class loads. Its constructor checks the test-mode marker
 * before setting the exception-printing flag. initTestMode is a separate call that fills the
 * remaining flags and the list of forced components.
 */
package com.obtatec.gsp.util;

import android.os.Environment;

import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 校验工作模式
 *
 */
public class GnCheckWorkMode {
	/**
	 * Created when the class initializes, so the test-mode marker is checked once at that point.
	 */
	private static GnCheckWorkMode sGnCheckWorkMode = new GnCheckWorkMode();
	public boolean mIsTestMode = false;
	public GnEDependComponent[] mTestDependComponent;
	public boolean mIsLoadAssetsGSP = false;
	public boolean mIsTestModeGSP = false;
	private GnCheckWorkMode() {
	    checkIsTestMode();
        checkIsOpenException();
	}

	public static GnCheckWorkMode getInstance(){
		return sGnCheckWorkMode;
	}

	public void checkIsOpenException() {
        GnCommonConfig.sPrintExceptionMessage = mIsTestMode;
        GnCommonConfig.sPrintExceptionMessage = true;
    }

	/**
	 * Sets mIsTestMode when the marker file exists. It never clears the flag, and a failure to
	 * reach storage leaves the flag unchanged.
	 */
	public void checkIsTestMode(){
		try {
			File root = Environment.getExternalStorageDirectory();
			File testFile = new File(root, "gsp/gsp_test");
			if (testFile.exists()) {
				mIsTestMode = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化测试模式
	 */
	public GnEDependComponent[] initTestMode() {
		// Components are added in a fixed order, ACCOUNT then PAY, each only if its marker exists.
		try {
			List<GnEDependComponent> list = new ArrayList<GnEDependComponent>();
			File root = Environment.getExternalStorageDirectory();
			File initAccountPlugin = new File(root, "gsp/init/account");
			if (initAccountPlugin.exists()) {
				list.add(GnEDependComponent.ACCOUNT);
			}
			File initPayPlugin = new File(root, "gsp/init/pay");
			if (initPayPlugin.exists()) {
				list.add(GnEDependComponent.PAY);
			}
			// When no component marker exists, the array stays as it was, which is null on a first
			// call, so callers must handle a null result.
			if (list.size() > 0) {
				mTestDependComponent = new GnEDependComponent[list.size()];
				for (int i = 0; i < list.size(); i++) {
					mTestDependComponent[i] = list.get(i);
				}
			}
			// Like mIsTestMode, these flags are only ever set to true here.
			File assetsGSP = new File(root, "gsp/assets/gionee/gsp");
			if (assetsGSP.exists()) {
				mIsLoadAssetsGSP = true;
			}
			File updateTestModeGSP = new File(root, "gsp/update_test_mode/gsp");
			if (updateTestModeGSP.exists()) {
				mIsTestModeGSP = true;
			}
		} catch (Exception e) {
			// On error, flags already set stay set, and the current array is still returned.
			e.printStackTrace();
		}

		return mTestDependComponent;
	}

}
