package us.lorlelio;

import android.animation.TypeEvaluator;

/**
 * Gives the place at a fraction of the step from startValue to endValue: along the cubic Bezier
 * for a curve, straight for a line, and at the end at once for a move.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

	@Override
	public PathPoint evaluate(float t, PathPoint startValue, PathPoint endValue) {
		float x, y;
		// Only endValue's operation counts; startValue supplies just the starting place.
		if (endValue.mOperation == PathPoint.CURVE) {
			float u = 1 - t;
			// At t = 0.5 from (100, 50) via (100, 0), (200, 0) to (300, 50): x = 12.5 + 37.5 + 75
			// + 37.5 = 162.5.
			x = u * u * u * startValue.mX + 3 * u * u * t * endValue.mControl0X
					+ 3 * u * t * t * endValue.mControl1X + t * t * t * endValue.mX;
			y = u * u * u * startValue.mY + 3 * u * u * t * endValue.mControl0Y
					+ 3 * u * t * t * endValue.mControl1Y + t * t * t * endValue.mY;
		} else if (endValue.mOperation == PathPoint.LINE) {
			x = startValue.mX + t * (endValue.mX - startValue.mX);
			y = startValue.mY + t * (endValue.mY - startValue.mY);
		} else {
			x = endValue.mX;
			y = endValue.mY;
		}
		return new PathPoint(PathPoint.MOVE, x, y);
	}
}
