/*
 * Central singleton for the real-name flow. fetchRealNameInfo starts RealNameInfoTask, which fills
 * isForce, contentTip and thirdPartFlag and then calls showTipDialog. From there, showByInfo opens
 * either the third-party web dialog or the native commit dialog. currentDialog holds the last tip,
 * commit or web dialog so the next one can dismiss it first. commitDialog is what the input
 * accessors and submitCommit act on. Dialogs are built on the UI thread through
 * BusinessCoreManager.runOnUiThread.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.business.core.BusinessCoreManager;
import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gameservice.utils.TaskExecutor;

public final class RealNameManager {

    /**
     * The holder class defers creating the instance until getInstance is first called, relying on
     * class-initialization semantics.
     */
    private static class SingletonHolder {
        public static RealNameManager INSTANCE = new RealNameManager();
    }

    public static RealNameManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
	
	/**
	 * These public fields are written by RealNameInfoTask before any show method reads them.
	 */
	public boolean isForce = false;
	
	public String contentTip;
	
	public int thirdPartFlag = 0;
	
	private Dialog currentDialog;
	
	/**
	 * Assigned only in showByInfo and never cleared by dismissDialog, so the accessors below keep
	 * reading the last commit dialog even after it is closed.
	 */
	private RealNameCommitDialog commitDialog;
	
	private RealNameManager() {}
	
	/**
	 * Skips the request when the foreground activity's class name contains the SDK package. A null
	 * current activity does not stop the request.
	 */
	public void fetchRealNameInfo() {
        final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (currentActivity != null) {
            if (currentActivity.getClass().getName().contains("com.obtatec.game.offlinesdk")) {
				Logger.d("RealNameManager", "has show sdk page, not show real name tip dialog");
				return;
			}
		}
		
		Logger.d("RealNameManager", "start get RealNameInfoTask ....return");
		TaskExecutor.execute(new RealNameInfoTask());
	}
	
	/**
	 * Does nothing once FloatWindowService reports a login, or when there is no live activity to
	 * attach to.
	 */
	public void showFloatWindow(boolean isForce) {
		if (FloatWindowService.isLoggedIn()) {
			Logger.d("RealNameManager", "has login ....return");
			return;
		}
		final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (isActivityUnavailable(currentActivity)) {
			return;
		}
		FloatWindowManager.getInstance().show(currentActivity, isForce);
	}
	
	private boolean isActivityUnavailable(Activity activity) {
		return activity == null || activity.isFinishing();
	}
	
	/**
	 * thirdPartFlag equal to VALUE_THIRD_PART (1) sends the flow to the web dialog. Any other
	 * value shows the native commit dialog.
	 */
	public void showByInfo(final RealNameManager manager) {
		if (VALUE_THIRD_PART == thirdPartFlag) {
			showWebDialog();
			return;
		}
		
		dismissDialog();
		
		final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		
		// Even the native commit dialog is skipped when contentTip is null or empty, although the
		// commit dialog itself does not use the tip.
		if (TextUtils.isEmpty(contentTip)) {
			return;
		}

		BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// isForce is read when the runnable runs, not when showByInfo is called.
					commitDialog = new RealNameCommitDialog(currentActivity, isForce);
					currentDialog = commitDialog;
					ActionRecorder.getInstance().record("realNameDialog", "访问实名认证页面");
					commitDialog.show();
				} catch (Exception e) {
					Logger.e("RealNameManager", Logger.getMethodName(), e);
				}
			}
		});
	}
	
	private static final int VALUE_THIRD_PART = 1;
	
	/**
	 * Follows the same guards as showByInfo: it dismisses the previous dialog, then requires a
	 * live activity and a non-empty contentTip before posting.
	 */
	private void showWebDialog() {
		dismissDialog();
		
		final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		
		if (TextUtils.isEmpty(contentTip)) {
			return;
		}

		BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final RealNameWebDialog dialog = new RealNameWebDialog(currentActivity, isForce);
					currentDialog = dialog;
					ActionRecorder.getInstance().record("realNameDialog", "访问实名认证页面");
					dialog.show();
				} catch (Exception e) {
					Logger.e("RealNameManager", Logger.getMethodName(), e);
				}
			}
		});
	}
	
	/**
	 * Opens the tip dialog with contentTip and this manager, so the tip dialog's bottom view can
	 * call back into the flow.
	 */
	public void showTipDialog(final RealNameManager manager){
		dismissDialog();
		
		final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (currentActivity == null || currentActivity.isFinishing()) {
			return;
		}
		
		if (TextUtils.isEmpty(contentTip)) {
			return;
		}

		BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final RealNameTipDialog dialog = 
							new RealNameTipDialog(currentActivity, 
									contentTip, 
									isForce, 
									manager);
					currentDialog = dialog;
					dialog.show();
				} catch (Exception e) {
					Logger.e("RealNameManager", Logger.getMethodName(), e);
				}
			}
		});
	}
	
	private void dismissDialog(){
		if (currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
	}
	
	/**
	 * The notice dialog is not stored in currentDialog, so a later dismissDialog call will not
	 * close it.
	 */
	public void showNoticeDialog(){
		final Activity currentActivity = BusinessCoreManager.getInstance().getCurrentActivity();
		if (isActivityUnavailable(currentActivity)) {
			return;
		}
		
		dismissDialog();
		
		BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					final RealNameNoticeDialog dialog = new RealNameNoticeDialog(currentActivity);
					dialog.show();
				} catch (Exception e) {
					Logger.e("RealNameManager", Logger.getMethodName(), e);
				}
			}
		});
	}
	
	/**
	 * Returns false before any commit dialog has been shown, and otherwise delegates to the
	 * content view's own validation.
	 */
	public boolean isCommitValid() {
		if (commitDialog == null) {
			return false;
		}
		return commitDialog.getContentView().isInputValid();
	}
	
	public String getCommitName() {
		if (commitDialog == null) {
			return "";
		}
		return commitDialog.getContentView().getCommitName();
	}
	
	public String getCommitId() {
		if (commitDialog == null) {
			return "";
		}
		return commitDialog.getContentView().getCommitId();
	}
	
	/**
	 * performCommit is posted to the UI thread because it acts on views. Nothing happens when no
	 * commit dialog exists or its bottom view is null.
	 */
	public void submitCommit() {
		if (commitDialog == null) {
			return;
		}
		
		final CommitBottomView bottomView = commitDialog.getBottomView();
		if (bottomView != null) {
			BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					bottomView.performCommit();
				}
			});
		}
	}
	
	/**
	 * content is handed to the content view on the UI thread and is ignored when no commit dialog
	 * has been created.
	 */
	public void fillContent(final String content) {
		if (commitDialog == null) {
			return;
		}
		BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				commitDialog.getContentView().fillContent(content);
			}
		});
	}
	
}
