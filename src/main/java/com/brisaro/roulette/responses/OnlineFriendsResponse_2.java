package com.brisaro.roulette.responses;

import java.util.List;

/**
 * The online-friends list the platform sends to the lobby.
 */
public class OnlineFriendsResponse_2 {
	public int code;
	public List<OnlineFriends_2> onlineFriends;
}
