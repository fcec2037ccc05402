/*
 * Posts a consent decision to the users "gtc" path under the stored access code: the GDPR type by
 * enum name, the decision as "1" or "0", and an optional version. getResponse returns the raw
 * reply text unparsed.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * Records the player's consent to the terms (GTC) or to profiling.
 */
public class AcceptRejectGTCRequest extends AbstractPlatformRequest <String> {
	public final RestClient	client;

	public AcceptRejectGTCRequest (GdprType gdprType, boolean accepted, String version) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.USERS, "gtc");
		// Uses the access code that AbstractRequest keeps rather than one passed in, so callers
		// supply only the decision itself.
		client = AbstractRequest.newClient (query, AbstractRequest.storedAccessCode ());
		client.AddParam (Parameter.GDPR_TYPE.toString (), gdprType.name ());
		client.AddParam (Parameter.ACCEPTED.toString (), accepted ? "1" : "0");
		// AddParam leaves out a null version.
		client.AddParam (Parameter.VERSION.toString (), version);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public String	getResponse () {
							return client.getResponse ();
						}
}
