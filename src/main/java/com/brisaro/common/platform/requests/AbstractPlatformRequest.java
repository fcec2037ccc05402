package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.responses.ResponseError;

import java.util.concurrent.Callable;

/**
 * A platform request whose failure comes back as a ResponseError: the HTTP status, or -1 when no
 * answer arrived or it could not be read.
 */
public abstract class AbstractPlatformRequest <T> implements Callable <Pair <T, ResponseError>> {

	public final RestClient.RequestMethod	method;
	public final int						timeout;
	public String							query;

	public AbstractPlatformRequest (RestClient.RequestMethod method, int timeout) {
		this.method = method;
		this.timeout = timeout;
	}

	public abstract RestClient	getClient ();

	public abstract T			getResponse ();

	@Override
	public Pair <T, ResponseError>	call () {
										try {
											getClient ().Execute (method, timeout);
											if (getClient ().getResponseCode () != 200) {
												return new Pair <> (null, new ResponseError (getClient ().getResponseCode (), getClient ().getResponse ()));
											}
											return new Pair <> (getResponse (), null);
										} catch (Exception e) {
											return new Pair <> (null, new ResponseError (-1, String.valueOf (e)));
										}
									}
}
