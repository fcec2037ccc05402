package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.PopupItemType;

import java.util.List;

/**
 * The player's profile as the lobby loads it.
 */
public class MainResponse {
	public int							code;
	public String						access_code;
	public long							general_uid;
	public int							user_type_int;
	public long							chips;
	public long							diamonds;
	public int							level;
	public int							progress;
	public Integer						loyaltyLevel;
	public int							gold_member;
	public int							feedfm_enabled;
	public int							feedfm_privilege;
	public boolean						acceptedGtc;
	public boolean						acceptedProfiling;
	public long							daily_bonus_next_global_time;
	public long							hourly_bonus_next_global_time;
	public long							hourly_bonus_row_claims;
	public int							lucky_wheel_balance;
	public int							scratch_balance;
	public int							new_friend_requests;
	public int							new_private_messages;
	public int							social_gifts_counter;
	public long							offline_instant_offer_interval;
	public CheckoutPricePointResponse	offline_instant_offer_chips_google;
	public CheckoutPricePointResponse	offline_instant_offer_chips_amazon;
	public CheckoutPricePointResponse	instant_offer_google;
	public CheckoutPricePointResponse	instant_offer_amazon;
	public List <GameServerResponse>	gameServersResponse;
	public SeasonalResourcesResponse	seasonalResourcesResponse;
	/**
	 * The rewarded video's offer: its schedule id while one is due (0 for none), the reward and
	 * what it is.
	 */
	public long							video_reward_schedule_id;
	public long							video_reward;
	public PopupItemType				video_reward_type;
	/**
	 * A screen the platform asks the lobby to open (a Popup id, 0 for none).
	 */
	public int							popup;

	public enum MainResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), UNRECOGNIZED (-1);

		public final int	code;

		MainResponseCode (int code) {
			this.code = code;
		}

		public static MainResponseCode	valueOf (int code) {
											for (MainResponseCode value : values ()) {
												if (value.code == code) {
													return value;
												}
											}
											return UNRECOGNIZED;
										}
	}
}
