/*
 * Starts su, or the command set through setCOMMAND, or else plain sh. It writes the command
 * followed by exit to the shell's standard input and then waits for the exit code. The output and
 * error streams are read on background threads so the process cannot block on full pipes. Any
 * exception yields -1.
 */
package com.um.pub.security;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs one shell command, as root through COMMAND when isRoot, and returns its exit code (-1 when it cannot run).
 */
public class ShellUtils {
    /**
     * The shell started when isRoot is true; setCOMMAND replaces it for every later call.
     */
    private static String COMMAND = "su";

    public static void setCOMMAND(String command) {
        COMMAND = command;
    }

    public static int execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? COMMAND : "sh");
            // Both streams are drained before the command is written, so a chatty command cannot
            // fill a pipe and stall waitFor.
            drain(process.getInputStream());
            drain(process.getErrorStream());
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            // The trailing exit ends the shell after the command, so waitFor can return.
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static void drain(final InputStream in) {
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    while (in.read(buf) != -1) {
                    }
                } catch (IOException ignored) {
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }.start();
    }
}
