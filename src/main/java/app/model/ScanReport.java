/*
 * A message type for a scan report. It holds id, candidate and target strings, four o0_2 list
 * fields, and an optional H_2 priority. The static block registers the shared default instance.
 * The m method serves the flag, a descriptor that names the I_2, FormatInfo and G_2 classes, new
 * instances, builders and the default. Getters expose the fields, some under different names.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.G_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.H_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.o0_2;

import proto.MessageBuilder;

public final class ScanReport extends i0_2 implements B0_2 {
    private static final ScanReport DEFAULT_INSTANCE;
    private int bitField0;
    private H_2 priority;
    /**
     * Starts at 2 and becomes 0 or 1 only when m is called with request 2.
     */
    private byte memoizedIsInitialized = 2;
    private String id_ = "";
    private String candidate_ = "";
    /**
     * All four list fields start as the same shared H0_2.e value instead of separate new lists.
     */
    private o0_2 labels_ = H0_2.e;
    private o0_2 edges_ = H0_2.e;
    private o0_2 success_ = H0_2.e;
    private o0_2 radius_ = H0_2.e;
    private String target_ = "";

    static {
        ScanReport defaultInstance = new ScanReport();
        DEFAULT_INSTANCE = defaultInstance;
        i0_2.h(ScanReport.class, defaultInstance);
    }

    public static ScanReport getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object m(int i10, i0_2 message) {
        // The request number is reduced by one, so the request that sets the flag and any unknown
        // number both reach the default branch.
        switch (i10 - 1) {
            case 0:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 2:
                return new I0_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", I_2.class, "", FormatInfo.class, "", "", G_2.class, ""});
            case 3:
                return new ScanReport();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 1:
            default:
                // Records 0 for a null argument and 1 otherwise; the result is always null.
                if (message == null) {
                    this.memoizedIsInitialized = (byte) 0;
                    return null;
                }
                this.memoizedIsInitialized = (byte) 1;
                return null;
        }
    }

    public final H_2 getPriority() {
        H_2 value = this.priority;
        // An unset priority is never returned as null: getPriority gives H_2.n() in its place.
        return value == null ? H_2.n() : value;
    }

    /**
     * Reads id_, not a field named code.
     */
    public final String getCode() {
        return this.id_;
    }

    /**
     * Reads candidate_.
     */
    public final String getHint() {
        return this.candidate_;
    }

    public final o0_2 getSuccess() {
        return this.success_;
    }

    public final o0_2 getEdges() {
        return this.edges_;
    }

    public final o0_2 getLabels() {
        return this.labels_;
    }

    public final o0_2 getRadius() {
        return this.radius_;
    }
}
