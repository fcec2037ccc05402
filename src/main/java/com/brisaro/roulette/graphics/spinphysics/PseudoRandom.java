/*
 * Feeds RandomBase bytes from a linear congruential step: each nextByte multiplies the seed by
 * 16807 modulo Integer.MAX_VALUE, adds one and returns the low byte. setSeed also empties the
 * inherited bit buffer, so reseeding with a value repeats its sequence.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class PseudoRandom extends RandomBase {

    public int getBitBuffer() {
        return bitBuffer;
    }

    public int getCurrentSeed() {
        return currentSeed;
    }

    public int getNumBitsInBuffer() {
        return numBitsInBuffer;
    }

    public int getStartSeed() {
        return seed;
    }

    public int seed;
    public int currentSeed;

    public PseudoRandom(int seed) {
        // Clearing the sign bit keeps the stored seed non-negative.
        this.seed = seed & 0x7FFFFFFF;
        currentSeed = this.seed;
    }

    @Override
    public byte nextByte() {
        // generate a new seed
        currentSeed = Convert.multiplyAndMod(currentSeed, 16807, Integer.MAX_VALUE) + 1;
        // return the least significant byte
        return (byte) (currentSeed & 0xFF);
    }

    public void setBitBuffer(int bb, int nbib) {
        bitBuffer = bb;
        numBitsInBuffer = nbib;
    }

    public void setSeed(int seed) {
        this.seed = seed;
        currentSeed = seed;
        bitBuffer = 0;
        numBitsInBuffer = 0;
    }
}
