package com.brisaro.roulette.graphics;

import java.util.Random;

/**
 * Particle that moves outward in a straight line from its start point while rotating and
 * shrinking.
 */
public class Particle {

    public static final int NO_OF_DIRECTION = 200;

    public int x;

    public int y;

    public int initX;

    public int initY;

    public double direction;

    public double directionCosine;

    public double directionSine;

    public int rotation;

    public float scale;

    public int speed;

    public int distFromOrigin;

    public Type type;

    public int lifespan;

    public static enum Type {
        NORMAL,
        SPECIAL,
    }

    public long startTime;

    /**
     * The direction is one of 200 evenly spaced angles, 1.8 degrees apart, drawn from a new Random
     * for each particle. life is only stored here, and startTime is set in init.
     */
    public Particle(int x, int y, int life, int speed, Type type){

        this.distFromOrigin = 0;

        this.init(x, y);

        //set direction using polar coordinates (r,p) where r=1 and p varies from 0 to 6.28
        this.direction = (new Random().nextInt(NO_OF_DIRECTION) * 2 * Math.PI / NO_OF_DIRECTION);

        // set direction cosine and direction sine accordingly
        directionCosine = Math.cos(this.direction);
        directionSine   = Math.sin(this.direction);

        // initial rotation is 0
        rotation = 0;

        this.lifespan = life;

        this.speed = speed;

        this.type = type;

    }


    private void init(int x, int y){

        this.distFromOrigin = 0;

        this.x = x;

        this.initX = x;

        this.y = y;

        this.initY = y;

        this.scale = 1;

        this.startTime = System.currentTimeMillis();

    }

    public synchronized void move(){


        /*
         *  for every frame calculate a new particle position using:
         *  distance from origin to the current position is certain value
         *  new point is defined on a circle with center origin and radius varying according to distance from origin, therefore:
         *  x = x_initial + distance * cos(direction)
         *  y = y_initial + distance * sin(direction)
         */

        this.distFromOrigin += this.speed;

        // Position is recomputed from the start point rather than accumulated, so int truncation
        // does not drift. With speed 3, after 10 moves at direction 0, x is initX + 30.
        this.x = (int) (this.initX + this.distFromOrigin * this.directionCosine);
        this.y = (int) (this.initY + this.distFromOrigin * this.directionSine);

    }

    public synchronized void rotate(){

        // Rotation advances 5 degrees per call and wraps from 355 to 0.
        if(this.rotation + 5 < 360){
            this.rotation +=5;
        }else{
            this.rotation = 0;
        }

    }

    public synchronized void scale(){

        // Scale drops by 0.01 per call. Because of float steps it can dip just below zero for one
        // call before it is clamped to 0.
        if(this.scale > 0){
            this.scale -= 0.01f;
        }else{
            this.scale  = 0;
        }

    }

}
