/*
 * Holds an integer contour type and its list of points, and prints both through j_2 under the
 * labels type and points.
 */
package vision.face;

import Fd.j_2;

import java.util.ArrayList;

public final class FaceContour {
    public final int type;
    public final ArrayList points;

    public FaceContour(int type, ArrayList points) {
        this.type = type;
        this.points = points;
    }

    @Override
    public final String toString() {
        j_2 helper = new j_2("FaceContour");
        helper.Q(this.type, "type");
        // The list is turned into an array before it is printed.
        helper.R(this.points.toArray(), "points");
        return helper.toString();
    }
}
