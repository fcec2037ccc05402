package com.brisaro.common.snakes.connection;

import com.brisaro.gs.snake.protocol.Client;
import com.brisaro.gs.snake.protocol.Server;

/**
 * Base class for the snakes game server connection. Holds the status and the one listener.
 */
public abstract class AbstractConnection {

    private volatile Status status = Status.DISCONNECTED;
    private volatile ConnectionListener listener;

    public abstract void connect(String host, int port);

    public abstract void disconnect();

    public abstract void send(Client.MessageHolder message);

    public Status getStatus() {
        return status;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The status is set before the listener hears of it, so the listener may send from inside
     * onStatusChanged(CONNECTED). Setting the current status again does nothing.
     */
    protected void setStatus(Status status) {
        if (this.status == status) return;
        this.status = status;
        ConnectionListener l = listener;
        if (l != null) l.onStatusChanged(status);
    }

    protected void notifyMessage(Server.ServerResponseHolder message) {
        ConnectionListener l = listener;
        if (l != null) l.onMessage(message);
    }

    public enum Status {
        /** connection lost and no reconnection attempts are being made */
        DISCONNECTED,
        /** the client chose to disconnect, no reconnection attempts are being made */
        DISCONNECTED_MANUALLY,
        /** the first connection attempt is running */
        INITIALISING,
        /** connection lost and the connection tries to reconnect */
        RECONNECTING,
        /** connected to the server */
        CONNECTED
    }

    /**
     * Receiver of status changes and server messages; both are called on the connection's
     * receiving thread.
     */
    public interface ConnectionListener {
        void onStatusChanged(Status status);

        void onMessage(Server.ServerResponseHolder message);
    }
}
