/*
 * Returns a per-installation id. The first call writes a random UUID string to a file named
 * INSTALLATION in the app's files dir; every call then reads that whole file back, so the id lasts
 * as long as the file.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id made once for the installation, kept in the app's files dir.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized on the class, so two concurrent first calls in one process cannot each write a
     * different UUID.
     */
    public synchronized static String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes());
                out.close();
            }
            RandomAccessFile in = new RandomAccessFile(installation, "r");
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            in.close();
            return new String(bytes);
        } catch (IOException e) {
            // I/O failures come out unchecked, so callers declare nothing.
            throw new RuntimeException(e);
        }
    }
}
