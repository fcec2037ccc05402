package com.brisaro.common.util;

/**
 * What SeasonalUtils stored for the current season, kept as JSON in the preferences: the resource
 * versions it was given and state 0 (all saved) or 1 (incomplete).
 */
public class SeasonalPreferences {

    public int id;
    public int sound;
    public int menu_image;
    public int particles_image;
    public int purchases_image;
    public int state;

    public SeasonalPreferences (int id, int sound, int menu_image, int particles_image, int purchases_image, int state) {
        this.id = id;
        this.sound = sound;
        this.menu_image = menu_image;
        this.particles_image = particles_image;
        this.purchases_image = purchases_image;
        this.state = state;
    }
}
