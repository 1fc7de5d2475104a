/*
 * Collects unrelated static helpers: stack-frame names for log text, time and size formatting,
 * conversions between Drawable, Bitmap and PNG bytes, network-state queries through
 * ConnectivityManager, hex-string decoding, package version lookups, and null-tolerant closing of
 * streams and HTTP connections. The methods hold no state; several catch their own failures and
 * fall back to null, empty text or a fixed string, while the conversion and formatting helpers let
 * exceptions propagate. isNull, which also treats blank text as null, backs the null checks in the
 * network and cleanup helpers.
 */
package com.obtatec.gsp.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 常用工具类<br>
 * 
 */

public class GnUtils
{
    private static final String TAG = "Utils";

    /**
     * 返回当前函数名
     */
    public static String getFunctionName()
    {
        StringBuffer functionName = new StringBuffer();
        try
        {
            // Takes the method name at index 3 of the current stack trace, counted from its top,
            // so which method that names depends on how many frames the runtime places above this
            // one; a shorter trace throws and the empty builder is returned.
            functionName.append(Thread.currentThread().getStackTrace()[3].getMethodName());
            functionName.append("()");
            functionName.append(" ");
        }
        catch (Exception e)
        {
        }
        return functionName.toString();
    }

    /**
     * 返回当前线程名
     */
    public static String getThreadName()
    {
        StringBuffer name = new StringBuffer();
        try
        {
            name.append("-> ");
            // Same frame as getFunctionName; if reading it fails, the text already appended, "->
            // ", is returned and the message logged.
            name.append(Thread.currentThread().getStackTrace()[3].getMethodName());
            name.append("()");
            name.append(" -> ");
            name.append(Thread.currentThread().getName());
        }
        catch (Exception e)
        {
            GnLogUtil.e(e.getMessage());
        }
        return name.toString();
    }

    /**
     * 把毫秒时间转换成yyyyMMddHHmm格式的时间字符串
     * 
     * @param miliseconds 毫秒时间
     * @return 字符串 yyyyMMddHHmm
     */
    public static synchronized String getFormatedTime(long miliseconds)
    {
        Date date = new Date(miliseconds);
        // A new formatter per call avoids sharing SimpleDateFormat state; it uses the default time
        // zone and gives 12 digits from year down to minute.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(date);
    }

    public static long taskListToLong(List<Long> pkgTypeList)
    {
        long resultPkg = 0;
        for (int i = 0; i < pkgTypeList.size(); i++)
        {
            // OR-combines bit flags: {1, 4, 4} gives 5, duplicates add nothing, and an empty list
            // gives 0.
            resultPkg |= pkgTypeList.get(i);
        }

        return resultPkg;
    }

    public static IBinder getServiceIBinder(String serviceName)
    {
        Class<?> serviceManagerClass;

        try
        {
            // ServiceManager is not in the public SDK, so it is reached by reflection; getService
            // is static, hence the null receiver. Any reflective failure ends in the null return
            // below.
            serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClass.getMethod("getService", String.class);
            return (IBinder) method.invoke(null, serviceName);
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    public static Drawable fetchApplicationIcon(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try
        {
            // A package that is not installed leaves the result null.
            drawable = pm.getApplicationIcon(packageName);
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return drawable;
    }
    public static Drawable fetchActivityIcon(Context context, Intent intent)
    {
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        try
        {
            // No activity matching the intent leaves the result null.
            drawable = pm.getActivityIcon(intent);
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return drawable;
    }

    public static String addSeparatorToPath(String path)
    {
        String sep = File.separator;
        if (!path.endsWith(sep))
        {
            path += sep;
        }
        return path;
    }

    public static String formatFileLength(long byteLength)
    {
        // Thresholds are binary units; the int products fit since 1024^3 is 1073741824, below
        // Integer.MAX_VALUE. Values over 100 MB or KB drop the decimal: 1536 gives "1.5 KB",
        // 153600 gives "150 KB", while exactly 102400 gives "100.0 KB" because the test is strict.
        // String.format uses the default locale, so the decimal mark may be a comma.
        if (byteLength >= 1024 * 1024 * 1024)
        {
            float f = byteLength / (1024.0f * 1024.0f * 1024.0f);
            return String.format("%.1f GB", f);
        }
        else if (byteLength >= 1024 * 1024)
        {
            float f = byteLength / (1024.0f * 1024.0f);
            if (f > 100)
            {
                return String.format("%.0f MB", f);
            }
            return String.format("%.1f MB", f);
        }
        else if (byteLength >= 1024)
        {
            float f = byteLength / 1024.0f;
            if (f > 100)
            {
                return String.format("%.0f KB", f);
            }
            return String.format("%.1f KB", f);
        }
        else
        {
            return String.format("%d B", byteLength);
        }
    }

    public static byte[] drawable2Bytes(Drawable drawable)
    {
        Bitmap bmp = drawable2Bitmap(drawable);
        return bitmap2Bytes(bmp);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap drawable2Bitmap(Drawable drawable)
    {
        // Sized to the drawable's intrinsic size; a drawable reporting -1 for width or height
        // makes createBitmap throw IllegalArgumentException. A non-opaque drawable gets ARGB_8888
        // to keep alpha, an opaque one the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap bytes2Bimap(byte[] data)
    {
        // An empty array returns null directly; decodeByteArray also returns null for bytes it
        // cannot decode.
        if (data.length != 0)
        {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        else
        {
            return null;
        }
    }

    public static Drawable bytes2Drawable(byte[] data)
    {
        Bitmap bitmap = bytes2Bimap(data);
        // Empty or undecodable data gives a null bitmap, so this call throws NullPointerException.
        bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return new BitmapDrawable(bitmap);
    }

    public static void cancelNotification(Context context, int notificationId)
    {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            // Failures while cancelling are swallowed, so the caller gets no signal.
            nm.cancel(notificationId);
        }
        catch (Exception e)
        {

        }
    }

    public static void showToast(Context context, String text)
    {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static boolean isDateToday(long timeMillis)
    {
        long currentTime = System.currentTimeMillis();
        // Compares whole-day counts since the epoch, which are UTC days, not local calendar days:
        // 86399999 and 86400000 fall on different days though one millisecond apart.
        return timeMillis / DateUtils.DAY_IN_MILLIS == currentTime / DateUtils.DAY_IN_MILLIS;
    }

    public static int getNetworkType(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();
        // Stays -1 (no type) when there is no active network; 0 is TYPE_MOBILE.
        int netType = -1;
        if (netInfo != null)
        {
            netType = netInfo.getType();
        }
        return netType;
    }

    public static boolean is2GCmwap(Context context)
    {

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = manager.getActiveNetworkInfo();

        // True only for an available mobile network whose extra info is exactly "cmwap", matched
        // case-sensitively; Wi-Fi or no network gives false.
        if (netInfo != null && netInfo.isAvailable()
                && netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            String extraInfo = netInfo.getExtraInfo();
            if (extraInfo != null)
            {
                if (extraInfo.equals("cmwap"))
                {
                    return true;
                }
            }

        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        GnLogUtil.d(getFunctionName());
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isNotNull(connManager))
        {
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            if (isNotNull(netInfo))
            {
                return netInfo.isAvailable();
            }
        }
        return false;
    }

    public static boolean isNull(Object obj)
    {

        if (obj == null)
        {
            return true;
        }
        else if ("".equals(obj.toString().trim()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isNotNull(Object obj)
    {
        return !GnUtils.isNull(obj);
    }

    public static byte uniteBytes(byte src0, byte src1)
    {
        // Each byte is read as one hex digit character and parsed via Byte.decode; a non-hex
        // character throws NumberFormatException.
        byte b0 = Byte.decode("0x" + new String(new byte[] {
            src0
        })).byteValue();
        b0 <<= 4;
        byte b1 = Byte.decode("0x" + new String(new byte[] {
            src1
        })).byteValue();
        // The shifted high digit has an empty low nibble, so XOR acts as OR: 'a','f' gives 0xA0 ^
        // 0x0F = 0xAF.
        return (byte) (b0 ^ b1);
    }

    public static byte[] HexString2Bytes(String str)
    {
        // Characters are taken in pairs, so an odd-length string drops its last character: "0aFF"
        // gives {0x0A, 0xFF}, and "0aF" gives {0x0A}.
        byte[] ret = new byte[str.length() / 2];
        byte[] tmp = str.getBytes();
        for (int i = 0; i < ret.length; i++)
        {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    public static String getErrorInfo(Throwable e)
    {
        Writer writer = null;
        PrintWriter printWriter = null;
        try
        {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            printWriter.flush();

            // The text is read before the finally closes the PrintWriter, which also closes the
            // StringWriter under it.
            return writer.toString();

        }
        finally
        {
        	closeIOStream(printWriter);
        }
    }

    public static String getVersionInfo(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            StringBuilder sb = new StringBuilder();
            // Output is "App version: " plus versionName and a trailing space; any failure yields
            // the fixed fallback text below.
            sb.append("App version: ");
            sb.append(info.versionName);
            sb.append(" ");
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "Unkown version: ";
        }

    }

    public static String getAppVersionName(Context context)
    {
        String versionName = "";
        try
        {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName returns ""; on an exception versionName keeps its empty
            // default and is returned after logging.
            if (versionName == null || versionName.length() <= 0)
            {
                return "";
            }
        }
        catch (Exception e)
        {
            GnLogUtil.e("VersionInfo", e.toString());
        }
        return versionName;
    }

    public static void closeIOStream(Closeable... ioStreams){
    	// Only a null array returns early, since an array's toString is never blank. Elements are
    	// closed in argument order and a failure on one is printed without stopping the rest, so
    	// later streams still get closed.
    	if(GnUtils.isNull(ioStreams)){
    		return;
    	}
    	
    	for(Closeable temp : ioStreams){
    		try {
    			if(!isNull(temp)){
    				temp.close();
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public static void disconnectHttpURLConnection(HttpURLConnection...httpURLConnections){
    	if(GnUtils.isNull(httpURLConnections)){
    		return;
    	}
    	
    	// Same pattern as closeIOStream: null entries are skipped and each failure is printed
    	// without stopping the loop.
    	for(HttpURLConnection temp : httpURLConnections){
    		try {
    			if(!isNull(temp)){
    				temp.disconnect();
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
}
