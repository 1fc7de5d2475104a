/*
 * Downloads one URL into savePath + fileName as a resumable Runnable, keeping a DownloadInfo
 * record in the DownloadManager so that a later run can continue from the saved byte count. run
 * enters doDownload, which reads the saved record and trims the resume point to the real file
 * size. It then sends a GET with a Range header from that offset and copies the body into a
 * RandomAccessFile, saving progress about every 50 KB. Failed attempts go to handleError, which
 * reruns doDownload until a lifetime limit and then reports onError. The volatile state field is
 * shared with other threads: cancel or setState can change it while the copy loop checks it
 * between reads, and listeners are called on the thread running the task.
 */
package com.obtatec.gameservice.download;

import android.text.TextUtils;

import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gameservice.utils.resource.ConfigKeys;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private static final int connectTimeout = 10000;// 下载时连接超时大小
    private static final int readTimeout = 8000;// 下载时读取超时大小
    private static final int BufferSize = 2048;// 下载时读取的缓冲区大小
    /**
     * Each doDownload attempt opens this file anew and closes it in its finally block; handleError
     * also closes it before a retry replaces it.
     */
    private RandomAccessFile outputFile;
    // 每下载50KB才保存一次下载进度,避免频繁写入，影响性能
    private int saveInterval = 1024 * 50;
    /**
     * These values are written into DownloadInfo through setState and read back by createFromInfo,
     * so changing one changes how saved records are read.
     */
    public static final int INIT = -1; // 下载初始化
    private static final int START = 0; // 下载开始
    private static final int CONNECT = 1; // 下载连接
    private static final int DOWNLOADING = 2; // 下载中
    private static final int STOP = 6; // 下载停止
    private static final int CANCELED = 3; // 下载取消
    private static final int ERROR = 4; // 下载错误
    private static final int FINISHED = 5; // 下载完成
    /**
     * Volatile because cancel or setState may run on another thread while the copy loop polls this
     * value between reads.
     */
    private volatile int state = INIT;
    private String taskId;// 下载任务id
    private String url;
    private String fileName;
    private String savePath;
    private long totalLength;// 下载文件的总长度
    private long downloadedLength;// 已下载的文件长度
    private int retryCount = 0;// 重试次数
    private DownloadInfo downloadInfo;
    private DownloadManager downloadManager;
    /**
     * Kept as a field so that handleError can disconnect it before a retry opens a new connection.
     */
    private HttpURLConnection connection = null;
    /**
     * The notify methods walk this list in order on the thread running the task.
     */
    private List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();

    @Override
    public void run() {
        doDownload();
    }

    /**
     * Each catch block returns after handleError, so only attempts that get through the try block
     * reach the final state checks at the end. The finally block runs in both cases, saving
     * downloadedLength and closing the stream, file and connection.
     */
    private void doDownload() {
        // A task stopped or cancelled before it starts returns here without notifying any listener.
        if (state == STOP || state == CANCELED) {
            return;
        }
        // Set on every call, so each retry started by handleError reports onStart again.
        state = START;
        notifyStart();
        BufferedInputStream bufferedInputStream = null;
        InputStream netInputStream = null;
        try {
            // A record returned here replaces any DownloadInfo given through setDownloadInfo; when
            // none is returned, the task starts without a saved record.
            downloadInfo = downloadManager.getDownloadInfo(taskId);
            // 创建保存路径
            createSaveDir();
            // Mode rwd writes each content update synchronously to the device; opening creates a
            // missing file and keeps the bytes of an existing one.
            outputFile = new RandomAccessFile(savePath + fileName, "rwd");
            if (downloadInfo != null) {// 处于断点下载状态
                downloadedLength = downloadInfo.getDownloadedLength();
                totalLength = downloadInfo.getTotalLength();
            }
            // The resume point never passes what is on disk: a record of 300000 bytes with a
            // 250000-byte file resumes at 250000.
            if (outputFile.length() < downloadedLength) {
                downloadedLength = outputFile.length();
            }
            // A non-empty file at least totalLength long counts as complete without any request.
            // With no saved record or an unknown total, the file is downloaded again.
            if (outputFile.length() != 0) {
                if (totalLength > 0 && totalLength <= outputFile.length()) {
                    state = FINISHED;
                    // A file longer than the recorded total makes the file size both the total and
                    // the downloaded length.
                    downloadedLength = totalLength = outputFile.length();
                    downloadInfo = new DownloadInfo(taskId, totalLength, totalLength, url, savePath, fileName, state);
                    downloadManager.addDownloadInfo(downloadInfo);
                    notifyComplete();
                    return;
                }
            }
            state = CONNECT;
            notifyConnect();
            URL downloadURL = new URL(url);
            if (downloadURL.getProtocol().equalsIgnoreCase("https")) {
                connection = (HttpsURLConnection) downloadURL.openConnection();
            } else {
                connection = (HttpURLConnection) downloadURL.openConnection();
            }
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // A resume from 250000 sends bytes=250000-, and a fresh download sends bytes=0-.
            connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-"); // 断点续传
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept-Language", "zh-CN");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Asking for identity keeps the body unencoded, so the bytes written and the reported
            // length describe the same data.
            connection.setRequestProperty("Accept-Encoding", "identity");
            int responseCode = connection.getResponseCode();
            // Only 200 or 206 with a non-HTML content type continues; String.valueOf turns a
            // missing type into the text null, which passes. Any other answer counts as one
            // failure with code -2.
            if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) && !String.valueOf(connection.getContentType()).startsWith("text/html")) {
            } else {
                retryCount++;
                state = ERROR;
                handleError(-2, AppUtils.getString(ConfigKeys.NETWORK_ERROR));
                return;
            }
            // When this is null nothing is copied and state stays CONNECT.
            if (connection.getContent() != null) {
                state = DOWNLOADING;
                // The server's length is used only when the total is unknown or smaller than what
                // is already saved.
                if (totalLength <= 0 || totalLength < downloadedLength) {
                    totalLength = connection.getContentLengthLong();
                    // A 206 answer's length counts only the bytes from downloadedLength on.
                    if (totalLength > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        totalLength += downloadedLength;
                    }
                    if (downloadInfo != null) {
                        downloadInfo.setTotalLength(totalLength);
                        downloadManager.updateDownloadInfo(downloadInfo);
                    }
                }
                // Without Content-Range the body is taken to start at byte 0, so the partial file
                // is deleted and writing restarts from the beginning.
                String header = connection.getHeaderField("Content-Range");
                if (TextUtils.isEmpty(header)) {
                    outputFile.close();
                    FileUtils.deleteFile(new File(savePath + fileName));
                    outputFile = new RandomAccessFile(savePath + fileName, "rwd");
                    downloadedLength = 0;
                }
                outputFile.seek(downloadedLength);
                netInputStream = connection.getInputStream();
                bufferedInputStream = new BufferedInputStream(netInputStream);
                byte[] buffer = new byte[BufferSize];
                int downloadedLenDelta = 0;
                int len = 0;
                // A first download gets a record with zero bytes downloaded before any data is
                // written.
                if (downloadInfo == null) { // 不处于断点下载状态,重头开始下载
                    downloadInfo = new DownloadInfo(taskId, totalLength, 0L, url, savePath, fileName, state);
                    downloadManager.addDownloadInfo(downloadInfo);
                }
                // read returns -1 at end of stream. A stop or cancel seen after a read drops that
                // buffer, so up to 2048 bytes read are never written.
                while ((len = bufferedInputStream.read(buffer)) > 0) {
                    if (state == CANCELED || state == STOP) {
                        break;
                    }
                    outputFile.write(buffer, 0, len);
                    downloadedLength += len;
                    downloadedLenDelta += len;
                    // After 25 full reads of 2048 bytes the delta reaches 51200, so progress is
                    // saved and reported and the delta resets; shorter reads take more loops.
                    if (downloadedLenDelta >= saveInterval) {
                        downloadInfo.setDownloadedLength(downloadedLength);
                        downloadManager.updateDownloadInfo(downloadInfo);
                        notifyProgress();
                        downloadedLenDelta = 0;
                    }
                }
                // The final count is saved and reported once more, whether the loop ended at end
                // of stream or by stop or cancel.
                downloadInfo.setDownloadedLength(downloadedLength);
                downloadManager.updateDownloadInfo(downloadInfo);
                notifyProgress();
            }
        } catch (FileNotFoundException e) {
            retryCount++;
            state = ERROR;
            handleError(-1, AppUtils.getString(ConfigKeys.DOWNLOAD_FAILED));
            Logger.error(TAG, Logger.getCallerInfo(), e);
            return;
        } catch (SocketTimeoutException e) {
            retryCount++;
            state = ERROR;
            handleError(-3, AppUtils.getString(ConfigKeys.NETWORK_ERROR));
            Logger.error(TAG, Logger.getCallerInfo(), e);
            return;
        } catch (IOException e) {
            retryCount++;
            state = ERROR;
            handleError(-2, AppUtils.getString(ConfigKeys.DOWNLOAD_FAILED));
            Logger.error(TAG, Logger.getCallerInfo(), e);
            return;
        } catch (Exception e) {
            retryCount++;
            state = ERROR;
            Logger.error(TAG, Logger.getCallerInfo(), e);
            handleError(-4, AppUtils.getString(ConfigKeys.DOWNLOAD_FAILED));
            return;
        } finally {
            if (downloadInfo != null) {
                downloadInfo.setDownloadedLength(downloadedLength);
                downloadManager.updateDownloadInfo(downloadInfo);
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, Logger.getCallerInfo(), e);
                }
            }
            if (netInputStream != null) {
                try {
                    netInputStream.close();
                } catch (IOException e) {
                    Logger.error(TAG, Logger.getCallerInfo(), e);
                }
            }
            if (outputFile != null) {
                try {
                    outputFile.close();
                } catch (IOException e) {
                    Logger.error(TAG, Logger.getCallerInfo(), e);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Completion is judged by length; with an unknown total the end of the stream completes
        // the file. A stream that ends short of a known total counts as a failed attempt.
        if (state == DOWNLOADING && totalLength <= 0) {
            totalLength = downloadedLength;
            downloadInfo.setTotalLength(totalLength);
        }
        // A stopped or cancelled run whose lengths happen to match also ends as FINISHED.
        if (totalLength == downloadedLength) {
            state = FINISHED;
        } else if (state == DOWNLOADING) {
            retryCount++;
            state = ERROR;
        }
        // The final state is saved in the record, so createFromInfo can rebuild the task in that
        // state.
        downloadInfo.setState(state);
        downloadManager.updateDownloadInfo(downloadInfo);
        switch (state) {
            case ERROR:
                handleError(-2, AppUtils.getString(ConfigKeys.DOWNLOAD_FAILED));
                break;
            case FINISHED:
                notifyComplete();
                break;
            case CANCELED:
                // Cancelling removes the saved record as well as the partial file, so a new run
                // starts from zero.
                downloadManager.deleteDownloadInfo(downloadInfo.getTaskId());
                File file = new File(savePath + fileName);
                if (file.exists()) {
                    FileUtils.deleteFile(file);
                }
                notifyRemove();
                break;
            case STOP:
                notifyStop();
                break;
            default:
                break;
        }
    }

    private void createSaveDir() {
        FileUtils.makeDirs(new File(savePath));
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Gives a percentage as a float: 512000 of 2048000 bytes gives 25.0, and a zero total gives 0
     * instead of Infinity or NaN.
     */
    public float getProgress() {
        return totalLength == 0 ? 0 : downloadedLength * 100.0f / totalLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Only sets the flag and deletes the file. A running copy loop sees the flag after its next
     * read, and doDownload then deletes the record and file and calls onRemove.
     */
    public void cancel() {
        setState(DownloadTask.CANCELED);
        FileUtils.deleteFile(new File(savePath + fileName));
    }

    private void notifyStart() {
        for (DownloadListener2 listener : listeners) {
            listener.onStart(this);
        }
    }

    private void notifyConnect() {
        for (DownloadListener2 listener : listeners) {
            listener.onConnect(this);
        }
    }

    private void notifyProgress() {
        for (DownloadListener2 listener : listeners) {
            listener.onProgress(this);
        }
    }

    private void notifyComplete() {
        for (DownloadListener2 listener : listeners) {
            listener.onComplete(this);
        }
    }

    private void notifyStop() {
        for (DownloadListener2 listener : listeners) {
            listener.onStop(this);
        }
    }

    private void notifyRemove() {
        for (DownloadListener2 listener : listeners) {
            listener.onRemove(this);
        }
    }

    /**
     * Retries by calling doDownload again on the same thread, so the stack grows with each retry.
     * retryCount only grows here and is never reset, so the limit covers the whole life of the
     * task: failures 1 to 4 retry, and the fifth is reported through onError. The failed attempt's
     * file and connection are released first, as the retry replaces both fields.
     */
    private void handleError(int errorCode, String msg) {
        if (retryCount < 5) {
            try {
                if (outputFile != null) {
                    outputFile.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, Logger.getCallerInfo(), e);
            }
            if (connection != null) {
                connection.disconnect();
            }
            doDownload();
        } else {
            for (DownloadListener2 listener : listeners) {
                listener.onError(this, errorCode, msg);
            }
        }
    }

    /**
     * Listeners are not removed and are called in the order they were added.
     */
    public void addListener(DownloadListener2 listerner) {
        this.listeners.add(listerner);
    }

    /**
     * Two tasks are equal when both taskId and url match, with null equal only to null.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        DownloadTask task = (DownloadTask) object;
        if (taskId != null ? !taskId.equals(task.taskId) : task.taskId != null) {
            return false;
        }
        return !( url != null ? !url.equals(task.url) : task.url != null );
    }

    /**
     * Returns the same value for every task, so equal tasks always share a hash code as equals
     * requires.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Rebuilds a task from a saved record, including its state: a record saved as STOP or CANCELED
     * gives a task whose run returns at once without notifying listeners.
     */
    public static DownloadTask createFromInfo(DownloadInfo info) {
        DownloadTask task = new DownloadTask();
        task.setState(info.getState());
        task.setTaskId(info.getTaskId());
        task.setUrl(info.getUrl());
        task.setFileName(info.getFileName());
        task.setSavePath(info.getSavePath());
        task.setDownloadedLength(info.getDownloadedLength());
        task.setDownloadInfo(info);
        task.setTotalLength(info.getTotalLength());
        return task;
    }

}
