/*
 * Carries a result code and a list of table responses, both fixed at construction, with an enum
 * that maps the code to a named outcome.
 */
package com.brisaro.roulette.responses;

import java.util.List;

public class TablesResponse_2 {
	public final int code;
	public final List<TableResponse_2> tables;
	
	public TablesResponse_2(int code, List<TableResponse_2> tablesResponse) {
		this.code = code;
		// The list is stored by reference, not copied.
		this.tables = tablesResponse;
	}
	

	@Override
	public String toString() {
		return "TablesResponse_2 [code=" + code + ", tables=" + tables + "]";
	}


	public enum TablesResponse_2Code {
		SUCCESS, GENERAL_USER_IS_NOT_FOUND, ALL_TABLES_ARE_FULL, NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE, MISSING_FIELDS, UNRECOGNIZED;
		/**
		 * 201 means missing fields, 202 all tables full, 203 too few chips; any other code, like
		 * 204, gives UNRECOGNIZED.
		 */
		public static TablesResponse_2Code valueOf(int code) {
			switch (code) {
			case 200:
				return SUCCESS;
			case 201:
				return MISSING_FIELDS;
			case 101:
				return GENERAL_USER_IS_NOT_FOUND;
			case 202:
				return ALL_TABLES_ARE_FULL;
			case 203:
				return NOT_ENOUGH_CHIPS_TO_ENTER_A_TABLE;
			default:
				return UNRECOGNIZED;
			}
		}
	}

}
