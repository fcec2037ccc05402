/*
 * Keeps a newline-delimited JSON link to a server over a TCP socket, with one receiving thread and
 * one sending thread per session. The receiving thread opens the socket, starts a SendingThread,
 * then reads lines and parses them into messages. For each message it records latency, updates the
 * signal level and passes non-heartbeat messages to listeners. The sending thread drains the
 * shared outgoing queue and writes a heartbeat whenever heartbeatInterval passes with nothing
 * sent. On failure the receiving loop waits reconnectDelay and retries until reconnectTimeout has
 * passed since the first failure or disconnect clears its running flag.
 */
package com.brisaro.roulette.connection;

import android.os.SystemClock;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.client2server.ClientToServerMessageType;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessageType;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Handles TCP connection
 */
public class TCPConnection extends AbstractConnection {

    /**
     * Milliseconds of outgoing silence after which the sending thread writes a heartbeat; also
     * bounds how long it waits on the queue.
     */
    public final long heartbeatInterval;
    /**
     * Passed to setSoTimeout, so a readLine that blocks longer than this throws
     * SocketTimeoutException, an IOException, which ends the session and starts a reconnect.
     */
    public final int socketTimeout;
    /**
     * Milliseconds slept between one connection attempt and the next.
     */
    public final int reconnectDelay;

    /**
     * Volatile because the receiving thread clears it in its own finally while connect and
     * disconnect read it from other threads.
     */
    public volatile InitialisingAndReceivingThread connectionThread;
    /**
     * Filled by send from any thread and drained by the current SendingThread; it outlives
     * reconnects, so messages queued while disconnected go out after the next connect.
     */
    public volatile BlockingQueue<ClientToServerMessage> outgoingQueue;
    /**
     * Sliding window of the newest latencies, oldest first, capped at maxLatencySamples and
     * written only by the receiving thread.
     */
    public volatile LinkedList<Long> latencyHistory;
    public final int maxLatencySamples;

    public TCPConnection(int timeout, long reconnectTimeout, long heartbeatInterval, int socketTimeout, int reconnectDelay) {
        super(timeout, reconnectTimeout);
        this.heartbeatInterval = heartbeatInterval;
        this.socketTimeout = socketTimeout;
        this.reconnectDelay = reconnectDelay;
        outgoingQueue = new LinkedBlockingQueue< ClientToServerMessage>();
        latencyHistory = new LinkedList<Long>();
        maxLatencySamples = 5;
    }

    /**
     * Maps the average latency of the recent messages to a signal level.
     */
    public final AbstractConnection.Signal calculateSignal() {
        // Integer mean of the window; samples 80, 120 and 160 sum to 360, and 360 / 3 = 120 gives
        // MEDIUM. The code calls this only right after adding a sample, so the list holds at least
        // one value.
        long avgLatency = 0;
        for (long latency : latencyHistory) {
            avgLatency += latency;
        }
        avgLatency /= latencyHistory.size();
        // Below 100 ms is HIGH, 100 to 199 ms is MEDIUM, 200 ms or more is LOW.
        if (avgLatency < 100) return AbstractConnection.Signal.HIGH;
        if (avgLatency < 200) return AbstractConnection.Signal.MEDIUM;
        return AbstractConnection.Signal.LOW;
    }


    @Override
    public synchronized void connect(String userHash, int gameToken) {
        // Only one receiving thread may exist; the field is cleared when that thread ends, after
        // which connect can be called again.
        if (connectionThread != null) throw new IllegalStateException("InitialisingAndReceivingThread already running");

        connectionThread = new InitialisingAndReceivingThread(userHash, gameToken);
        connectionThread.start();
    }

    /**
     * The queue was built with no capacity bound, so put does not wait for free space.
     */
    public synchronized void queueMessage(ClientToServerMessage message) {
        try {
            outgoingQueue.put(message);
        } catch (InterruptedException e) {}
    }

    @Override
    public synchronized void disconnect() {
        // Read the volatile field once, because the receiving thread may set it to null at any
        // moment.
        InitialisingAndReceivingThread tempConnectionThread = connectionThread;
        if (tempConnectionThread != null) {
            Log.logDebug("TCP_DISCONNECT", "DISCONNECT_BEFORE_JOIN");
            // Clearing the flag first stops the read loop and the retry check, and makes the
            // thread finish with DISCONNECTED_MANUALLY instead of DISCONNECTED.
            tempConnectionThread.setRunning(false);

            // The interrupt wakes the reconnect sleep, and closing the socket makes a blocked
            // readLine throw, so the thread notices the cleared flag promptly.
            tempConnectionThread.interrupt();
            tempConnectionThread.closeSocket();
            Log.logDebug("TCP_DISCONNECT", "DISCONNECT_BEFORE_IS_ALIVE");
        }
    }

    @Override
    public void send(ClientToServerMessage message) {
        // Only enqueues; the SendingThread does the network write, so callers never block on the
        // socket.
        queueMessage(message);
    }

    public class InitialisingAndReceivingThread extends Thread {
        public final String userHash;
        public final int gameToken;
        public Socket socket;
        public volatile boolean running;

        public BufferedReader reader;

        public SendingThread sendingThread;
        public boolean logMessages = false;
        public Gson gson = new Gson();

        private InitialisingAndReceivingThread(String userHash, int gameToken) {
            this.userHash = userHash;
            this.gameToken = gameToken;
            setName("InitialisingAndReceivingThread");
        }

        @Override
        public void run() {
            try {
                // firstAttempt stays false until the first failure, after which every loop reports
                // RECONNECTING instead of INITIALISING.
                long firstFailureTime = 0;
                boolean firstAttempt = false;
                // whether the failure time was recorded since the last successful connect
                boolean failureTimeRecorded = false;

                running = true;

                while (true) {
                    setStatus(firstAttempt ? Status.RECONNECTING : Status.INITIALISING);

                    try {
                        // userHash is resolved as the host and gameToken is used as the port.
                        socket = new Socket(InetAddress.getByName(userHash), gameToken);
                        socket.setSoTimeout(socketTimeout);
                        // Started before the reader is set up, so its initial heartbeat goes out
                        // as soon as the socket is open.
                        sendingThread = new SendingThread(new BufferedOutputStream(socket.getOutputStream()));
                        sendingThread.start();


                        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        setStatus(Status.CONNECTED);
                        String line;
                        try {
                            // Reset on each successful connect so that the next failure records a
                            // new start time for the reconnect timeout.
                            failureTimeRecorded = false;
                            // Ends on end of stream (null) or when running is cleared; parse and
                            // I/O errors propagate to the catches below.
                            while (running && (line = reader.readLine()) != null) {
                                if (logMessages && !line.contains("HEARTBEAT"))
                                    Log.logDebug("MESSAGE_IN", line.toString());
                                ServerToClientMessage message = gson.fromJson(line, ServerToClientMessage.class);
                                // Local time minus the sender's stamp; sent at 1000 and read at
                                // 1150 gives 150 ms.
                                long timeDifference = CommonApplication.getCurrentTimeMillis() - message.getSentTime();
                                // With a cap of 5, the sixth sample removes the oldest, so the
                                // mean always covers the newest five at most.
                                if (latencyHistory.size() == maxLatencySamples) {
                                    latencyHistory.removeFirst();
                                }
                                latencyHistory.add(timeDifference);
                                setSignal(calculateSignal());
                                // Heartbeats still count toward latency and signal but are not
                                // passed to listeners.
                                if (message.type != ServerToClientMessageType.HEARTBEAT) {
                                    notifyMessage(message);
                                }

                                if (logMessages)
                                    Log.logDebug("TCPConnection", "timeDifference: " + timeDifference + " " + calculateSignal().toString());
                            }
                        } finally {
                            // Runs on both normal end and exceptions, so the catches below find
                            // failureTimeRecorded already true and keep this time.
                            firstFailureTime = SystemClock.elapsedRealtime();
                            firstAttempt = true;
                            failureTimeRecorded = true;
                        }
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        firstAttempt = true;
                        // Records only the first failure since the last connect, so repeated
                        // failed attempts do not push the timeout deadline forward.
                        if (!failureTimeRecorded) {
                            firstFailureTime = SystemClock.elapsedRealtime();
                            failureTimeRecorded = true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        firstAttempt = true;
                        if (!failureTimeRecorded) {
                            firstFailureTime = SystemClock.elapsedRealtime();
                            failureTimeRecorded = true;
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        firstAttempt = true;
                        if (!failureTimeRecorded) {
                            firstFailureTime = SystemClock.elapsedRealtime();
                            failureTimeRecorded = true;
                        }
                    } finally {
                        // The sender is stopped and joined before the socket closes; join is
                        // retried because an interrupt from disconnect can make it throw early.
                        if (sendingThread != null) {
                            sendingThread.setRunning(false);
                            sendingThread.interrupt();
                            while (sendingThread.isAlive()) {
                                sendingThread.interrupt();
                                try {
                                    sendingThread.join();
                                } catch (InterruptedException e) {}
                            }
                            sendingThread = null;
                            reader = null;
                            closeSocket();
                        }
                    }

                    try {
                        Log.logErrorWithTag("TCPConnection", "Reconnection THREAD SLEEP: " + reconnectDelay);
                        // disconnect interrupts this sleep so the exit check runs without waiting
                        // the full delay.
                        Thread.sleep(reconnectDelay);
                    } catch (InterruptedException e) {

                    }

                    // give up once the reconnect timeout has passed since the first failure
                    if (!running || SystemClock.elapsedRealtime() - firstFailureTime >= reconnectTimeout) {
                        // With reconnectTimeout 30000 and the first failure at 10000 ms uptime, a
                        // check at 40500 ms gives 30500 >= 30000 and the thread stops.
                        return;
                    }
                }
            } finally {
                // Cleared before the status change, so a listener reacting to DISCONNECTED can
                // call connect again without the IllegalStateException.
                connectionThread = null;

                // running still true means the loop stopped on its own after the reconnect
                // timeout, not through disconnect.
                if (running) {
                    setStatus(Status.DISCONNECTED);
                } else {
                    setStatus(Status.DISCONNECTED_MANUALLY);
                }
            }
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * Called from this thread's cleanup and from disconnect on another thread; nulling the
         * field makes later calls do nothing.
         */
        public void closeSocket() {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {}
            }
        }
    }

    public class SendingThread extends Thread {
        public volatile boolean running;
        public OutputStream output;
        /**
         * Uptime of the last successful write; both the poll wait and the heartbeat check are
         * measured from it.
         */
        public long lastSentTime;
        public Gson gson;

        public SendingThread(OutputStream output) {
            this.output = output;
            gson = new Gson();
            setName("SendingThread");
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            running = true;
            // Any exception, such as a write to a closed socket, ends this thread; the receiving
            // thread's cleanup then joins it.
            try {
                sendMessage(new ClientToServerMessage(ClientToServerMessageType.HEARTBEAT, null, 0L));

                while (running && !Thread.currentThread().isInterrupted()) {
                    try {
                        // With a 5000 ms interval and 3000 ms since the last send, the poll waits
                        // 2000 ms; max clamps an overdue value to 0.
                        long timeout = Math.max(heartbeatInterval - (SystemClock.elapsedRealtime() - lastSentTime), 0L);
                        ClientToServerMessage message = outgoingQueue.poll(timeout, TimeUnit.MILLISECONDS);
                        if (message != null)
                            sendMessage(message);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, which the poll had cleared, so the loop
                        // condition sees it and ends the thread.
                        Thread.currentThread().interrupt();
                    }

                    // Despite the name, this is the milliseconds since the last write, not a clock
                    // time.
                    long currentTime = SystemClock.elapsedRealtime() - lastSentTime;

                    if (currentTime >= heartbeatInterval) {
                        sendMessage(new ClientToServerMessage(ClientToServerMessageType.HEARTBEAT, null, 0L));
                    }
                }
            } catch (Exception e) {
            }
        }

        public final void sendMessage(ClientToServerMessage message) throws IOException {
            message.setSentTime(CommonApplication.getCurrentTimeMillis());
            // The trailing newline frames each message, matching the line-by-line readLine on the
            // receiving side.
            String messageJSON = gson.toJson(message) + "\n";
            if (!messageJSON.contains("HEARTBEAT"))
                Log.logDebug("MESSAGE_OUT", messageJSON);
            // getBytes with no argument encodes the text in the platform default charset.
            output.write(messageJSON.getBytes());
            output.flush();
            // Updated only after the flush succeeds, so a failed write does not delay the next
            // heartbeat.
            lastSentTime = SystemClock.elapsedRealtime();
        }

    }
}
