package com.brisaro.common.snakes.object;

/**
 * One scripted move of the debug scenario: a player's die value and the square it ends on.
 */
public class ScenarioPair {

    public int player;
    public int dieValue;
    public int finalPosition;

    public ScenarioPair(int player, int dieValue, int finalPosition) {
        this.player = player;
        this.dieValue = dieValue;
        this.finalPosition = finalPosition;
    }
}
