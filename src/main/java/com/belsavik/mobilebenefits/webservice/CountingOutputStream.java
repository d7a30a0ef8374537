package com.belsavik.mobilebenefits.webservice;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Progress-aware output stream. May be safely used from another thread while writes are occurring.
 *
 * Useful for displaying progress dialog for upload operations. Example:
 *
 *     OutputStream raw = connection.getOutputStream();
 *     OutputStream output = new CountingOutputStream(raw, bytesWritten -> updateProgress(bytesWritten));
 *     someNonInputStreamWriteMethod(output);
 *     output.flush();
 *     output.close();
 */
class CountingOutputStream extends OutputStream {
    private final OutputStream out;
    private final ByteCountListener listener;
    /**
     * Volatile so another thread reading progress sees the latest total. Only the writing thread
     * updates it, so the non-atomic add is enough.
     */
    private volatile long bytesWritten = 0;

    public CountingOutputStream(OutputStream output, ByteCountListener listener) {
        out = output;
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The count is raised only after the underlying write returns, so a write that throws is
        // never counted.
        out.write(oneByte);
        bytesWritten += 1;
        if (listener != null) {
            // The listener runs on the writing thread, once per write call.
            listener.onBytesWritten(bytesWritten);
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        out.write(buffer);
        bytesWritten += buffer.length;
        if (listener != null) {
            listener.onBytesWritten(bytesWritten);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
        bytesWritten += count;
        if (listener != null) {
            listener.onBytesWritten(bytesWritten);
        }
    }
}
