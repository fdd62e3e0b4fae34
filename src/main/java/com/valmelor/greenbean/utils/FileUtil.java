/*
 * Saves HTTP response bodies into files/download in the app's private storage and finds them again
 * by how their names end. Both methods go through getDownloadDir, which creates the directory on
 * first use, so a saved file and a later lookup always use the same place.
 */
package com.valmelor.greenbean.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc   : 文件工具类。下载的文件都保存在应用私有目录 files/download 下，
 * getFile 按后缀在同一目录中查找，所以 saveNetworkFileToLocal(.., "OtaFirmware.hex") 保存的文件
 * 能被 getFile(.., ".hex") 找到。
 */
public class FileUtil {

    private static final String DOWNLOAD_DIR = "download";

    private FileUtil() {
    }

    private static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            // The result of mkdirs is not checked. If it fails, the write below ends in an
            // IOException and listFiles returns null, and both are handled.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 把网络响应体保存为下载目录中的文件，同名文件被覆盖
     *
     * @return 保存成功返回 true
     */
    public static boolean saveNetworkFileToLocal(Context context, Response response, String fileName) {
        ResponseBody body = response.body();
        if (body == null) {
            return false;
        }
        File file = new File(getDownloadDir(context), fileName);
        // Both streams close automatically, also on failure. The body is copied in 4 KB chunks, so
        // the whole file is never held in memory.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e("保存文件失败：" + e);
            // A failed download is deleted so getFile cannot later pick up a partly written file.
            file.delete();
            return false;
        }
    }

    /**
     * 在下载目录中查找以 suffix 结尾的文件（最近修改的优先）
     *
     * @return 没有找到时返回 null
     */
    public static File getFile(Context context, String suffix) {
        File[] files = getDownloadDir(context).listFiles();
        if (files == null) {
            return null;
        }
        File result = null;
        for (File file : files) {
            // Among matching files the one modified last wins. On a tie the earlier one in the
            // listing stays, and listFiles gives no fixed order.
            if (file.isFile() && file.getName().endsWith(suffix)
                    && (result == null || file.lastModified() > result.lastModified())) {
                result = file;
            }
        }
        return result;
    }
}
