/*
 * Concatenates files byte for byte into one destination, replacing whatever the destination held,
 * and skips any source that does not exist.
 */
package com.nordadex.android.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class IoHelper {

    public static void append(File[] sources, File dst) throws IOException {
        if (dst.exists() && !dst.delete()) {
            throw new IOException("Failed to delete destination file: " + dst.getAbsolutePath());
        }
        // This is the write offset in dst, and it advances by each source's size so the sources
        // land back to back in array order.
        long startPosition = 0;
        try (FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            for (File sourceFile : sources) {
                if (sourceFile.exists()) {
                    try (FileChannel inChannel = new FileInputStream(sourceFile).getChannel()) {
                        long cnt = inChannel.size();
                        outChannel.transferFrom(inChannel, startPosition, cnt);
                        startPosition += cnt;
                    }
                }
            }
        }
    }
}
