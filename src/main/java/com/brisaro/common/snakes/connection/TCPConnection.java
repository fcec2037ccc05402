package com.brisaro.common.snakes.connection;

import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP connection to the snakes game server. Frames both ways are protobuf messages, each with its
 * varint length in front: Client.MessageHolder out, Server.ServerResponseHolder in. Reading runs
 * on its own thread, writing on another, so send() never blocks the caller.
 */
public class TCPConnection extends AbstractConnection {

    public final long reconnectTimeout;
    public final long reconnectDelay;
    public final int connectTimeout;

    private volatile boolean reconnectEnabled = false;
    private ReceivingThread connectionThread;

    /**
     * @param reconnectTimeout how long reconnection attempts are made after the connection breaks, in ms
     * @param reconnectDelay   the pause between reconnection attempts, in ms
     * @param connectTimeout   the timeout of one socket connect, in ms
     */
    public TCPConnection(long reconnectTimeout, long reconnectDelay, int connectTimeout) {
        this.reconnectTimeout = reconnectTimeout;
        this.reconnectDelay = reconnectDelay;
        this.connectTimeout = connectTimeout;
    }

    /**
     * Off: a broken connection goes straight to DISCONNECTED. On: it goes to RECONNECTING and is
     * retried for up to reconnectTimeout.
     */
    public void setReconnectEnabled(boolean reconnectEnabled) {
        this.reconnectEnabled = reconnectEnabled;
    }

    @Override
    public synchronized void connect(String host, int port) {
        // One connection at a time; a connect while connecting or connected is ignored.
        if (connectionThread != null) return;
        connectionThread = new ReceivingThread(host, port);
        connectionThread.start();
    }

    @Override
    public synchronized void disconnect() {
        ReceivingThread thread = connectionThread;
        if (thread == null) return;
        connectionThread = null;
        thread.stopRunning();
        setStatus(Status.DISCONNECTED_MANUALLY);
    }

    public void release() {
        disconnect();
        setListener(null);
    }

    @Override
    public synchronized void send(Client.MessageHolder message) {
        // Messages go to the current connection only; nothing is kept for a later one.
        if (connectionThread != null) connectionThread.outgoing.offer(message);
    }

    private class ReceivingThread extends Thread {
        private final String host;
        private final int port;
        private final BlockingQueue<Client.MessageHolder> outgoing = new LinkedBlockingQueue<>();
        private volatile boolean running = true;
        private volatile Socket socket;

        ReceivingThread(String host, int port) {
            this.host = host;
            this.port = port;
            setName("SnakesReceivingThread");
        }

        void stopRunning() {
            running = false;
            interrupt();
            closeSocket();
        }

        /**
         * Changes the status only while this thread is still the connection's current one.
         */
        private boolean setCurrentStatus(Status status) {
            synchronized (TCPConnection.this) {
                if (!running || connectionThread != this) return false;
                setStatus(status);
                return true;
            }
        }

        @Override
        public void run() {
            long failedSince = 0;
            try {
                while (running) {
                    if (!setCurrentStatus(failedSince == 0 ? Status.INITIALISING : Status.RECONNECTING)) return;
                    SendingThread sendingThread = null;
                    try {
                        Socket s = new Socket();
                        socket = s;
                        s.connect(new InetSocketAddress(host, port), connectTimeout);
                        InputStream input = s.getInputStream();
                        outgoing.clear();
                        sendingThread = new SendingThread(this, new BufferedOutputStream(s.getOutputStream()));
                        sendingThread.start();
                        failedSince = 0;
                        if (!setCurrentStatus(Status.CONNECTED)) return;
                        Server.ServerResponseHolder message;
                        while (running && (message = Server.ServerResponseHolder.parseDelimitedFrom(input)) != null) {
                            notifyMessage(message);
                        }
                    } catch (IOException e) {
                        // the connection failed or broke; retried below when reconnecting is on
                    } finally {
                        if (sendingThread != null) sendingThread.interrupt();
                        closeSocket();
                    }
                    if (!running || !reconnectEnabled) return;
                    if (failedSince == 0) failedSince = System.currentTimeMillis();
                    if (System.currentTimeMillis() - failedSince >= reconnectTimeout) return;
                    try {
                        Thread.sleep(reconnectDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            } finally {
                synchronized (TCPConnection.this) {
                    if (connectionThread == this) {
                        connectionThread = null;
                        setStatus(Status.DISCONNECTED);
                    }
                }
            }
        }

        void closeSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private static class SendingThread extends Thread {
        private final ReceivingThread owner;
        private final OutputStream output;

        SendingThread(ReceivingThread owner, OutputStream output) {
            this.owner = owner;
            this.output = output;
            setName("SnakesSendingThread");
        }

        @Override
        public void run() {
            try {
                while (!isInterrupted()) {
                    Client.MessageHolder message = owner.outgoing.take();
                    message.writeDelimitedTo(output);
                    output.flush();
                }
            } catch (InterruptedException | IOException e) {
                // A failed write closes the socket, so the receiving thread sees the break.
                owner.closeSocket();
            }
        }
    }
}
