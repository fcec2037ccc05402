package com.brisaro.common.platform.responses;

/**
 * The active season; each resource field is its version, 0 when the season has none.
 */
public class SeasonalResourcesResponse {
	public int	seasonalResourcesId;
	public int	menu_image;
	public int	particles_image;
	public int	purchases_image;
	public int	sound;
}
