package com.brisaro.common.platform.responses;

import com.brisaro.common.platform.responses.enumerations.OnOrOffStatus;

/**
 * A player as others see them; games_flags and games_released_flags hold one '0' or '1' per game
 * id.
 */
public class GeneralUserLightResponse {
	public int				code;
	public long				id;
	public String			inapp_name;
	public String			fname;
	public String			lname;
	public String			email;
	public long				diamonds;
	public int				avatar_type_int;
	public int				user_type_int;
	public Long				dateRegTimestamp;
	public Long				lastLoginTimestamp;
	public String			games_flags;
	public String			games_released_flags;
	public OnOrOffStatus	pushNotificationStatus;
	public int				unsubscribe_from_emails;
}
