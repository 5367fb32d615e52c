// Stand-in for the MiPush SDK (com.xiaomi), which no registry serves: own code written from its callers.
package com.xiaomi.push.log;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the MiPush SDK log collector (the SDK is not served). It gathers the log files
 * written between two dates into one file, up to a size limit.
 */
class a {

    /** 日志目录，位于应用外部文件目录下 */
    static final String LOG_DIR = "MiPushLog";

    /** 合并文件的最大字节数 */
    private int limit = 2 * 1024 * 1024;

    a() {
    }

    /**
     * 设置合并文件的最大字节数
     */
    void a(int limit) {
        this.limit = limit;
    }

    /**
     * Writes every log file whose last change lies between start and end (both included), oldest
     * first, into one file in dir. Writing stops when the limit is reached. Returns null when no
     * file matches or the file cannot be written.
     */
    File a(Context context, Date start, Date end, File dir) {
        File logDir = new File(context.getExternalFilesDir(null), LOG_DIR);
        File[] files = logDir.listFiles();
        if (files == null) {
            return null;
        }
        List<File> picked = new ArrayList<File>();
        for (File f : files) {
            long t = f.lastModified();
            if (f.isFile() && t >= start.getTime() && t <= end.getTime()) {
                picked.add(f);
            }
        }
        if (picked.isEmpty()) {
            return null;
        }
        File[] sorted = picked.toArray(new File[picked.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                return Long.compare(x.lastModified(), y.lastModified());
            }
        });

        File out = new File(dir, "log_" + start.getTime() + "_" + end.getTime() + ".txt");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            int left = limit;
            byte[] buf = new byte[8192];
            for (File f : sorted) {
                if (left <= 0) {
                    break;
                }
                InputStream is = new FileInputStream(f);
                try {
                    int n;
                    while (left > 0 && (n = is.read(buf, 0, Math.min(buf.length, left))) > 0) {
                        os.write(buf, 0, n);
                        left -= n;
                    }
                } finally {
                    is.close();
                }
            }
            return out;
        } catch (IOException e) {
            out.delete();
            return null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
