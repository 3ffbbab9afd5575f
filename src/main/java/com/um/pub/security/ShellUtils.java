package com.um.pub.security;

import java.io.DataOutputStream;

/**
 * Runs one shell command, as root through COMMAND when isRoot, and returns its exit code (-1 when it cannot run).
 */
public class ShellUtils {
    private static String COMMAND = "su";

    public static void setCOMMAND(String command) {
        COMMAND = command;
    }

    public static int execCommand(String command, boolean isRoot) {
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? COMMAND : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();
            return process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
