package bribero.bst.com.bribero.util;

public class Line2D
{
    /**
     * Tests if the line segment from {@code (X1,Y1)} to {@code (X2,Y2)}
     * intersects the line segment from {@code (X3,Y3)} to {@code (X4,Y4)}.
     */
    public static boolean linesIntersect(double X1, double Y1, double X2, double Y2, double X3, double Y3, double X4, double Y4)
    {
        return ((relativeCCW(X1, Y1, X2, Y2, X3, Y3) * relativeCCW(X1, Y1, X2, Y2, X4, Y4) <= 0) && (relativeCCW(
                X3, Y3, X4, Y4, X1, Y1) * relativeCCW(X3, Y3, X4, Y4, X2, Y2) <= 0));
    }
    
    /**
     * Returns an indicator of where the specified point {@code (PX,PY)} lies with
     * respect to the line segment from {@code (X1,Y1)} to {@code (X2,Y2)}.
     * The return value can be either 1, -1, or 0 and indicates
     * in which direction the specified line must pivot around its first
     * end point, {@code (X1,Y1)}, in order to point at the specified point
     * {@code (PX,PY)}.
     * <p>A return value of 1 indicates that the line segment must turn in
     * the direction that takes the positive X axis towards the negative Y axis.  In
     * the default coordinate system used by Java 2D, this direction is
     * counterclockwise.
     * <p>A return value of -1 indicates that the line segment must turn in
     * the direction that takes the positive X axis towards the positive Y axis.  In
     * the default coordinate system, this direction is clockwise.
     * <p>A return value of 0 indicates that the point lies exactly on the
     * line segment.  Note that an indicator value of 0 is rare and not
     * useful for determining colinearity because of floating point
     * rounding issues.
     * <p>If the point is colinear with the line segment, but not between
     * the end points, then the value will be -1 if the point lies
     * "beyond {@code (X1,Y1)}" or 1 if the point lies
     * "beyond {@code (X2,Y2)}".
     *
     * @param X1 the X coordinate of the start point of the specified
     *          line segment
     * @param Y1 the Y coordinate of the start point of the specified
     *          line segment
     * @param X2 the X coordinate of the end point of the specified
     *          line segment
     * @param Y2 the Y coordinate of the end point of the specified
     *          line segment
     * @param PX the X coordinate of the specified point to be compared
     *          with the specified line segment
     * @param PY the Y coordinate of the specified point to be compared
     *          with the specified line segment
     * @return an integer that indicates the position of the third specified
     *                  coordinates with respect to the line segment formed
     *                  by the first two specified coordinates.
     */

    public static int relativeCCW(double X1, double Y1,
                           double X2, double Y2,
                           double PX, double PY)
    {
        X2 -= X1;
        Y2 -= Y1;
        PX -= X1;
        PY -= Y1;
        double ccw = PX * Y2 - PY * X2;
        if (ccw == 0.0) {
            // The point is colinear, classify based on which side of
            // the segment the point falls on.  We can calculate a
            // relative value using the projection of PX,PY onto the
            // segment - a negative value indicates the point projects
            // outside of the segment in the direction of the particular
            // endpoint used as the origin for the projection.
            ccw = PX * X2 + PY * Y2;
            if (ccw > 0.0) {
                // Reverse the projection to be relative to the original X2,Y2
                // X2 and Y2 are simply negated.
                // PX and PY need to have (X2 - X1) or (Y2 - Y1) subtracted
                //    from them (based on the original values)
                // Since we really want to get a positive answer when the
                //    point is "beyond (X2,Y2)", then we want to calculate
                //    the inverse anyway - thus we leave X2 & Y2 negated.
                PX -= X2;
                PY -= Y2;
                ccw = PX * X2 + PY * Y2;
                if (ccw < 0.0) {
                    // The point is beyond the line's second end point
                    ccw = 0.0;
                }
            }
        }
        return (ccw < 0.0) ? -1 : ((ccw > 0.0) ? 1 : 0);
    }
    
    /**
     * Returns the distance from a point to a line.
     * The distance measured is the distance between the specified
     * point and the closest point on the infinitely-extended line
     * defined by the specified coordinates.
     * If the specified point intersects the line, this method
     * returns 0.0.
     * 
     * @param X1
     *            X coordinate of the first end point of the line segment.
     * @param Y1
     *            Y coordinate of the first end point of the line segment.
     * @param X2
     *            X coordinate of the second end point of the line segment.
     * @param Y2
     *            Y coordinate of the second end point of the line segment.
     * @param PX
     *            X coordinate of the specified point being measured against
     *            the specified line segment
     * @param PY
     *            Y coordinate of the specified point being measured against
     *            the specified line segment
     * @return A double value that is the distance from the specified point
     *         to the specified line.
     */
    public static double ptLineDist(double X1, double Y1,
                             double X2, double Y2,
                             double PX, double PY) {
        return Math.sqrt(ptLineDistSq(X1, Y1, X2, Y2, PX, PY));
    }

    /**
     * Returns the square of the distance from a point to a line.
     * The distance measured is the distance between the specified
     * point and the closest point on the infinitely-extended line
     * defined by the specified coordinates.  If the specified point
     * intersects the line, this method returns 0.0.
     * 
     * @param X1
     *            X coordinate of the first end point of the line segment.
     * @param Y1
     *            Y coordinate of the first end point of the line segment.
     * @param X2
     *            X coordinate of the second end point of the line segment.
     * @param Y2
     *            Y coordinate of the second end point of the line segment.
     * @param PX
     *            X coordinate of the specified point being measured against
     *            the specified line segment
     * @param PY
     *            Y coordinate of the specified point being measured against
     *            the specified line segment
     * @return A double value that is the square of the distance from the
     *         specified point to the specified line.
     */
    public static double ptLineDistSq(double X1, double Y1,
                               double X2, double Y2,
                               double PX, double PY) {
        // Adjust vectors relative to X1,Y1
        // X2,Y2 becomes relative vector from X1,Y1 to end of segment
        X2 -= X1;
        Y2 -= Y1;
        // PX,PY becomes relative vector from X1,Y1 to test point
        PX -= X1;
        PY -= Y1;
        double dotprod = PX * X2 + PY * Y2;
        // dotprod is the length of the PX,PY vector
        // projected on the X1,Y1=>X2,Y2 vector times the
        // length of the X1,Y1=>X2,Y2 vector
        double projlenSq = dotprod * dotprod / (X2 * X2 + Y2 * Y2);
        // Distance to line is now the length of the relative point
        // vector minus the length of its projection onto the line
        double lenSq = PX * PX + PY * PY - projlenSq;
        if (lenSq < 0) {
            lenSq = 0;
        }
        return lenSq;
    }

}
