/*
 * Bundles the player's view of the game state with the game configuration into one immutable
 * server-to-client payload, so the client receives both in a single message.
 */
package com.brisaro.roulette.server.communication.server2client;

import com.brisaro.roulette.engine.structures.GameConfiguration;
import com.brisaro.roulette.engine.structures.GameStateKnownByPlayer;

public class GameStateAndConfiguration {

    public final GameStateKnownByPlayer state;
    
    public final GameConfiguration configuration;

    public GameStateAndConfiguration(final GameStateKnownByPlayer state, final GameConfiguration configuration) {
        super();
        this.state = state;
        this.configuration = configuration;
    }

    public GameConfiguration getConfiguration() {
        return configuration;
    }

    public GameStateKnownByPlayer getState() {
        return state;
    }    
    
}
