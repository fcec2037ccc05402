/*
 * Redeems a coupon code: posts it to the coupons "redeem" path under a caller-supplied access code
 * and parses the reply as a CouponRedemptionResponse. The url, newClient and GSON helpers are
 * reached through AbstractRequest by qualified name.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;

public class CouponRedemptionRequest extends AbstractPlatformRequest <CouponRedemptionResponse> {
	public final RestClient	client;

	public CouponRedemptionRequest (String accessCode, String couponCode) {
		super (RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

		query = AbstractRequest.url (RestResource.COUPONS, "redeem");
		client = AbstractRequest.newClient (query, accessCode);
		// The coupon text is sent exactly as given, without trimming or change of case.
		client.AddParam (Parameter.COUPON_CODE.toString (), couponCode);
	}

	@Override
	public RestClient	getClient () {
							return client;
						}

	@Override
	public CouponRedemptionResponse	getResponse () {
							return AbstractRequest.GSON.fromJson (client.getResponse (), CouponRedemptionResponse.class);
						}
}
