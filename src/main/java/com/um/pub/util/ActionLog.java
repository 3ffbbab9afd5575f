/*
 * Collects tagged action-log lines in a bounded in-memory queue and writes them in batches to one
 * text file per calendar day. put and putWithMS add a type prefix (putWithMS also adds a
 * millisecond timestamp) and enqueue from any thread. onTaskCall is meant to be called repeatedly:
 * it opens the file once MyTime has a time, switches to a new file when the date-derived path
 * changes, and flushes when enough lines wait or enough time has passed. StopAndOutAciontLogFile
 * flushes, closes and turns logging off, returning the last path. All state is static and shared
 * by these methods.
 */
package com.um.pub.util;

import com.um.pub.port.DeviceContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ActionLog {
    /**
     * Selects the prefix written at the start of each queued line, e.g. "#Exam: ".
     */
    public static enum LogType {
        Fee, Exam, HandAction
    }

    /**
     * Lines waiting to be written; a concurrent queue so put can run on any thread while flushAll
     * drains it under the class lock.
     */
    static Queue<String> logList = new ConcurrentLinkedQueue<String>();

    /**
     * Stores the subject number written into new file headers, then deletes every log file beyond
     * the first 15 of findActionLogFiles' descending name order; e.g. with 20 files, indices 15 to
     * 19 are deleted. If no time is known yet, opening is left to onTaskCall.
     */
    public static void startActionLog(int testSubject) {
        appType = testSubject;
        List<String> list = findActionLogFiles();
        for (int i = 15; i < list.size(); i++) {
            File f = new File(PathHelper.getRootDir() + "/" + list.get(i));
            f.delete();
        }
        if (MyTime.hasTime()) {
            openFile();
        }
    }

    /**
     * 查找目录中日志文件
     */
    public static List<String> findActionLogFiles() {
        List<String> logFiles = new ArrayList<String>();
        File dir = new File(PathHelper.getRootDir());
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith("_actlog.txt")) {
                    logFiles.add(f.getName());
                }
            }
        }
        // Sort then reverse gives descending name order, so the greatest name is at index 0.
        Collections.sort(logFiles);
        Collections.reverse(logFiles);
        return logFiles;
    }

    static String path;
    static FileWriter fw;
    /**
     * Subject written in the header; 2 until startActionLog sets it.
     */
    static int appType = 2;
    /**
     * Set after the first open attempt so onTaskCall does not open again; it stays true after
     * stop.
     */
    static boolean openedFile = false;
    /**
     * MyTime.currentTimeMS of the last successful flush, used by onTaskCall's 3000 ms rule.
     */
    static long lastFlush = 0;

    private static void openFile() {
        // The path comes from today's date, so reopening on the same day appends to the same file.
        path = PathHelper.getActionLogPath(MyTime.toDateString("yyyy-MM-dd",
                MyTime.getMyTimeOrSysMs()));
        try {
            fw = new FileWriter(path, true);
            File f = new File(path);
            // The header is written only when the file is still empty, so a same-day reopen does
            // not repeat it.
            if (f.length() < 1) {
                fw.write("devId:" + DeviceContext.DeviceID + "\r\n");
                fw.write("subject:" + appType + "\r\n");
                fw.write("sysModelVersion:" + SystemUtil.getSystemModel() + "_"
                        + SystemUtil.getSystemVersion() + "\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ErrorHandler.showErrorLong("创建日志文件失败");
        }
        // Set whether or not the open succeeded, so onTaskCall's first branch does not try again.
        openedFile = true;
    }

    /**
     * Same as put, but appends the current MyTime formatted as yyyy-MM-dd_HH:mm:ss.S after a
     * space.
     */
    public static void putWithMS(LogType logType, String data) {
        switch (logType) {
            case Fee:
                data = "#Fee: " + data
                        + " "
                        + MyTime.toDateString("yyyy-MM-dd_HH:mm:ss.S",
                        MyTime.getMyTimeOrSysMs());
                break;
            case Exam:
                data = "#Exam: "
                        + data
                        + " "
                        + MyTime.toDateString("yyyy-MM-dd_HH:mm:ss.S",
                        MyTime.getMyTimeOrSysMs());
                break;
            case HandAction:
                data = "#HandAction: "
                        + data
                        + " "
                        + MyTime.toDateString("yyyy-MM-dd_HH:mm:ss.S",
                        MyTime.getMyTimeOrSysMs());
                break;
        }
        // Once outputLog is false, lines are dropped rather than queued.
        if (outputLog)
            logList.offer(data);
        // Each call removes at most one oldest line, which keeps the queue near 2000 entries when
        // producers are faster than flushing.
        if (logList.size() > 2000) {
            try {
                logList.poll();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adds the type prefix and enqueues the line without a timestamp.
     */
    public static void put(LogType logType, String data) {
        switch (logType) {
            case Fee:
                data = "#Fee: " + data;
                break;
            case Exam:
                data = "#Exam: " + data;
                break;
            case HandAction:
                data = "#HandAction: " + data;
                break;
        }
        if (outputLog)
            logList.offer(data);
        if (logList.size() > 2000) {
            try {
                logList.poll();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Volatile because put reads it without holding the lock that StopAndOutAciontLogFile's
     * callers may hold.
     */
    static volatile boolean outputLog = true;

    /**
     * Order matters. The first call with a known time opens the file. Later calls compare the
     * current path with the one for today's date; if they differ, pending lines go to the old file
     * before it is closed and the new one is opened. Then it flushes if more than 10 lines wait,
     * or if any wait and more than 3000 ms passed; e.g. 5 lines waiting 4000 ms are flushed, but 5
     * lines waiting 1000 ms are held.
     */
    public static synchronized void onTaskCall() {
        if (!openedFile && MyTime.hasTime()) {
            openFile();
        } else if (openedFile && outputLog && MyTime.hasTime() && path != null
                && !path.equals(PathHelper.getActionLogPath(MyTime.toDateString("yyyy-MM-dd",
                MyTime.getMyTimeOrSysMs())))) {
            flushAll();
            stop();
            openFile();
        }
        if (fw != null)
            if (logList.size() > 10
                    || (logList.size() > 0 && MyTime.currentTimeMS() - lastFlush > 3000)) {
                flushAll();
            }
    }

    /**
     * Drains until poll returns null, so lines offered during the drain are written too; a line
     * whose write throws is printed and lost. lastFlush moves only when flush succeeds.
     */
    public static synchronized void flushAll() {
        if (fw != null && outputLog) {
            String data = logList.poll();
            while (data != null) {
                try {
                    fw.write(data + "\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                data = logList.poll();
            }
            try {
                fw.flush();
                lastFlush = MyTime.currentTimeMS();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After this, put queues nothing and flushAll does nothing, because outputLog is false; the
     * writer is closed but not cleared.
     */
    public static String StopAndOutAciontLogFile() {
        flushAll();
        stop();
        outputLog = false;
        return path;
    }

    /**
     * Closes the writer but leaves fw, path and openedFile as they were.
     */
    public static void stop() {
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the file for the given date string and joins its lines with CRLF; if the file is
     * missing or unreadable, returns a message naming the date.
     */
    public static String getActionLogToday(String date) {
        String path = PathHelper.getActionLogPath(date);
        File logFile = new File(path);
        TextReader tr = null;
        try {
            tr = new TextReader(new FileInputStream(logFile));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = tr.readLine()) != null)
                sb.append(line + "\r\n");
            tr.close();
            return sb.toString();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (tr != null) {
                try {
                    tr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "当前无操作日志：" + date;
    }

}
