package com.google.android.gms.internal.mlkit_vision_face_bundled;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Stand-in for ML Kit's bundled copy of the safe-parcel writer (not served), under the shortened
 * name the files use. It hands on to play-services-basement's SafeParcelWriter.
 */
public final class j0_2 {
	private j0_2() { }

	/** Opens an object; the magic number the callers pass is the one the served writer uses. */
	public static int o(Parcel parcel, int magic) {
		return SafeParcelWriter.beginObjectHeader(parcel);
	}

	/** Closes the object opened at start. */
	public static void p(Parcel parcel, int start) {
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}

	/** A string field; a null string is left out. */
	public static void i(Parcel parcel, int id, String value) {
		SafeParcelWriter.writeString(parcel, id, value, false);
	}

	/** The header of a field of the given byte size; the caller writes the value after it. */
	public static void n(Parcel parcel, int id, int size) {
		if (size >= 0xFFFF) {
			parcel.writeInt(id | 0xFFFF0000);
			parcel.writeInt(size);
		} else {
			parcel.writeInt(id | size << 16);
		}
	}
}
