/*
 * Supplies the root path and directory listings for the file browser. getFilesOfDirectory puts a
 * navigation entry at index 0 ahead of the sorted visible children, which is the layout
 * FileExploreAdapter reads.
 */
package com.pelmemex.mobile.reps_mobile_android.explore;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件浏览工具
 */
public class FileExploreUtils {

    /**
     * 浏览的根目录：外部存储根目录
     */
    public static String getRoot() {
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to "/" when no external storage directory is returned.
        return dir != null ? dir.getPath() : "/";
    }

    /**
     * 列出目录内容。第0项是上一级目录（没有上一级时是目录本身），之后是目录里不隐藏的文件，
     * 文件夹在前，按名称排序。path不是可读目录时返回null。
     */
    public static File[] getFilesOfDirectory(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return null;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error or when the directory cannot be read, and that
        // case is handled like a path that is not a directory.
        if (children == null) {
            return null;
        }
        ArrayList<File> list = new ArrayList<File>();
        for (File f : children) {
            if (!f.isHidden()) {
                list.add(f);
            }
        }
        File[] sorted = list.toArray(new File[list.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    // Directories sort before files, and ties compare names ignoring case, so
                    // "A.txt" comes before "b.txt".
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        File parent = dir.getParentFile();
        File[] result = new File[sorted.length + 1];
        // A root directory has no parent, so index 0 repeats the directory itself. The result
        // therefore always has children + 1 entries.
        result[0] = parent != null ? parent : dir;
        System.arraycopy(sorted, 0, result, 1, sorted.length);
        return result;
    }
}
