/*
 * A message type with an integer kind and url, title and subtitle strings, all read through
 * getters. m answers the same numbered requests as the other message types here. The
 * initialization check always reports 1 and keeps no flag, and the descriptor array includes
 * FormatKindVerifier.INSTANCE among its entries.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i0_2;

import proto.MessageBuilder;

public final class FormatInfo extends i0_2 implements B0_2 {
    private static final FormatInfo DEFAULT_INSTANCE;
    private int bitField0;
    private int kind_;
    private String url_ = "";
    private String title_ = "";
    private String subtitle_ = "";

    static {
        FormatInfo formatInfo = new FormatInfo();
        DEFAULT_INSTANCE = formatInfo;
        i0_2.h(FormatInfo.class, formatInfo);
    }

    public static FormatInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object m(int i10, i0_2 message) {
        switch (i10 - 1) {
            case 0:
                // Unlike the types that memoize a flag, this always answers 1 without reading any
                // state.
                return (byte) 1;
            case 1:
            default:
                // The flag-setting request and unknown numbers do nothing here and return null.
                return null;
            case 2:
                return new I0_2(DEFAULT_INSTANCE, "", new Object[]{"", "", FormatKindVerifier.INSTANCE, "", "", ""});
            case 3:
                return new FormatInfo();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final String getTitle() {
        return this.title_;
    }

    public final String getUrl() {
        return this.url_;
    }

    public final String getSubtitle() {
        return this.subtitle_;
    }

    // Maps the stored value 0..2 to 1..3; unknown values map to 1.
    public final int getKind() {
        // For example, a stored 1 yields 2, while a stored 9 falls to the else branch, becomes 0,
        // and is returned as 1, the same result as a stored 0.
        int i10 = this.kind_;
        int kind;
        if (i10 == 0) {
            kind = 1;
        } else if (i10 == 1) {
            kind = 2;
        } else if (i10 == 2) {
            kind = 3;
        } else {
            kind = 0;
        }
        return kind == 0 ? 1 : kind;
    }
}
