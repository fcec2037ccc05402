/*
 * A status code and the list of scratch cards it carries.
 */
package com.brisaro.common.platform.responses;

import java.util.List;

public class ScratchesResponse {
	public int						code;
	public List <ScratchResponse>	scratchesResponse;
}
