/*
 * Extends the platform statistics response with American and European statistics parts, and maps
 * its numeric result codes to named outcomes.
 */
package com.brisaro.roulette.responses;

import com.brisaro.common.platform.responses.StatisticsResponse;

public class StatisticsResponse_2 extends StatisticsResponse{

	public StatisticsAmericanResponse statisticsAmericanResponse;
	
	public StatisticsEuropeanResponse statisticsEuropeanResponse;
	
	public enum  StatisticsResponse_2Code {
		SUCCESS, STATISTICS_IS_NOT_FOUND, MISSING_FIELDS, UNRECOGNIZED;
		/**
		 * Only 200, 101 and 201 have their own outcome; any other integer, for example 202, gives
		 * UNRECOGNIZED rather than throwing.
		 */
		public static  StatisticsResponse_2Code valueOf(int code) {
			switch(code) {
			case 200:
				return  StatisticsResponse_2Code.SUCCESS;
			case 101:
				return  StatisticsResponse_2Code.STATISTICS_IS_NOT_FOUND;
			case 201:
				return  StatisticsResponse_2Code.MISSING_FIELDS;
			default:
				return  StatisticsResponse_2Code.UNRECOGNIZED;
			}
		}
	}
	
}
