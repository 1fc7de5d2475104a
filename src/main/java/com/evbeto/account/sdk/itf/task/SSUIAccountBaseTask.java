package com.evbeto.account.sdk.itf.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.evbeto.account.aidl.SSUIAccountInterface;
import com.evbeto.account.sdk.itf.SSUIAccount;
import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.utils.LogUtil;

import org.json.JSONObject;

/**
 * Base of the account SDK's tasks. It binds the account app's service when made and unbinds when the task ends.
 * When the service cannot be bound, gives no binder, dies or does not connect in time, mSSUIAccountInterface
 * becomes a local one that answers not signed in, so a thread waiting on mLock always wakes.
 */
public abstract class SSUIAccountBaseTask extends AsyncTask<String, Void, String>
{
  public static final String UNLOGIN = "{\"status\":\"unlogin\"}";
  private static final long CONNECT_TIMEOUT = 10000;
  private static final SSUIAccountInterface UNAVAILABLE = new SSUIAccountInterface.Default()
  {
    @Override
    public String getPlayerTokenInfo(String appId, String lastAppId, String playerId)
    {
      return UNLOGIN;
    }
  };
  protected final Object mLock = new Object();
  protected volatile SSUIAccountInterface mSSUIAccountInterface;
  private final Context mContext;
  private boolean mBound;

  private final ServiceConnection mConnection = new ServiceConnection()
  {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
      setInterface(SSUIAccountInterface.Stub.asInterface(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
      setInterface(null);
    }

    @Override
    public void onBindingDied(ComponentName name)
    {
      setInterface(null);
    }

    @Override
    public void onNullBinding(ComponentName name)
    {
      setInterface(null);
    }
  };

  public SSUIAccountBaseTask(Context context)
  {
    mContext = context.getApplicationContext();
    SSUIAccount.getInstance(mContext);
    try
    {
      mBound = mContext.bindService(getServiceIntent(), mConnection, Context.BIND_AUTO_CREATE);
    }
    catch (Exception e)
    {
      LogUtil.e(e);
    }
    if (!mBound)
    {
      setInterface(null);
      return;
    }
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (mSSUIAccountInterface == null)
          setInterface(null);
      }
    }, CONNECT_TIMEOUT);
  }

  /** The intent that binds the account app's service. */
  public static Intent getServiceIntent()
  {
    return new Intent(SSUIAccountInterface.class.getName()).setPackage(SSUIAccount.ACCOUNT_APP_PACKAGE);
  }

  private void setInterface(SSUIAccountInterface service)
  {
    synchronized (mLock)
    {
      mSSUIAccountInterface = service != null ? service : UNAVAILABLE;
      mLock.notifyAll();
    }
  }

  /** Background thread: binds the account service for one login info query (GioneeCoreAccount's) and unbinds. */
  public static String getLoginInfo(Context context, String appId, String lastAppId, String playerId)
  {
    SSUIAccountBaseTask connection = new SSUIAccountBaseTask(context)
    {
      @Override
      protected String doInBackground(String... params)
      {
        return null;
      }
    };
    try
    {
      return connection.getLoginInfo(appId, lastAppId, playerId);
    }
    finally
    {
      connection.unbind();
    }
  }

  /** Background thread: the service's login info JSON for appId; null when the call failed. */
  protected String getLoginInfo(String appId, String lastAppId, String playerId)
  {
    synchronized (mLock)
    {
      while (mSSUIAccountInterface == null)
      {
        try
        {
          mLock.wait();
        }
        catch (InterruptedException e)
        {
          return null;
        }
      }
    }
    try
    {
      return mSSUIAccountInterface.getPlayerTokenInfo(appId, lastAppId, playerId);
    }
    catch (Exception e)
    {
      LogUtil.e(e);
      return null;
    }
  }

  private void unbind()
  {
    if (!mBound)
      return;
    mBound = false;
    try
    {
      mContext.unbindService(mConnection);
    }
    catch (Exception e)
    {
      LogUtil.e(e);
    }
  }

  @Override
  protected void onPostExecute(String result)
  {
    unbind();
  }

  /** Tells listener what the login info JSON says: the signed-in account, not signed in, or an error. */
  protected void onGetLoginInfoStringPostExecute(String result, LoginResultListener listener)
  {
    unbind();
    if (listener == null)
      return;
    try
    {
      JSONObject json = new JSONObject(result);
      if (json.has("status"))
      {
        if ("unlogin".equals(json.getString("status")))
          listener.onUnlogin();
        else
          listener.onError(new Exception(result));
        return;
      }
      String uid = json.optString("u", null);
      String token = json.optString("token", null);
      if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token))
      {
        listener.onError(new Exception(result));
        return;
      }
      listener.onComplete(token, uid, json.optString("tn", null), json.optString("pk", null), json.optString("playerId", null));
    }
    catch (Exception e)
    {
      listener.onError(e);
    }
  }
}
