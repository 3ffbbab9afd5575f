/*
 * Declares four single-method callback interfaces, each handed the FmlPlayer that raised it; the
 * error callback also gets an int code, and the download callback gets a ByteBuffer with a size.
 */
package com.seldatra.audiolibrary;

import java.nio.ByteBuffer;

public class PlayerListener {
    public interface OnPreparedListener {
        void OnPrepared(FmlPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(FmlPlayer mp);
    }
    public interface OnErrorListener {
        void onError(FmlPlayer mp, int what);
    }
    public interface OnDownloadedListener {
        void onDownloaded(FmlPlayer mp, ByteBuffer buffer, int size);
    }
}
