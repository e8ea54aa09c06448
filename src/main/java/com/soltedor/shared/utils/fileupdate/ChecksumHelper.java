package com.soltedor.shared.utils.fileupdate;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;

/**
 * Checksums of files compared against the server's *.crc lists.
 */
public final class ChecksumHelper {

    private ChecksumHelper() {}

    /**
     * CRC-32 (java.util.zip, the zip/PNG polynomial) of the whole file, as 8 lower-case hex digits
     * with leading zeros: an empty file gives "00000000", the bytes "123456789" give "cbf43926".
     * The *.crc files must hold the same form; callers compare ignoring case.
     *
     * @throws IOException when the file is missing or cannot be read
     */
    public static String getFileChecksum(File file) throws Exception {
        CRC32 crc = new CRC32();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                crc.update(buffer, 0, read);
            }
        }
        return String.format("%08x", crc.getValue());
    }
}
