package us.lorlelio;

/**
 * One step of an AnimatorPath: where it ends (mX, mY), how it gets there and, for a curve, its
 * two control points.
 */
public class PathPoint {

	public static final int MOVE = 0, LINE = 1, CURVE = 2;

	public float mX, mY;
	float mControl0X, mControl0Y, mControl1X, mControl1Y;
	/**
	 * PathEvaluator treats any value but LINE or CURVE as a move.
	 */
	int mOperation;

	PathPoint(int operation, float x, float y) {
		mOperation = operation;
		mX = x;
		mY = y;
	}

	/**
	 * Only CURVE points set control points; the others leave them at 0.
	 */
	PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		this(CURVE, x, y);
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
	}
}
