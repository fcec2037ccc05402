package com.brisaro.roulette.connection;

import com.brisaro.roulette.server.communication.client2server.ClientToServerMessage;
import com.brisaro.roulette.server.communication.server2client.ServerToClientMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for connections. Handles message listeners and connection statuses
 */
public abstract class AbstractConnection {
    public final long reconnectTimeout;
    public Status status;
    public Signal signal;
    /**
     * Listeners are kept in a hash set, so a listener added twice is called only once, and the
     * order of calls is not defined.
     */
    public Set<ConnectionListener> listeners = new HashSet<>();

    /**
     * Instantiates a new connection in the DISCONNECTED status.
     *
     * @param timeout the timeout (not used)
     * @param reconnectTimeout how long reconnection attempts are made after a connection failure, in milliseconds
     */
    public AbstractConnection(int timeout,  long reconnectTimeout) {
        // No listener can be registered yet, so this only sets the initial status and notifies no
        // one.
        setStatus(Status.DISCONNECTED);
        this.reconnectTimeout = reconnectTimeout;
    }


    /**
     * Creates a new connection to a remote host using the specified parameters.
     *
     * @param userHash the host name or address of the server
     * @param gameToken the port of the server
     */
    public abstract void connect(String userHash, int gameToken);

    /**
     * Disconnects.
     */
    public abstract void disconnect();

    /**
     * Sends a message to the connected peer.
     *
     * @param message the message to send
     */
    public abstract void send(ClientToServerMessage message);

    public void setStatus(Status status) {
        // Listeners hear only real changes; setting the current status again does nothing.
        if (this.status == status) return;
        this.status = status;
        notifyStatus(status);
    }

    public void setSignal(Signal signal) {
        // Signal starts as null, so the first level set is always reported. Later repeats of the
        // same level are dropped.
        if (this.signal == signal) return;
        this.signal = signal;
        notifySignal(signal);
    }

    /**
     * Listeners run on the calling thread. In TCPConnection that is the receiving thread, so a
     * slow listener delays reading.
     */
    public void notifyMessage(ServerToClientMessage message) {
        for (ConnectionListener listener : listeners) {
            listener.onMessageReceived(message);
        }
    }

    public void notifyStatus(Status status) {
        for (ConnectionListener listener : listeners) {
            listener.onStatusChanged(status);
        }
    }

    public void notifySignal(Signal signal) {
        for (ConnectionListener listener : listeners) {
            listener.onSignalChanged(signal);
        }
    }

    /**
     * Adds the specified connection listener to the collection of listeners.
     *
     * @param listener the listener to add.
     */
    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Marks the connection statuses.
     *
     */
    public enum Status {
        /**
         *  connection lost and no reconnection attempts are being made.
         */
        DISCONNECTED,

        /**
         * the client chose to disconnect manually, no reconnection attempts being made
         */
        DISCONNECTED_MANUALLY,

        /**
         * connection doesn't exist yet but the initialisation process has started
         */
        INITIALISING,

        /**
         * connection lost and system tries to reconnect
         */
        RECONNECTING,


        /**
         * Currently connected to the server.
         */
        CONNECTED
    }

    public enum Signal {
        HIGH,
        MEDIUM,
        LOW
    }

    /**
     * Receiver for incoming messages from the server or updates on connection state and signal.
     *
     */
    public interface ConnectionListener {
        public void onMessageReceived(ServerToClientMessage message);
        public void onSignalChanged(Signal signal);
        public void onStatusChanged(Status status);
    }
}
