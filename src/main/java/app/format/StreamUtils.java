/*
 * Reads input streams into byte arrays or strings through a 4 KiB copy loop, and closes streams
 * while ignoring close errors. None of the read or copy methods close the streams they are given,
 * so the caller remains responsible for closing them.
 */
package app.format;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copyStream(inputStream, buffer);
        return buffer.toByteArray();
    }

    public static void copyStream(InputStream inputStream,
                                  OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024 * 4];
        int bytesRead;
        // read returns -1 at end of stream, which ends the loop. Each chunk is written only up to
        // bytesRead.
        while ((bytesRead = inputStream.read(buffer)) > 0) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    public static String readString(InputStream inputStream) throws IOException {
        // Decodes the bytes with the platform default charset.
        return new String(readAllBytes(inputStream));
    }

    public static void closeQuietly(InputStream inputStream) {
        // A null stream is allowed, so this can be called in cleanup before the stream was ever
        // opened.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // Ignore closing exception
            }
        }
    }
}
