package com.evvavio.aceurcards.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive, each under its own file name.
 */
public class ZipCreator {
    private static final String TAG = "ZipCreator";

    /**
     * Writes every existing file of paths into zip. Returns 1 on success and 0 when writing fails.
     */
    public int zip(List<String> paths, File zip) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
            return 1;
        } catch (IOException e) {
            Log.e(TAG, "Zip failed: " + e);
            return 0;
        }
    }
}
