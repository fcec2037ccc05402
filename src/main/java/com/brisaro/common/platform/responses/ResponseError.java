package com.brisaro.common.platform.responses;

/**
 * Why a request gave no response: the HTTP status (-1 when no answer arrived) and a message.
 */
public class ResponseError {
	public final int	code;
	public final String	message;

	public ResponseError (int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String	toString () {
						return "ResponseError [code=" + code + ", message=" + message + "]";
					}
}
