package com.brisaro.common.billingv3;

/**
 * The outcome of an in-app billing operation: a billing response code and a message.
 */
public class IabResult {
	private final int		response;
	private final String	message;

	public IabResult (int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean			isSuccess () {
								return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
							}

	public boolean			isFailure () {
								return !isSuccess ();
							}

	public String			getMessage () {
								return message;
							}

	@Override
	public String			toString () {
								return "IabResult: " + message + " (response " + response + ")";
							}
}
