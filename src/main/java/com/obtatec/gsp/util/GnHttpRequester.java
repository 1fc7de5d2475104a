/*
 * Sends GET and POST requests to the configured base address and wraps the reply in a
 * GnHttpRespons, and also downloads whole URLs into a file, a byte array or an app package. send
 * builds the address and the parameters, then hands the open connection to makeContent, which
 * reads the body and copies the URL and status details before send's finally block disconnects.
 * Every request opens its connection through getHttpURLConnection, so all of them share the
 * configured connect and read timeouts. The two app downloads copy the body in 10 KB chunks and
 * report progress, one to a dialog and one to a listener. On any failure they delete the target
 * file.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GnHttpRequester
{
    /**
     * Charset used to decode the response body when the server names no usable one; it starts as
     * the platform default and can be changed through the setter.
     */
    private String defaultContentEncoding;
    
    public GnHttpRequester()
    {
        this.defaultContentEncoding = Charset.defaultCharset().name();
    }
    
    public GnHttpRespons sendGet(Context context) throws IOException
    {
        return this.send(context, "GET", null, null);
    }
    
    public GnHttpRespons sendGet(Context context, Map<String, String> params) throws IOException
    {
        return this.send(context, "GET", params, null);
    }
    
    public GnHttpRespons sendGet(Context context, Map<String, String> params, Map<String, String> headers) throws IOException
    {
        return this.send(context, "GET", params, headers);
    }
    
    public GnHttpRespons sendPost(Context context) throws IOException
    {
        return this.send(context, "POST", null, null);
    }
    
    public GnHttpRespons sendPost(Context context, Map<String, String> params) throws IOException
    {
        return this.send(context, "POST", params, null);
    }
    
    public GnHttpRespons sendPost(Context context, Map<String, String> params, Map<String, String> headers) throws IOException
    {
        return this.send(context, "POST", params, headers);
    }
    
    /**
     * 主方法
     */
    private GnHttpRespons send(Context context, String httpMethod, Map<String, String> params, Map<String, String> headers) throws IOException
    {
    	// With no network the request is never opened, and the caller gets an IOException carrying
    	// the NOT_CONNECTION result text.
    	if(GnCommonUtil.isConnnected(context)){//存在网络
    	    HttpURLConnection urlConnection = null;
            try{
                //程序从这里获得报文入口地址
                String sRequestUrl = GnCommonConfig.sRequestUrl;
                // Adds the slash so that the taskTag value becomes a path segment rather than
                // being glued onto the last one.
                if(!sRequestUrl.endsWith("/")){
                    sRequestUrl += "/";
                }
                String urlString = sRequestUrl + (params == null ? "" : params.get("taskTag"));
                if(httpMethod.equalsIgnoreCase("GET") && (params != null)){
                    StringBuffer param = new StringBuffer();
                    int i=0;
                    for(String keyTemp:params.keySet()){
                        if(i==0){
                            param.append("?");
                        }else{
                            param.append("&");
                        }
                        param.append(URLEncoder.encode(keyTemp, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(params.get(keyTemp)), "UTF-8"));
                        i++;
                    }
                    urlString += param;
                }
                urlConnection = getHttpURLConnection(urlString);
                urlConnection.setRequestMethod(httpMethod);
                urlConnection.setRequestProperty("Charset", "UTF-8");
                urlConnection.setDoOutput(httpMethod.equalsIgnoreCase("POST"));// 只有POST写请求体，GET开启输出会被改成POST
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);
                // addRequestProperty adds a value rather than replacing one, so a caller header
                // with an existing name is sent alongside the earlier value.
                if (headers != null) {
                    Iterator<String> headerKeys = headers.keySet().iterator();
                    while (headerKeys.hasNext()) {
                        String fieldKey = headerKeys.next();
                        urlConnection.addRequestProperty(fieldKey, headers.get(fieldKey));
                    }
                }
                // 如果是Post请求
                if ((httpMethod.equalsIgnoreCase("POST")) && params != null) {
                    StringBuffer param = new StringBuffer();
                    for (String key:params.keySet()) {
                        param.append("&");
                        param.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    }
                    urlConnection.getOutputStream().write(param.toString().getBytes());
                    urlConnection.getOutputStream().flush();
                    urlConnection.getOutputStream().close();
                }
                // The body is read completely here, inside the try, because the finally block
                // disconnects as soon as this returns.
                return makeContent(urlString, urlConnection);
            } finally{
                GnCommonUtil.disconnectHttpURLConnection(urlConnection);//断开连接，释放资源
            }
    	}else{
    	    throw new IOException(GnResultCode.getResult(GnResultCode.NOT_CONNECTION));
    	}
    }
    
   /**
     * 获取一个设置了超时时间的HttpURLConnection
    */
    static HttpURLConnection getHttpURLConnection(String urlString) throws IOException{
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString)
                .openConnection();
        urlConnection.setConnectTimeout(GnCommonConfig.CONNECT_TIMEOUT);//指定超时时间
        urlConnection.setReadTimeout(GnCommonConfig.READ_TIMEOUT);//设置读取超时时间
        return urlConnection;
    }
    
   /**
     * 根据请求报文地址和返回的HttpURLConnection负责返回一个包装的结果
    */
    private GnHttpRespons makeContent(String urlString,
            HttpURLConnection urlConnection) throws IOException {
        BufferedReader br = null;
        GnHttpRespons httpResponser = new GnHttpRespons();
        // timeTemp holds the start time first, then is overwritten with the elapsed milliseconds
        // for the second log line.
        long timeTemp = System.currentTimeMillis();
        GnLogUtil.d("-----开始请求url，"+timeTemp);
        InputStream in = urlConnection.getInputStream();
        // Lines are decoded with the platform default charset through a 10 KB buffer.
        br = new BufferedReader(new InputStreamReader(in),1024 * 10);
        httpResponser.contentCollection = new Vector<String>();
        StringBuffer temp = new StringBuffer();
        // Each line is stored without its terminator in contentCollection, while the joined copy
        // ends every line with "\r\n", including the last one.
        String line = br.readLine();
        while (line != null) {
            httpResponser.contentCollection.add(line);
            temp.append(line).append("\r\n");
            line = br.readLine();
        }
        br.close();
        String encoding = urlConnection.getContentEncoding();
        // Content-Encoding names a compression such as gzip, not a charset; only a charset is used.
        if (encoding == null || !Charset.availableCharsets().containsKey(encoding)) {
            encoding = this.defaultContentEncoding;
        }
        httpResponser.urlString = urlString;
        httpResponser.defaultPort = urlConnection.getURL().getDefaultPort();
        httpResponser.file = urlConnection.getURL().getFile();
        httpResponser.host = urlConnection.getURL().getHost();
        httpResponser.path = urlConnection.getURL().getPath();
        httpResponser.port = urlConnection.getURL().getPort();
        httpResponser.protocol = urlConnection.getURL().getProtocol();
        httpResponser.query = urlConnection.getURL().getQuery();
        httpResponser.ref = urlConnection.getURL().getRef();
        httpResponser.userInfo = urlConnection.getURL().getUserInfo();
        // Re-encodes the joined text with the platform default and decodes it with the chosen
        // charset. When that charset is the default, the text comes back unchanged.
        httpResponser.content = new String(temp.toString().getBytes(),
                encoding);
        httpResponser.contentEncoding = encoding;
        // Status, message and content type are read after the body; by then the connection has
        // already received them, so no new request is made.
        httpResponser.code = urlConnection.getResponseCode();
        httpResponser.message = urlConnection.getResponseMessage();
        httpResponser.contentType = urlConnection.getContentType();
        httpResponser.method = urlConnection.getRequestMethod();
        httpResponser.connectTimeout = urlConnection.getConnectTimeout();
        httpResponser.readTimeout = urlConnection.getReadTimeout();
        timeTemp = System.currentTimeMillis() - timeTemp;
        GnLogUtil.d("-----完成请求url，"+timeTemp);
        return httpResponser;
    }
    public String getDefaultContentEncoding() {
        return this.defaultContentEncoding;
    }
    public void setDefaultContentEncoding(String defaultContentEncoding) {
        this.defaultContentEncoding = defaultContentEncoding;
    }
    /**
     * Runs an unparameterised GET with no Context and prints the main response fields; any failure
     * only has its stack trace printed.
     */
    public static void main(String[] args) {
        GnHttpRequester requester = new GnHttpRequester();
        try {
            GnHttpRespons hr = requester.sendGet(null);
            System.out.println(hr.getUrlString());
            System.out.println(hr.getProtocol());
            System.out.println(hr.getHost());
            System.out.println(hr.getPort());
            System.out.println(hr.getContentEncoding());
            System.out.println(hr.getMethod());
            System.out.println(hr.getContent());
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
    }
    
    /**
     * 将指定的url保存为文件
     * @param url
     * @param filePathName
     * @return
     */
    @SuppressWarnings("resource")
    public static boolean saveUrlAs(String url,String filePathName){
        boolean result = false;
        DataOutputStream out = null;
        DataInputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = getHttpURLConnection(url);
            in = new DataInputStream(urlConnection.getInputStream());
            out = new DataOutputStream(new FileOutputStream(filePathName));
            byte[] buffer = new byte[1024 * 4];
            int count = 0;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
            result = true;
        } catch (Exception e) {
            System.out.println(e+url+filePathName);
            
        }finally {
            // Streams and connection are released on both the success and failure paths.
            GnCommonUtil.closeIOStream(out,in);
            if(!GnCommonUtil.isNull(urlConnection)){
                urlConnection.disconnect();
            }
        }
        return result;
    }
    
    
    /**
     * Reads the whole body into memory in 4 KB chunks and returns it, or null when opening,
     * reading or copying throws.
     */
    public static byte[] getPicData(String url){
        byte[] bt = null;
        ByteArrayOutputStream bos = null;
        DataInputStream in = null;
        HttpURLConnection urlConnection = null;
        try{
            urlConnection = getHttpURLConnection(url);
            in = new DataInputStream(urlConnection.getInputStream());
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int count = 0;
            while ((count = in.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            bos.flush();
            bt = bos.toByteArray();
        }catch(Exception e){
            // 出错时返回null
        }finally{
            GnCommonUtil.closeIOStream(in, bos);
            GnCommonUtil.disconnectHttpURLConnection(urlConnection);
        }
        return bt;
    }
    
    /**
     * 下载应用
     */
    public static boolean downloadApp(Activity activity,String url,FileOutputStream fos,File applicationPathFile,String dialogTag,
            GnDownloadDialog dialog,List<Integer> appCancelFlagList,int singlePackageIndex){
        boolean result = false;//只有当下载文件完成以后才算true，否则都算下载失败
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        HttpURLConnection urlConnection = null;
        // Kept outside the try so the failure dialog can show the last progress reached.
        int progressFlag = 0;
        int secondaryProgress = 0;
        try {
            urlConnection = getHttpURLConnection(url);
            // getContentLength gives -1 when the server sent no length; that value switches
            // progress from a percentage to a kilobyte count.
            long lengthOfFile = urlConnection.getContentLength();
            in = new BufferedInputStream(urlConnection.getInputStream());
            out = new BufferedOutputStream(fos);
            int count = 0;
            byte[] buffer = new byte[10240];
            long previousTime = 0;
            // previousTime is 0, so currentTime starts at the current time.
            long currentTime = System.currentTimeMillis() - previousTime;
            double currentSize = 0;
            int i = 1;
            /**
             * 更新一次弹框
             */
            GnDownloadDialog.updateDialog(activity, dialog,dialogTag,0,0, "开始下载",false);
            // A read of 0 or -1 ends the loop, so the end of the stream ends the copy.
            while((count = in.read(buffer)) > 0 ) 
            {
                // Any entry in the shared cancel list aborts the download through the catch block,
                // which also deletes the partial file.
                if(appCancelFlagList.size() > 0){
                    throw new Exception("用户点击了取消操作");
                }else{
                    currentSize += count;
                    // The elapsed time is never negative unless the clock goes back, so in
                    // practice the dialog is refreshed after every chunk.
                    if((System.currentTimeMillis() - currentTime) >= 0){
                        currentTime = System.currentTimeMillis();
                        String startTitleString = "正在下载安装包"+singlePackageIndex+"：";
                        String endTitleString = "";
                        if(lengthOfFile == -1){//文件大小未定
                            endTitleString = (int)(currentSize / 1024) + "(KB)      ";
                            System.out.println("---i="+i+startTitleString+",count=" +count);
                            startTitleString += endTitleString;
                            i++;
                        }else{
                            // e.g. 512,000 of 2,000,000 bytes gives 25.6, truncated to 25, with a
                            // secondary bar of 30; with an unknown length, 30,720 bytes shows
                            // "30(KB)" and both bars stay at 0.
                            progressFlag = (int)(currentSize / lengthOfFile * 100);
                            secondaryProgress = progressFlag + 5;
                            endTitleString = progressFlag + "%      ";
                            System.out.println("---i="+i+startTitleString+",count=" +count);
                            startTitleString += endTitleString;
                            i++;
                        }
                       SpannableStringBuilder style = new SpannableStringBuilder(startTitleString);
                       // Colours only the part after the "package N：" prefix, so just the
                       // percentage or size text appears in red.
                       style.setSpan(new ForegroundColorSpan(Color.RED), 
                               ("正在下载安装包"+singlePackageIndex+"：").length(), startTitleString.length(), 
                                   Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                       GnDownloadDialog.updateDialog(activity, dialog,dialogTag,progressFlag,secondaryProgress, style,false);
                    }
                    out.write(buffer, 0, count);
                }
            }
            out.flush();
            if(lengthOfFile == -1){//文件大小未定
                
            }else{
                // A known length that differs from the bytes received counts as a failed download,
                // and the file is deleted in the catch block.
                if(lengthOfFile == currentSize){//长度一致
                    
                }else{
                    throw new Exception("下载的数据长度和获取到的长度不一致");
                }
            }
            progressFlag = 100;
            secondaryProgress = 100;
            GnDownloadDialog.updateDialog(activity, dialog,dialogTag,100,100, "下载成功",false);
            // result is set before the one-second pause, so an interrupted sleep does not turn a
            // finished download into a failure.
            result = true;
            try{
                Thread.sleep(1000);
            }catch(Exception sleepException){
                sleepException.printStackTrace();
            }
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
            /**
             * 需要进行回滚——删除已经下载到本地的文件
             */
            try{
                applicationPathFile.delete();
            }catch(Exception e2){
                e2.printStackTrace();
            }
            // Every exception except MalformedURLException ends with the same network message; the
            // URL case gets its own text.
            String errorMessage = "网络异常，无法连接下载服务器";
            if(e instanceof MalformedURLException){//获取apk下载地址失败
                errorMessage = "无法获取下载地址";
            }else if(e instanceof SocketException){
                errorMessage = "网络异常，无法连接下载服务器";
            }else if(e instanceof SocketTimeoutException ){
                errorMessage = "网络异常，无法连接下载服务器";
            }
            GnDownloadDialog.updateDialog(activity, dialog,dialogTag,progressFlag,secondaryProgress, GnResultCode.getResult(GnResultCode.DOWNLOAD_APP_FAILED)+"\r\n"+errorMessage, true);
        }
        finally{
             // Closing out also closes the caller's fos, which it wraps.
             GnCommonUtil.closeIOStream(in, out);
             GnCommonUtil.disconnectHttpURLConnection(urlConnection);
         }
         return result;
    }
    
    /**
     * Works like downloadApp, but checks for cancel with the listener and reports progress through
     * it. It never returns false: it either returns true or throws a GnException after deleting
     * the file.
     */
    public static boolean downloadAppForStandalone(final Activity activity,String url,FileOutputStream fos,File applicationPathFile,final IGnDownloadListener downloadListener) throws GnException{
        boolean result = false;//只有当下载文件完成以后才算true，否则都算下载失败
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = getHttpURLConnection(url);
            long lengthOfFile = urlConnection.getContentLength();
            in = new BufferedInputStream(urlConnection.getInputStream());
            out = new BufferedOutputStream(fos);
            int count = 0;
            int progressFlag = 0;
            byte[] buffer = new byte[10240];
            long previousTime = 0;
            long currentTime = System.currentTimeMillis() - previousTime;
            double currentSize = 0;
            while((count = in.read(buffer)) > 0 ) 
            {
                if(downloadListener.isCancel()){
                    throw new Exception("用户点击了取消操作");
                }else{
                    currentSize += count;
                    if((System.currentTimeMillis() - currentTime) >= 0){
                        currentTime = System.currentTimeMillis();
                        // With an unknown length the listener gets no progress calls at all.
                        if(lengthOfFile != -1){//文件大小已知
                            progressFlag = (int)(currentSize / lengthOfFile * 100);
                            // The value is copied into a final local because the Runnable runs
                            // later on the UI thread, while the loop keeps changing progressFlag.
                            final int progressFlagTemp = progressFlag;
                            activity.runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    downloadListener.onProgressUpdate(progressFlagTemp);
                                }
                            });
                        }
                    }
                    out.write(buffer, 0, count);
                }
            }
            out.flush();
            if(lengthOfFile == -1){//文件大小未定
                
            }else{
                if(lengthOfFile == currentSize){//长度一致
                    
                }else{
                    // This GnException is caught just below like any other failure, so the caller
                    // receives the generic network message rather than this text.
                    throw new GnException("下载的数据长度和获取到的长度不一致");
                }
            }
            result = true;
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
            /**
             * 需要进行回滚——删除已经下载到本地的文件
             */
            try{
                applicationPathFile.delete();
            }catch(Exception e2){
                e2.printStackTrace();
            }
            String errorMessage = "网络异常，无法连接下载服务器";
            if(e instanceof MalformedURLException){//获取apk下载地址失败
                errorMessage = "无法获取下载地址";
            }else if(e instanceof SocketException){
                errorMessage = "网络异常，无法连接下载服务器";
            }else if(e instanceof SocketTimeoutException ){
                errorMessage = "网络异常，无法连接下载服务器";
            }
            // Replaces the original exception with one of the two user-facing messages; the cause
            // is only printed above.
            throw new GnException(errorMessage);
        }
        finally{
            GnCommonUtil.closeIOStream(in, out);
            GnCommonUtil.disconnectHttpURLConnection(urlConnection);
         }
         return result;
    }
    
}
