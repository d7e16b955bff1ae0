package us.lorlelio;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Records a path as PathPoints, for ObjectAnimator.ofObject with a PathEvaluator.
 */
public class AnimatorPath {

	/**
	 * Call order is path order: each point is reached from the one before it.
	 */
	ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(new PathPoint(PathPoint.MOVE, x, y));
	}

	public void lineTo(float x, float y) {
		mPoints.add(new PathPoint(PathPoint.LINE, x, y));
	}

	/**
	 * Cubic Bezier curve from the previous point to (x, y) through the two control points.
	 */
	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mPoints.add(new PathPoint(c0X, c0Y, c1X, c1Y, x, y));
	}

	/**
	 * Returns the list itself, so later calls show up in it.
	 */
	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
