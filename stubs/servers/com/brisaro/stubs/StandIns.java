// Starts every stand-in server on 127.0.0.1 (platform REST, roulette tables, snakes, and a small
// SNTP time server) and sets the settings that point the app at them. Tests call startAll();
// stubs/run runs main() and prints the settings for a run of the app.
package com.brisaro.stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandIns {
    public static Store store;
    public static PlatformServer platform;
    public static TableServer tables;
    public static SnakesServer snakes;
    private static DatagramSocket ntp;

    /** Starts the servers once per process; later calls answer the same ones. */
    public static synchronized Map<String, String> startAll() throws IOException {
        if (platform == null) {
            store = new Store();
            platform = new PlatformServer(store);
            platform.start(0);
            tables = new TableServer(store);
            tables.start(0);
            store.setRouletteServer("127.0.0.1", tables.getPort());
            snakes = new SnakesServer(store);
            snakes.start(0);
            store.setSnakesServer("127.0.0.1", snakes.getPort());
            ntp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
            Thread ntpThread = new Thread(StandIns::serveTime, "sntp");
            ntpThread.setDaemon(true);
            ntpThread.start();
        }
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("brisaro.platform.url", platform.url());
        settings.put("brisaro.snakes.cdn", platform.url());
        settings.put("brisaro.ntp.host", "127.0.0.1");
        settings.put("brisaro.ntp.port", String.valueOf(ntp.getLocalPort()));
        settings.forEach(System::setProperty);
        return settings;
    }

    /** Answers SNTP requests with this machine's clock (mode 4, stratum 1). */
    private static void serveTime() {
        byte[] buffer = new byte[48];
        while (!ntp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                ntp.receive(request);
                byte[] reply = new byte[48];
                reply[0] = 0x24; // version 4, server mode
                reply[1] = 1;
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = client's transmit time
                long now = System.currentTimeMillis();
                writeTime(reply, 32, now);
                writeTime(reply, 40, now);
                ntp.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void writeTime(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
        for (int i = 0; i < 4; i++) buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> settings = startAll();
        System.out.println("Stand-in servers are running. Start the app with these settings:");
        settings.forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
        Thread.currentThread().join();
    }
}
