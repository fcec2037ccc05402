package com.brisaro.roulette.responses;

/**
 * One online friend: who it is and the table it sits at.
 */
public class OnlineFriends_2 {
	public OnlineUserResponse onlineUserResponse;
	public OnlineUserInfoResponse onlineUserInfoResponse;

	public static class OnlineUserResponse {
		public long id;
		public String inapp_name;
		public String fname;
	}

	public static class OnlineUserInfoResponse {
		public int game_server_id;
		public int table_id;
		public long smallBet;
		public long bigBet;
	}
}
