/*
 * Shows messages as toasts and keeps a crash log on disk. The two show methods post an
 * EventMessage on the EventBus with a toast code and the text, and whichever subscriber handles
 * those codes displays it. The two static synchronized log methods share the class lock, so a read
 * never overlaps an append. Each entry is a timestamp line followed by the message, and the reader
 * returns the whole file.
 */
package com.evbelor.student.util;

import com.evbelor.student.event.EventBusUtils;
import com.evbelor.student.event.EventCode;
import com.evbelor.student.event.EventMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Toasts through the EventBus (1001 short, 1002 long) and the crash log at root/crash.txt.
 */
public class ErrorHandler {

    /**
     * Only posts the event, so it can be called from any thread; the subscriber decides where the
     * toast is shown.
     */
    public static void showError(String msg) {
        EventBusUtils.post(new EventMessage<String>(EventCode.event_show_toast, msg));
    }

    public static void showErrorLong(String msg) {
        EventBusUtils.post(new EventMessage<String>(EventCode.event_show_toast_long, msg));
    }

    private static File crashFile() {
        return new File(PathHelper.getRootDir() + "/crash.txt");
    }

    /** Appends a dated entry to the crash log. */
    public static synchronized void writeLogDirectly(String msg) {
        // Each entry begins with the local time, for example "2024-01-05 14:03:22", and then the
        // message on the next line.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // The true flag opens in append mode, so earlier entries stay and the file is created on
        // the first write.
        try (OutputStream os = new FileOutputStream(crashFile(), true)) {
            os.write((time + "\n" + msg + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The whole crash log, or "" when there is none. */
    public static synchronized String readCrashLog() {
        File file = crashFile();
        if (!file.isFile()) {
            return "";
        }
        // The buffer is sized to the file length at this moment.
        byte[] data = new byte[(int) file.length()];
        try (InputStream is = new FileInputStream(file)) {
            int n = 0;
            // One read call may return fewer bytes than asked, so the loop keeps reading until the
            // buffer is full or the stream ends.
            while (n < data.length) {
                int r = is.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            // Only the n bytes actually read are decoded, so a file that shrank during the read
            // gives a shorter string rather than trailing zero bytes.
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
