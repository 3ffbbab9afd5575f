// A small working replacement of the trace server that links exam cars to watching apps: a car logs in on the device
// port ("@DEV,uid,md5"), an app on the user port ("@APP,devId,userId,md5"); once both are there the app's login is
// answered, the car is told "@USRONLN" and every byte the car sends (its 0x7E-framed trace records) goes on to the app.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceServer {

    /** The link frame: answers a login; the app ignores it as a heartbeat. */
    private static final byte[] ACK = {0x02, 0x01, 0x7E};
    private static final byte[] USER_ONLINE = "@USRONLN~".getBytes(StandardCharsets.US_ASCII);

    private final ServerSocket devices;
    private final ServerSocket users;
    private final Map<String, Socket> cars = new HashMap<>();
    private final Map<String, List<Socket>> watchers = new HashMap<>();

    public static TraceServer start(int devicePort, int userPort) throws IOException {
        return new TraceServer(devicePort, userPort);
    }

    private TraceServer(int devicePort, int userPort) throws IOException {
        // The sockets are bound to the loopback address only, so only clients on the same machine
        // can connect, unlike the trace server it stands in for, which exam cars and apps reach
        // over the network.
        InetAddress local = InetAddress.getLoopbackAddress();
        devices = new ServerSocket(devicePort, 50, local);
        users = new ServerSocket(userPort, 50, local);
        accept(devices, true);
        accept(users, false);
    }

    public void stop() throws IOException {
        devices.close();
        users.close();
        synchronized (this) {
            for (Socket s : cars.values()) s.close();
            for (List<Socket> l : watchers.values()) for (Socket s : l) s.close();
        }
    }

    private void accept(ServerSocket server, boolean car) {
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s, car));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private void serve(Socket s, boolean car) {
        String dev = null;
        try {
            InputStream in = s.getInputStream();
            String[] login = readLine(in).split(",");
            if (login.length != (car ? 3 : 4) || !login[0].equals(car ? "@DEV" : "@APP")) {
                s.close();
                return;
            }
            dev = login[1];
            synchronized (this) {
                if (car) {
                    Socket old = cars.put(dev, s);
                    if (old != null) old.close();
                    write(s, ACK);
                    List<Socket> apps = watchers.get(dev);
                    if (apps != null && !apps.isEmpty()) {
                        for (Socket app : apps) write(app, ACK);
                        write(s, USER_ONLINE);
                    }
                } else {
                    watchers.computeIfAbsent(dev, k -> new ArrayList<>()).add(s);
                    Socket c = cars.get(dev);
                    if (c != null) {
                        write(s, ACK);
                        write(c, USER_ONLINE);
                    }
                }
            }
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                if (!car) continue;
                synchronized (this) {
                    List<Socket> apps = watchers.get(dev);
                    if (apps != null) for (Socket app : apps) write(app, Arrays.copyOf(buf, n));
                }
            }
        } catch (IOException ignored) {
            // the peer went away
        } finally {
            synchronized (this) {
                if (dev != null && car) cars.remove(dev, s);
                if (dev != null && !car && watchers.containsKey(dev)) watchers.get(dev).remove(s);
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) line.write(b);
        return line.toString("UTF-8").trim();
    }

    private static void write(Socket s, byte[] data) {
        try {
            OutputStream out = s.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException ignored) {
            // a closed peer is dropped by its own reader
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "trace-server");
        t.setDaemon(true);
        t.start();
    }
}
