package com.brisaro.common.callables;

import com.brisaro.common.util.SntpClient;

import java.util.concurrent.Callable;

/**
 * Asks the NTP server once. The host is the setting brisaro.ntp.host (the port, brisaro.ntp.port,
 * is read by SntpClient). Returns the synced client, or null when the query failed.
 */
public class NtpCallable implements Callable <SntpClient> {

	public static final int		NTP_TIMEOUT	= 3000;

	@Override
	public SntpClient call () {
		SntpClient sntpClient = new SntpClient ();
		if (sntpClient.queryServer (System.getProperty ("brisaro.ntp.host", "pool.ntp.org"), NTP_TIMEOUT)) {
			return sntpClient;
		}
		return null;
	}
}
