/*
 * Returns a times b modulo c via a long product, so the product cannot overflow int.
 */
package com.brisaro.roulette.graphics.spinphysics;

public class Convert
{
	public static int multiplyAndMod(int a, int b, int c)
	{
		return (int) ((long) a * b % c);
	}
}
