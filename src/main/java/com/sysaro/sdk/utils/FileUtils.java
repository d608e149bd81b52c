/*
 * File helpers that read and write whole UTF-8 text files and delete recursively. deleteFile,
 * deleteDirectory and cleanDirectory call each other to walk a tree depth-first, emptying each
 * directory child by child before removing it. The read and write helpers swallow errors and log
 * them through LogUtils. The delete helpers throw, except deleteQuietly, which returns only a
 * boolean.
 */
package com.sysaro.sdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Returns an empty string for an empty path, a missing file or any read failure, so callers
     * cannot tell these cases from an empty file.
     */
    public static String readFileToString(String file) {
        String result = "";

        if (!TextUtils.isEmpty(file)) {
            File inputFile = new File(file);
            if (inputFile.exists()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(inputFile);
                    // The buffer is sized from available() and filled by one read call, then
                    // decoded as UTF-8.
                    byte[] readBuffer = new byte[fis.available()];
                    fis.read(readBuffer);
                    result = new String(readBuffer, "UTF-8");
                } catch (Exception e) {
                    LogUtils.logInfo("FileUtils", "readStrFromFile exception: " + e.getMessage());
                    result = "";
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return result;
    }

    public static void deleteFile(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                deleteDirectory(file);
            } else {
                // filePresent is false only if the file vanished after the exists check above.
                // Only that case is reported as FileNotFoundException instead of IOException.
                boolean filePresent = file.exists();
                if (!file.delete()) {
                    if (!filePresent) {
                        throw new FileNotFoundException("File does not exist: " + file);
                    }
                    String message =
                            "Unable to delete file: " + file;
                    throw new IOException(message);
                }
            }
        }
    }

    /**
     * A missing directory is a no-op. Otherwise its contents are removed first, because
     * File.delete fails on a non-empty directory.
     */
    public static void deleteDirectory(File directory) throws IOException {
        if (directory.exists()) {
            cleanDirectory(directory);
            if (!directory.delete()) {
                String message =
                        "Unable to delete directory " + directory + ".";
                throw new IOException(message);
            }
        }
    }


    /**
     * Tries every child even after one fails, then rethrows only the last IOException. A missing
     * path or a plain file raises IllegalArgumentException from listFilesOrThrow instead of
     * IOException.
     */
    public static void cleanDirectory(File directory) throws IOException {
        File[] files = listFilesOrThrow(directory);
        IOException exception = null;
        for (File file : files) {
            try {
                deleteFile(file);
            } catch (IOException e) {
                exception = e;
            }
        }
        if (exception != null) throw exception;
    }


    /**
     * Never throws. Null gives false, and a directory's contents are removed as far as possible.
     * The result is the final delete's, which is false if anything inside could not be removed.
     */
    public static boolean deleteQuietly(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                cleanDirectory(file);
            }
        } catch (Exception ignored) {
        }

        try {
            return file.delete();
        } catch (Exception ignored) {
            return false;
        }
    }

    private static File[] listFilesOrThrow(File directory) throws IOException {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
        File[] files = directory.listFiles();
        // listFiles returns null when the directory cannot be read, and that case becomes an
        // IOException.
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }
        return files;
    }

    /**
     * Overwrites the file with the UTF-8 bytes of content. Empty content or an empty path does
     * nothing, so an existing file is left as it is rather than truncated. Failures are only
     * logged, for example a missing parent folder.
     */
    public static void writeStringToFile(String content, String file) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(file)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(file));
                fos.write(content.getBytes("UTF-8"));
                fos.flush();
            } catch (Exception e) {
                LogUtils.logInfo("FileUtils", "saveStrToFile exception: " + e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
