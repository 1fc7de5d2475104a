/*
 * Saves the profile fields of an Md through the bound account service interface on a background
 * thread, then reports the outcome to a SetUserProfileListener. doInBackground passes params[0]
 * and params[1] as the first two arguments of setProfileInfo, followed by the Md fields. It holds
 * the base task's mLock throughout, waiting first if the interface is not bound yet. The boolean
 * result travels to onPostExecute as a string.
 */
package com.evbeto.account.sdk.itf.task.profile;

import android.content.Context;

import com.evbeto.account.sdk.itf.listener.SetUserProfileListener;
import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;
import com.evbeto.account.sdk.itf.utils.LogUtil;
import com.evbeto.account.sdk.itf.vo.Md;

public class SetUserProfileTask extends SSUIAccountBaseTask
{
  private static final String TAG = "GetSSUITokenTask";
  private SetUserProfileListener mListener;
  private Md mMd;

  public SetUserProfileTask(SetUserProfileListener listener, Context context, Md md)
  {
    super(context);
    this.mListener = listener;
    this.mMd = md;
  }

  @Override
  protected String doInBackground(String... params)
  {
    LogUtil.i(TAG, "doInBackground");
    String result;
    synchronized (mLock)
    {
      // wait until the account service interface is bound
      if (mSSUIAccountInterface == null)
      {
        try
        {
          mLock.wait();
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      boolean saved;
      try
      {
        // A null gender is sent as -1. Too few params or a failing service call both end in the
        // catches below and yield false.
        saved = mSSUIAccountInterface.setProfileInfo(params[0], params[1], this.mMd.getFim(), this.mMd.getFam(), this.mMd.getRem(), this.mMd.getNim(), this.mMd.getGnd() == null ? -1 : this.mMd.getGnd().intValue(), this.mMd.getBid(), this.mMd.getCsl(), this.mMd.getPhm(), this.mMd.getQq(), this.mMd.getAdr(), this.mMd.getLoc(), this.mMd.getJob(), this.mMd.getEdu());
      }
      catch (Exception e)
      {
        LogUtil.e(e);
        saved = false;
      }
      catch (Error e)
      {
        LogUtil.e(e);
        saved = false;
      }
      // Wakes one thread waiting on mLock before the lock is released.
      mLock.notify();
      // Turns the outcome into "true" or "false" for onPostExecute.
      result = "" + saved;
    }
    return result;
  }

  @Override
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
    LogUtil.i(TAG, "onPostExecute,result=" + result);
    // parseBoolean is true only for "true", ignoring case, so every failure reaches onError. Both
    // callbacks receive null.
    if (Boolean.parseBoolean(result))
    {
      this.mListener.onComplete(null);
      return;
    }
    this.mListener.onError(null);
  }
}
