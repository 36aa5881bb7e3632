/*
 * Holds an integer landmark type and one PointF position; toString passes both to j_2 under the
 * labels type and position.
 */
package vision.face;

import Fd.j_2;

import android.graphics.PointF;

public final class FaceLandmark {
    public final int type;
    public final PointF position;

    /**
     * The PointF is stored as given, so later changes the caller makes to it show up here.
     */
    public FaceLandmark(int type, PointF position) {
        this.type = type;
        this.position = position;
    }

    @Override
    public final String toString() {
        j_2 helper = new j_2("FaceLandmark");
        helper.Q(this.type, "type");
        helper.R(this.position, "position");
        return helper.toString();
    }
}
