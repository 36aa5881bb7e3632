/*
 * A message type holding a latitude and a longitude as doubles. The static block creates the
 * shared default instance and registers it through i0_2.h. The m method answers numbered requests:
 * it returns or updates the initialization flag, returns a descriptor, a new instance, a builder,
 * or the default instance.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i0_2;

import proto.MessageBuilder;

public final class Coordinates extends i0_2 implements B0_2 {
    private static final Coordinates DEFAULT_INSTANCE;
    private int bitField0;
    private double latitude_;
    private double longitude_;
    /**
     * Starts at 2, a value that case 1 of m never writes; after a case-1 call it holds 0 or 1.
     */
    private byte memoizedIsInitialized = 2;

    static {
        Coordinates coordinates = new Coordinates();
        DEFAULT_INSTANCE = coordinates;
        i0_2.h(Coordinates.class, coordinates);
    }

    public static Coordinates getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object m(int i10, i0_2 message) {
        // The request number is shifted down by one, so i10 = 1 reads the flag and i10 = 6 returns
        // DEFAULT_INSTANCE. Numbers outside 1 to 6 fall into the default branch, like case 1.
        switch (i10 - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                return new I0_2(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 3:
                return new Coordinates();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 1:
            default:
                // A null argument records the flag as 0 and any non-null argument records it as 1;
                // both paths return null.
                if (message == null) {
                    this.memoizedIsInitialized = (byte) 0;
                    return null;
                }
                this.memoizedIsInitialized = (byte) 1;
                return null;
        }
    }

    public final double getLatitude() {
        return this.latitude_;
    }

    public final double getLongitude() {
        return this.longitude_;
    }
}
