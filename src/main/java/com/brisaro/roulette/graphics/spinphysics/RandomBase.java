/*
 * Derives every random value from the one abstract nextByte: nextBit hands out a buffered byte's
 * bits lowest first, nextInt() joins four bytes, nextDouble scales that into [0, 1), and
 * nextInt(n) builds bounded values bit by bit. The shuffles and extractRandomElement rest on
 * nextInt(n), so a subclass only supplies bytes, and the public bit buffer carries leftover bits
 * between calls.
 */
package com.brisaro.roulette.graphics.spinphysics;

import java.util.Vector;

public abstract class RandomBase
{

	public int bitBuffer = 0;
	public int numBitsInBuffer = 0;

	public abstract byte nextByte();

	public Object extractRandomElement(Vector vec, Vector log)
	{
		// A null or empty vector gives null without drawing any random value.
		if (vec != null && vec.size() > 0)
		{
			int i = nextInt(vec.size(), log);
			Object obj = vec.elementAt(i);
			vec.removeElementAt(i);
			return obj;
		}
		else
			return null;
	}

	public void mix(Vector vec)
	{
		int max = vec.size();
		for (int i = 0; i < max - 1; i++)
		{
			// Swaps position i with one drawn from i to the end, a Fisher-Yates shuffle.
			int j = nextInt(max - i) + i;
			if (i != j)
			{
				Object iobj = vec.elementAt(i);
				Object jobj = vec.elementAt(j);
				vec.setElementAt(iobj, j);
				vec.setElementAt(jobj, i);
			}
		}
	}

	public void mixArray(int[] arr)
	{
		int max = arr.length;
		for (int i = 0; i < max - 1; i++)
		{
			int j = nextInt(max - i) + i;
			if (i != j)
			{
				int iobj = arr[i];
				int jobj = arr[j];
				arr[j] = iobj;
				arr[i] = jobj;
			}
		}
	}

	public int nextBit()
	{
		if (numBitsInBuffer <= 0)
		{
			bitBuffer = ((nextByte()) & 0xFF);
			numBitsInBuffer = 0x08;
		}
		int rc = bitBuffer;
		bitBuffer >>= 1;
		numBitsInBuffer--;
		return rc & 0x01;
	}

	public boolean nextBool(double prob_True)
	{
		if (prob_True == 0.5)
		{
			return (nextBit() == 1);
		}
		else
		{
			double r = nextDouble();
			return (r < prob_True);
		}

	}

	public double nextDouble()
	{
		// Clearing the sign bit leaves 0 to 2^31 - 1, so the result stays below 1.
		int r = nextInt() & 0x7FFFFFFF;
		double result = r / 2147483648.0;
		return result;
	}

	public int nextInt()
	{
		int r = 0;
		for (int i = 0; i < 4; i++)
		{
			r <<= 8;
			r |= nextByte() & 0xFF;
		}
		return r;
	}

	public int nextInt(int n)
	{
		if (n <= 1)
		{
			return 0;
		}
		else
		{
			// build the value bit by bit, folding values beyond n back into range
			int r = nextBit();
			int l = 2;
			while (true)
			{
				if (l < n)
				{
					if (nextBit() == 1)
						r += l;
					l *= 2;
					continue;
				}
				if (r < n)
					return r;
				// A value at or past n is folded back by subtracting n from both r and l, which
				// leaves r uniform over the smaller range. For example, with n = 3, an r of 3
				// becomes 0 with l = 1, and two more bits give 0 to 3 again.
				r -= n;
				l -= n;
			}
		}
	}

	public int nextInt(int n, Vector log)
	{
		int rand = nextInt(n);
		if (log != null)
		{
			log.addElement(new int[] { n, rand });
		}
		return rand;
	}

	public boolean canDisableGamePlay()
	{
		return false;
	}

	public boolean hasAtLeastXBytes(int x)
	{
		return true;
	}

	public boolean hasRandomBufferUnderrun()
	{
		return false;
	}
}
