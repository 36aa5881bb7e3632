/*
 * Immutable holder of five Float values, each copied out of one ServiceHolder slot.
 */
package app.interop;

import app.core2.ServiceHolder;

public final class BoundingFloats {
    public final Float top;
    public final Float left;
    public final Float bottom;
    public final Float right;
    public final Float score;

    /**
     * A cast raises ClassCastException if a slot holds a non-Float; null slots stay null.
     */
    public BoundingFloats(ServiceHolder holder) {
        this.top = (Float) holder.source;
        this.left = (Float) holder.data;
        this.bottom = (Float) holder.extra;
        this.right = (Float) holder.holder;
        this.score = (Float) holder.helper;
    }
}
