/*
 * Gives random integers from one shared Random.
 */
package com.obvovex.krishnathebuttereater;

import java.util.Random;

public class MyRandom {
	static Random random = new Random();

	public static int GenerateRandomNumber(int min, int max) {
		int rndnum = random.nextInt();

		rndnum = Math.abs(rndnum);
		// Math.abs(Integer.MIN_VALUE) stays negative
		if(rndnum < 0)
			rndnum = -(rndnum + 1);

		// A non-negative value mod the span gives min to max inclusive.
		return (rndnum % (max - min + 1) + min);
	}
}
