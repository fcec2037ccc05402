package com.brisaro.common.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Queries an NTP server and keeps the server-corrected time.
 */
public class SntpClient {
    /**
     * Server time minus device wall-clock time, in milliseconds; set only by a successful query.
     */
    public long clockOffset;
    public long receiveElapsedRealtime;
    public long receiveTime;
    public long now = 0;

    /**
     * Returns false on any failure, including no reply within ntpTimeout ms, and the fields then
     * keep their earlier values. Example offset: sent 1000, server got 1600, server sent 1610,
     * received 1100 gives ((600)+(510))/2 = 555 ms.
     */
    public boolean queryServer(String host, int ntpTimeout) {

        boolean result = true;
        DatagramSocket datagramSocket = null;

        try {
            Log.logDebug("SntpClient", "Connecting to ntp: " + host);
            datagramSocket = new DatagramSocket();
            datagramSocket.setSoTimeout(ntpTimeout);
            InetAddress inetAddress = InetAddress.getByName(host);
            // the same buffer is used for the request and the reply
            byte[] buffer = new byte[48];
            /*
            Transmit Timestamp
            bytes from 40 to 47 in the packet are set to the current time -
            the time this device sent the packet
            All time values are in seconds since 1 January 1900,
            so we must also make the conversion from milliseconds here.
            To put the time into the packet, you have to separate the seconds and fraction.
            Each is a four byte (32 bit) integer.
            The seconds are easy, simply divide the timeInMillis value by 1000 to get seconds.
            Before you can get the fraction value, you need to get the remainder of timeInMillis/1000.
            This is then multiplied by 2^32 (4294967296) and divided
            by 1000 to get the ntp fraction value.
            Since Java does not have unsigned integers, we need a long to
            put these values into our byte array.
            The writeTimestamp() method handles this part of the conversion
            and writes the bytes in network (big endian) order.
            */
            //Set the mode (byte 0) to Client Mode (3)
            //and the version (bits 3 - 5) to 3
            buffer[0] = 0x1B;

            //Get the current time
            long requestTime = System.currentTimeMillis();
            // elapsedRealtime is monotonic, so the round trip is measured independently of
            // wall-clock changes.
            long requestTicks = SystemClock.elapsedRealtime();

            //Write the transmit timestamp
            writeTimestamp(buffer, 40, requestTime);

            //Send off the request
            DatagramPacket sendPacket = new DatagramPacket(buffer, buffer.length, inetAddress, Integer.getInteger("brisaro.ntp.port", 123));

            datagramSocket.send(sendPacket);

            //This step is just to wait for the packet to be received or for the
            //timeout set with setSoTimeout() above to be reached.
            DatagramPacket receivePacket = new DatagramPacket(buffer, buffer.length);

            datagramSocket.receive(receivePacket);

            receiveElapsedRealtime = SystemClock.elapsedRealtime();
            // Example: requestTime 1000000 and 120 ms elapsed give receiveTime 1000120, unaffected
            // by a clock jump during the wait.
            receiveTime = requestTime + (receiveElapsedRealtime - requestTicks);
            datagramSocket.close();


            //Retrieve the timestamps stored in the packet
            /*
            Calculating the clock offset
                The timestamps in the packet are NTP time and are
                converted to milliseconds by readTimestamp()
                before they can be used.
            */
            //originateTime is stored in bytes 24 to 31 and is the time when the request
            // was sent from this device.
            long originateTime = readTimestamp(buffer, 24);
            //This time is stored in bytes 32 to 39 and is the time that
            // the NTP server received the request packet.
            long requestTicksServer = readTimestamp(buffer, 32);
            //bytes 40 to 47 is the time stamp of when
            // the packet left the NTP server.
            long responseTticks = readTimestamp(buffer, 40);

            //So the calculation of the clock offset is:
            clockOffset = ((requestTicksServer - originateTime) + (responseTticks - receiveTime)) / 2;
            //Server-corrected time at the moment the reply was received
            now = (receiveTime + clockOffset);
        } catch (Exception e) {
            Log.logDebug("SntpClient", "Connecting to ntp FAILED: " + host + " with error: " + e);
            result = false;
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }

        return result;
    }

    /**
     * Converts an NTP timestamp (seconds since 1900 plus a 32-bit fraction) to Unix milliseconds;
     * 2208988800 is the seconds from 1900 to 1970. A fraction of 0x80000000 adds 500 ms.
     */
    public final long readTimestamp(byte[] serverTimestamp, int offset) {
        long seconds = readUnsignedInt(serverTimestamp, offset);
        long milliseconds = seconds * 1000L;
        long initialSeconds = 2208988800L;
        milliseconds += (readUnsignedInt(serverTimestamp, offset + 4) * 1000L) / 0x100000000L;
        milliseconds -= initialSeconds * 1000L;
        return milliseconds;
    }

    /**
     * Meaningful only after queryServer has returned true; it advances the server-corrected time
     * with the monotonic clock.
     */
    public long getCurrentTime() {
        return now + (SystemClock.elapsedRealtime() - receiveElapsedRealtime);
    }

    public final long readUnsignedInt(byte[] packetInfo, int initialIndex) {
        return convertBytesToUnsignedInt(packetInfo[initialIndex], packetInfo[initialIndex + 1],
                packetInfo[initialIndex + 2], packetInfo[initialIndex + 3]);
    }

    /**
     * In order to change bytes into unsigned int we use this
     */
    private long convertBytesToUnsignedInt(byte b0, byte b1, byte b2, byte b3) {
        long result = 0;
        // Clears the sign so each byte counts 0 to 255, e.g. byte -1 (0xFF) gives 0x7F + 0x80 =
        // 255. The result spans 0 to 2^32 - 1 in a long.
        result |= ((b0 & 0x80) == 0x80) ? (b0 & 0x7F) + 0x80 : b0;
        result <<= 8;
        result |= ((b1 & 0x80) == 0x80) ? (b1 & 0x7F) + 0x80 : b1;
        result <<= 8;
        result |= ((b2 & 0x80) == 0x80) ? (b2 & 0x7F) + 0x80 : b2;
        result <<= 8;
        result |= ((b3 & 0x80) == 0x80) ? (b3 & 0x7F) + 0x80 : b3;

        return result;
    }

    /**
     * Example: time 1500 ms writes seconds 1 + 2208988800 and fraction 500 * 2^32 / 1000 =
     * 0x80000000.
     */
    public final void writeTimestamp(byte[] buf, int offset, long time) {
        long initialSeconds = 2208988800L;
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += initialSeconds;

        // write seconds in big endian format
        buf[offset++] = (byte) (seconds >> 24);
        buf[offset++] = (byte) (seconds >> 16);
        buf[offset++] = (byte) (seconds >> 8);
        buf[offset++] = (byte) (seconds >> 0);

        // The largest product, 999 * 2^32, still fits in a long.
        long fraction = milliseconds * 0x100000000L / 1000L;
        // write fraction in big endian format
        buf[offset++] = (byte) (fraction >> 24);
        buf[offset++] = (byte) (fraction >> 16);
        buf[offset++] = (byte) (fraction >> 8);
        // low order bits should be random data
        buf[offset++] = (byte) (Math.random() * 255.0);
    }
}
