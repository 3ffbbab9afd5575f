/*
 * Static, mutable HTTP timeouts (10000 connect, 15000 read) shared process-wide.
 */
package com.um.pub.config;

public class NetConfig {
    public static int HttpConnectionTimeout = 10000;
    public static int HttpReadTimeout = 15000;
}
