package com.evbeto.account.sdk.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evbeto.account.aidl.SSUIAccountInterface;
import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;
import com.evbeto.account.sdk.itf.utils.LogUtil;

/**
 * The account SDK's core: reads the player token info from the account app's service, binding it for each call
 * (on a background thread). Without a context, a binding or an answer in time it answers not signed in.
 */
public class GioneeCoreAccount
{
  private static final long CONNECT_TIMEOUT = 10000;
  private static final GioneeCoreAccount sInstance = new GioneeCoreAccount();
  private volatile Context mContext;

  public static GioneeCoreAccount getInstance()
  {
    return sInstance;
  }

  /** Set by SSUIAccount.getInstance. */
  public void init(Context context)
  {
    mContext = context.getApplicationContext();
  }

  public String getPlayerTokenInfo(String appId, String lastAppId, String playerId)
  {
    final Object lock = new Object();
    final SSUIAccountInterface[] service = new SSUIAccountInterface[1];
    final boolean[] answered = new boolean[1];
    ServiceConnection connection = new ServiceConnection()
    {
      @Override
      public void onServiceConnected(ComponentName name, IBinder binder)
      {
        done(SSUIAccountInterface.Stub.asInterface(binder));
      }

      @Override
      public void onServiceDisconnected(ComponentName name)
      {
        done(null);
      }

      @Override
      public void onNullBinding(ComponentName name)
      {
        done(null);
      }

      private void done(SSUIAccountInterface s)
      {
        synchronized (lock)
        {
          service[0] = s;
          answered[0] = true;
          lock.notifyAll();
        }
      }
    };
    Context context = mContext;
    if (context == null)
      return SSUIAccountBaseTask.UNLOGIN;
    try
    {
      if (context.bindService(SSUIAccountBaseTask.getServiceIntent(), connection, Context.BIND_AUTO_CREATE))
      {
        synchronized (lock)
        {
          long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
          while (!answered[0] && System.currentTimeMillis() < end)
            lock.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        if (service[0] != null)
          return service[0].getPlayerTokenInfo(appId, lastAppId, playerId);
      }
    }
    catch (Exception e)
    {
      LogUtil.e(e);
    }
    finally
    {
      try
      {
        context.unbindService(connection);
      }
      catch (Exception e)
      {
        LogUtil.e(e);
      }
    }
    return SSUIAccountBaseTask.UNLOGIN;
  }
}
