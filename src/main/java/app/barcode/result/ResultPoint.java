/*
 * An immutable 2D point with float coordinates, plus static geometry helpers for located patterns.
 * orderBestPatterns uses distance and crossProductZ to reorder three points in place into a fixed
 * corner order. equals and hashCode compare the exact float values.
 */
package app.barcode.result;

import com.google.zxing.common.detector.MathUtils;

public class ResultPoint
{
	public final float x;
	public final float y;
	
	public ResultPoint(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public static float crossProductZ(ResultPoint pointA, ResultPoint pointB, ResultPoint pointC)
	{
		float bX = pointB.x;
		float bY = pointB.y;
		// Z component of the cross product of the vectors B to C and B to A; its sign tells which
		// side of line BA point C lies on. For A=(0,1), B=(0,0) and C=(1,0) it is 1*1 - 0*0 = 1.
		return (pointC.x - bX) * (pointA.y - bY) - (pointA.x - bX) * (pointC.y - bY);
	}


	public static float distance(ResultPoint pattern1, ResultPoint pattern2)
	{
		return MathUtils.distance(pattern1.x, pattern1.y, pattern2.x, pattern2.y);
	}

	public static void orderBestPatterns(ResultPoint patterns[])
	{
		// Needs at least three entries. The point opposite the longest of the three sides becomes
		// B, the corner shared by the two shorter sides.
		float zeroOneDistance = distance(patterns[0], patterns[1]);
		float oneTwoDistance = distance(patterns[1], patterns[2]);
		float zeroTwoDistance = distance(patterns[0], patterns[2]);
		ResultPoint pointB;
		ResultPoint pointA;
		ResultPoint pointC;
		if(oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance)
		{
			pointB = patterns[0];
			pointA = patterns[1];
			pointC = patterns[2];
		} else
		if(zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance)
		{
			pointB = patterns[1];
			pointA = patterns[0];
			pointC = patterns[2];
		} else
		{
			pointB = patterns[2];
			pointA = patterns[0];
			pointC = patterns[1];
		}
		// A negative cross product swaps A and C, so the output always has the same winding. The
		// example A=(0,1), B=(0,0), C=(1,0) gives 1, and no swap happens.
		if(crossProductZ(pointA, pointB, pointC) < 0F)
		{
			ResultPoint temp = pointA;
			pointA = pointC;
			pointC = temp;
		}
		patterns[0] = pointA;
		patterns[1] = pointB;
		patterns[2] = pointC;
	}

	public final float getX()
	{
		return x;
	}

	public final float getY()
	{
		return y;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if(!(obj instanceof ResultPoint))
		{
			return false;
		} else
		{
			ResultPoint result = (ResultPoint)obj;
			return x == result.x && y == result.y;
		}
	}

	@Override
	public final int hashCode()
	{
		int xBits = Float.floatToIntBits(x);
		int yBits = Float.floatToIntBits(y);
		// Built from the raw float bits, so points equal under equals get the same hash.
		return xBits * 31 + yBits;
	}

	@Override
	public final String toString()
	{
		return (new StringBuilder("(")).append(x).append(',').append(y).append(')').toString();
	}
}
