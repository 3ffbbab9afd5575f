/*
 * Caches videos for playback through a local HTTP proxy. getProxyUrl returns a cached file
 * directly. Otherwise it starts a loopback server socket on the first call and returns a URL that
 * points to it. Each connection is handled on its own thread by serve. serve forwards the request
 * to the origin and streams the reply back. A full 200 response is also written to a temporary
 * file and moved into the cache when it is complete. After each newly cached file, trimCache
 * deletes the least recently played entries to stay within the count and size limits.
 */
package com.evbelor.student.videopreload;

import com.evbelor.student.okgo.BackendInterceptor;
import com.evbelor.student.util.PathHelper;
import com.um.pub.util.MD5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

/**
 * Local caching proxy for videos: the player gets a 127.0.0.1 URL; the proxy fetches from the origin (through the
 * backend setting, see BackendInterceptor) and,
 * when it passed the whole file, keeps it in the cache (maxCacheLength bytes, maxFileCount files), from
 * which later plays are served.
 */
public class VideoProxyHelper {
    /**
     * Request path prefix. The origin URL follows it, URL-encoded, and serve strips it back off.
     */
    private static final String PATH = "/?url=";
    private static final VideoProxyHelper instance = new VideoProxyHelper();
    /**
     * Defaults of 500 MB and 50 files. setBuildConfig can replace them.
     */
    private long maxCacheLength = 500L * 1024 * 1024;
    private int maxFileCount = 50;
    private ServerSocket server;

    public static VideoProxyHelper getInstance() {
        return instance;
    }

    /**
     * Both keys must be present and hold Numbers, because each value is cast and unboxed directly.
     */
    public void setBuildConfig(Map<String, Object> config) {
        maxCacheLength = ((Number) config.get("maxCacheLength")).longValue();
        maxFileCount = ((Number) config.get("maxFileCount")).intValue();
    }

    /** The cached file when the video was fetched whole before, otherwise the proxy's URL for it. */
    public synchronized String getProxyUrl(VideoPreLoadModel model) {
        // The method is synchronized, so concurrent callers can't start two server sockets.
        String url = model.getUrl();
        File cached = cacheFile(url);
        if (cached.exists()) {
            // A cache hit updates the file's timestamp, and trimCache treats that as the last play
            // when choosing which files to drop.
            cached.setLastModified(System.currentTimeMillis());
            return cached.getAbsolutePath();
        }
        try {
            if (server == null) {
                server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
                Thread accept = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop();
                    }
                }, "VideoProxy");
                // Marked as a daemon thread, so the accept loop does not keep the process alive.
                accept.setDaemon(true);
                accept.start();
            }
            return "http://127.0.0.1:" + server.getLocalPort() + PATH + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // If the proxy can't start, the caller gets the origin URL back and the player loads
            // the video directly.
            return url;
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                // Runs until accept throws, for example when the socket is closed. Each client is
                // handled on its own thread, so a slow download does not block other requests.
                final Socket client = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void serve(Socket client) {
        File tmp = null;
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // The request line has the form "GET /?url=... HTTP/1.1", so the second
            // space-separated token is the target.
            String target = in.readLine().split(" ")[1];
            String range = null;
            String line;
            // Reads headers up to the blank line that ends them. Only Range is kept, matched
            // without regard to case, so the player can seek.
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            String url = URLDecoder.decode(target.substring(PATH.length()), "UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(BackendInterceptor.rewrite(url)).openConnection();
            if (range != null) {
                // Passing Range on means the origin can answer 206 with the asked bytes, and that
                // reply is relayed unchanged.
                conn.setRequestProperty("Range", range);
            }
            int code = conn.getResponseCode();
            StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + conn.getResponseMessage() + "\r\n");
            // Only these four headers are copied from the origin. Connection: close is added
            // because each socket carries exactly one response.
            for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                if (conn.getHeaderField(name) != null) {
                    head.append(name).append(": ").append(conn.getHeaderField(name)).append("\r\n");
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes("UTF-8"));
            File cached = cacheFile(url);
            // Only a 200 reply carries the whole file, so only 200 is teed into the cache. A 206
            // partial reply is relayed but not stored.
            if (code == 200) {
                // The temporary name includes the thread id, so two concurrent fetches of the same
                // URL write to different files.
                tmp = new File(cached.getPath() + "." + Thread.currentThread().getId() + ".tmp");
            }
            // Responses of 400 and above are read from the error stream. If that stream is null,
            // only the headers go out.
            try (InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                 OutputStream file = tmp != null ? new FileOutputStream(tmp) : null) {
                byte[] buf = new byte[8192];
                int n;
                while (body != null && (n = body.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    if (file != null) {
                        file.write(buf, 0, n);
                    }
                }
            }
            // This is reached only when the body was copied to its end without an exception. A
            // player that disconnects early makes the write throw, so a partial file never takes
            // the cache name.
            if (tmp != null && tmp.renameTo(cached)) {
                trimCache(cached.getParentFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (tmp != null) {
                // After a successful rename, the temporary file no longer exists and this delete
                // does nothing. Otherwise it removes the partial copy.
                tmp.delete();
            }
        }
    }

    /** Drops the least recently played files until both limits hold. */
    private synchronized void trimCache(File dir) {
        // Files still being written (.tmp) are left out, so they are neither counted nor deleted.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                return !f.getName().endsWith(".tmp");
            }
        });
        // Sorted oldest timestamp first. Timestamps are set when a file is cached or played from
        // the cache.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Deletes from the oldest while either limit is exceeded. For example, 52 files with a
        // limit of 50 lose the two oldest, and more go if the total size is still over
        // maxCacheLength.
        for (int i = 0; i < files.length && (files.length - i > maxFileCount || total > maxCacheLength); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Names the file by the MD5 of the origin URL, so the same URL always maps to the same cache
     * entry. The folder is created on demand.
     */
    private File cacheFile(String url) {
        File dir = new File(PathHelper.getCacheDir(), "video");
        dir.mkdirs();
        return new File(dir, MD5Util.MD5Encode(url));
    }
}
