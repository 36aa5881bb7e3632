/*
 * Reads safe-parcel objects. Each branch reads field headers until the end position that the
 * object header gives, stores each known field, and then checks that the read stopped exactly at
 * that end. newArray maps kinds to array types the same way, so both methods agree on the class.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable.Creator shared by the safe-parcel classes here; kind picks the class, by the number
 * each CREATOR passes. Fields are read by the ids their writeToParcel gives them; unknown ids are
 * skipped.
 */
public final class MultiTypeParcelCreator implements Parcelable.Creator {
	public final int kind;

	public MultiTypeParcelCreator(int kind) {
		this.kind = kind;
	}

	@Override
	public Object createFromParcel(Parcel p) {
		// Reads the object header and returns the position where this object ends; a parcel
		// without a valid header throws.
		int end = SafeParcelReader.validateObjectHeader(p);
		switch (kind) {
			case 4: {
				StringPair pair = new StringPair();
				// Fields may come in any order, and each one is read up to its own size before the
				// next header.
				while (p.dataPosition() < end) {
					int header = SafeParcelReader.readHeader(p);
					switch (SafeParcelReader.getFieldId(header)) {
						case 2: pair.name = SafeParcelReader.createString(p, header); break;
						case 3: pair.tag = SafeParcelReader.createString(p, header); break;
						// A skipped field's bytes are passed over, so newer writers with extra
						// fields still parse.
						default: SafeParcelReader.skipUnknownField(p, header);
					}
				}
				// Throws unless the reads ended exactly at the object's end.
				SafeParcelReader.ensureAtEnd(p, end);
				return pair;
			}
			case 6: {
				TitledParcel titled = new TitledParcel();
				while (p.dataPosition() < end) {
					int header = SafeParcelReader.readHeader(p);
					switch (SafeParcelReader.getFieldId(header)) {
						case 2: titled.title = SafeParcelReader.createString(p, header); break;
						case 3: titled.subtitle = SafeParcelReader.createString(p, header); break;
						case 4: titled.count = SafeParcelReader.readInt(p, header); break;
						default: SafeParcelReader.skipUnknownField(p, header);
					}
				}
				SafeParcelReader.ensureAtEnd(p, end);
				return titled;
			}
			case 11: {
				FaceBox box = new FaceBox();
				while (p.dataPosition() < end) {
					int header = SafeParcelReader.readHeader(p);
					switch (SafeParcelReader.getFieldId(header)) {
						// Fields absent from the parcel keep FaceBox's default values.
						case 2: box.flags = SafeParcelReader.readInt(p, header); break;
						case 3: box.leftEdge = SafeParcelReader.readInt(p, header); break;
						case 4: box.topEdge = SafeParcelReader.readInt(p, header); break;
						case 5: box.rightEdge = SafeParcelReader.readInt(p, header); break;
						case 6: box.bottomEdge = SafeParcelReader.readInt(p, header); break;
						case 7: box.confidence = SafeParcelReader.readInt(p, header); break;
						case 8: box.visible = SafeParcelReader.readBoolean(p, header); break;
						case 9: box.label = SafeParcelReader.createString(p, header); break;
						default: SafeParcelReader.skipUnknownField(p, header);
					}
				}
				SafeParcelReader.ensureAtEnd(p, end);
				return box;
			}
			// Every kind other than 4, 6 and 11 lands here, not only 26.
			default: { // 26
				// Collected into locals because StringPairParcel is built through its constructor;
				// absent fields stay null and 0.
				String first = null;
				String second = null;
				int count = 0;
				while (p.dataPosition() < end) {
					int header = SafeParcelReader.readHeader(p);
					switch (SafeParcelReader.getFieldId(header)) {
						case 1: first = SafeParcelReader.createString(p, header); break;
						case 2: second = SafeParcelReader.createString(p, header); break;
						case 3: count = SafeParcelReader.readInt(p, header); break;
						default: SafeParcelReader.skipUnknownField(p, header);
					}
				}
				SafeParcelReader.ensureAtEnd(p, end);
				return new StringPairParcel(count, first, second);
			}
		}
	}

	@Override
	public Object[] newArray(int size) {
		// Each case must match the class that createFromParcel builds for the same kind.
		switch (kind) {
			case 4: return new StringPair[size];
			case 6: return new TitledParcel[size];
			case 11: return new FaceBox[size];
			default: return new StringPairParcel[size];
		}
	}
}
