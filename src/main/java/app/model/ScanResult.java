/*
 * A message type for one scan result. It holds name, value, format, raw-text and description
 * strings and two EntryDao locations. The static block registers the default instance, and m
 * returns a constant initialization answer, a descriptor, a new instance, a builder or the
 * default. The location getters replace an unset field with EntryDao's default instance, so
 * callers can read one without a null check of their own.
 */
package app.model;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.B0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.I0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.i0_2;

import proto.MessageBuilder;

public final class ScanResult extends i0_2 implements B0_2 {
    private static final ScanResult DEFAULT_INSTANCE;
    private int bitField0;
    private EntryDao secondaryLocation;
    private EntryDao primaryLocation;
    private String name_ = "";
    private String value_ = "";
    private String format_ = "";
    private String rawText_ = "";
    private String description_ = "";

    static {
        ScanResult defaultInstance = new ScanResult();
        DEFAULT_INSTANCE = defaultInstance;
        i0_2.h(ScanResult.class, defaultInstance);
    }

    public static ScanResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object m(int i10, i0_2 message) {
        // Request 1 always answers 1 and keeps no flag. Request 2 and numbers outside 1 to 6
        // return null.
        switch (i10 - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // The descriptor gets one array entry for each of the seven data fields, plus one
                // more.
                return new I0_2(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", ""});
            case 3:
                return new ScanResult();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public final EntryDao getPrimaryLocation() {
        EntryDao entryDao = this.primaryLocation;
        // When primaryLocation was never set, the shared EntryDao default is returned, not a new
        // object.
        return entryDao == null ? EntryDao.getDefaultInstance() : entryDao;
    }

    /**
     * Uses the same fallback as getPrimaryLocation, so both locations can be read the same way
     * even when only one was set.
     */
    public final EntryDao getSecondaryLocation() {
        EntryDao entryDao = this.secondaryLocation;
        return entryDao == null ? EntryDao.getDefaultInstance() : entryDao;
    }

    public final String getValue() {
        return this.value_;
    }

    public final String getFormat() {
        return this.format_;
    }

    public final String getRawText() {
        return this.rawText_;
    }

    public final String getDescription() {
        return this.description_;
    }

    public final String getName() {
        return this.name_;
    }
}
