/*
 * File helpers that take string paths and report the result as a boolean instead of throwing.
 * Paths that StringUtils.isSpace rejects fail at once. deleteDir walks the tree depth-first
 * through its private overload, and copyFile streams bytes in 8 KB chunks.
 */
package com.belrorel.souge.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String filePath) {
        return !StringUtils.isSpace(filePath) && new File(filePath).exists();
    }

    /**
     * 删除目录及其中全部内容；目录不存在也算成功
     */
    public static boolean deleteDir(String dirPath) {
        if (StringUtils.isSpace(dirPath)) {
            return false;
        }
        return deleteDir(new File(dirPath));
    }

    /**
     * Stops at the first entry it cannot delete and returns false, so entries already deleted stay
     * gone. A path that names a regular file returns false and is left in place.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error; the method then goes straight to deleting the
        // directory itself.
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() ? !deleteDir(f) : !f.delete()) {
                    return false;
                }
            }
        }
        // Succeeds only if every child above was removed, because a directory must be empty to be
        // deleted.
        return dir.delete();
    }

    /**
     * 复制文件，目标所在目录不存在时创建，已有的目标文件被覆盖
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (StringUtils.isSpace(srcPath) || StringUtils.isSpace(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        // Copying a file onto its own path is refused, because opening the output would truncate
        // the source.
        if (!src.isFile() || src.equals(dest)) {
            return false;
        }
        File parent = dest.getParentFile();
        // Missing parent directories are created first; if mkdirs fails, the copy is abandoned.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // Opening dest truncates any existing file, and both streams are closed on every exit
        // path.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            // After a failure partway through, dest may hold a partial copy.
            return false;
        }
    }
}
