/*
 * Mutable lookup key pairing a byte size with a bitmap config; equality and hash use both fields,
 * so a key must not change while a map holds it.
 */
package app.bitmappool;

import android.graphics.Bitmap;

public final class SizeConfigKey {

    public int size;
    public Bitmap.Config config;
    public final KeyPool pool;

    public SizeConfigKey(KeyPool pool) {
        this.pool = pool;
    }

    /**
     * Only call this on a key that no map holds, since the pool will hand it out again and
     * overwrite its fields.
     */
    public final void release() {
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof SizeConfigKey) {
            SizeConfigKey sizeConfigKey = (SizeConfigKey) o;
            if (this.size == sizeConfigKey.size) {
                Bitmap.Config config = this.config;
                Bitmap.Config config2 = sizeConfigKey.config;
                return config == null ? config2 == null : config.equals(config2);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = this.size * 31;
        Bitmap.Config config = this.config;
        return i + (config != null ? config.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return SizeConfigStrategy.describeKey(this.size, this.config);
    }
}
