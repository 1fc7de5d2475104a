package com.obtatec.gsp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obtatec.gsp.util.GnCommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 把下载目录中的apk以content://<authority>/apk/<文件名>只读地交给安装器
 */
public class FileProvider extends ContentProvider {
    private static final String PATH_APK = "apk";

    private static File getRoot(Context context) {
        return GnCommonUtil.getDownloadAppPath(context, null).getParentFile();
    }

    /**
     * 文件不在下载目录中时返回null
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        try {
            // Both paths are made canonical so links and ".." segments resolve before the
            // comparison; a file in a subfolder of the root has a different parent and gets null.
            File root = getRoot(context).getCanonicalFile();
            File target = file.getCanonicalFile();
            if (!root.equals(target.getParentFile())) {
                return null;
            }
            return new Uri.Builder().scheme("content").authority(authority).appendPath(PATH_APK)
                    .appendPath(target.getName()).build();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (uri.getPathSegments().size() != 2 || !PATH_APK.equals(uri.getPathSegments().get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        // Taking getName of the last segment drops any directory part, so the opened file always
        // lies in the root; the requested mode is ignored and the file opens read-only.
        File file = new File(getRoot(getContext()), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
