package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.FavoriteStatus;
import com.brisaro.common.platform.responses.enumerations.FriendshipStatus;

import java.util.List;

/**
 * A player's profile. Its JSON also carries the game's "statisticsResponse", read separately.
 */
public class GeneralUserProfileResponse {
	public int							code;
	public GeneralUserLightResponse		generalUserLightResponse;
	public FriendshipStatus				friendship_status;
	public FavoriteStatus				favorite_status;
	public int							blocked;
	public Integer						loyaltyLevel;
	public List <PalsUserApp>			palsUserApps;

	/**
	 * Another game the player has; linkUrl opens it.
	 */
	public static class PalsUserApp {
		public Integer	gameId;
		public String	linkUrl;
		public boolean	installed;
		public boolean	localInstalled;
	}

	public enum GeneralUserProfileResponseCode {
		SUCCESS (200), MISSING_FIELDS (201), GENERAL_USER_NOT_FOUND (101), UNRECOGNIZED (-1);

		public final int	code;

		GeneralUserProfileResponseCode (int code) {
			this.code = code;
		}

		/**
		 * Any code not listed maps to UNRECOGNIZED.
		 */
		public static GeneralUserProfileResponseCode	valueOf (int code) {
								for (GeneralUserProfileResponseCode value : values ()) {
									if (value.code == code) {
										return value;
									}
								}
								return UNRECOGNIZED;
							}
	}
}
