/*
 * Rebuilds one of 28 Parcelable value classes from an Android Parcel, choosing the class by a
 * fixed integer given at construction. newArray and createFromParcel switch on that same number,
 * so one instance always pairs one class with its matching array type. Values 0 to 26 each name
 * one class, and any other value, negative ones included, falls to ExtendedParcel. Every
 * createFromParcel branch has one shape: get a limit from i0_2.w, read int tags while dataPosition
 * stays below it, route each tag's low 16 bits to a field-specific i0_2 reader, pass unknown tags
 * to i0_2.v, then call i0_2.l with the limit and copy the read values into a new object.
 */
package interop;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.internal.mlkit_vision_face_bundled.i0_2;

/**
 * Implements the raw Parcelable.Creator with no type argument, so both methods return Object and
 * callers must cast; one class serves every value type here, and instances differ only in the type
 * field.
 */
public final class RegistrationEntry implements Parcelable.Creator {
    /**
     * Selector read by both methods and fixed for the life of the instance; 0 through 26 map to
     * distinct classes and every other int maps to ExtendedParcel.
     */
    public final int type;

    /**
     * Stores the selector with no range check, so an out-of-range value is not rejected; new
     * RegistrationEntry(99) and new RegistrationEntry(27) behave the same, both producing
     * ExtendedParcel objects and arrays.
     */
    public RegistrationEntry(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new TextParcel[i];
            case 1:
                return new CoordinateParcel[i];
            case 2:
                return new ResultParcel[i];
            case 3:
                return new CountParcel[i];
            case 4:
                return new LabelPairParcel[i];
            case 5:
                return new NamePairParcel[i];
            case 6:
                return new TaggedParcel[i];
            case 7:
                return new FlagParcel[i];
            case 8:
                return new MeasureParcel[i];
            case 9:
                return new ListParcel[i];
            case 10:
                return new MediaParcel[i];
            case 11:
                return new RangeParcel[i];
            case 12:
                return new ShapeParcel[i];
            case 13:
                return new SessionRecord[i];
            case 14:
                return new ManifestParcel[i];
            case 15:
                return new ComplexParcel[i];
            case 16:
                return new SettingsParcel[i];
            case 17:
                return new PairParcel[i];
            case 18:
                return new ModelParcel[i];
            case 19:
                return new StringBundleParcel[i];
            case 20:
                return new ContactParcel[i];
            case 21:
                return new ScoreParcel[i];
            case 22:
                return new NameParcel[i];
            case 23:
                return new CategoryParcel[i];
            case 24:
                return new KeyValueParcel[i];
            case 25:
                return new LabelParcel[i];
            case 26:
                return new TokenParcel[i];
            // Reached for any type outside 0 to 26, matching the default branch of
            // createFromParcel.
            default:
                return new ExtendedParcel[i];
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // All case labels share one block scope in Java, which is why every branch uses its own
        // distinctly numbered local names (w, w2, w3 and so on) instead of reusing them.
        switch (this.type) {
            case 0:
                // Case 0 builds TextParcel. The value from w is kept as the loop limit and is only
                // compared against, never changed, inside the loop.
                int w = i0_2.w(parcel);
                String str3 = null;
                String str4 = null;
                String str5 = null;
                String str6 = null;
                int i2 = 0;
                // The comparison is strict, so the loop stops as soon as dataPosition equals or
                // passes w.
                while (parcel.dataPosition() < w) {
                    // Each iteration starts with one readInt; the char cast keeps only the low 16
                    // bits, which act as the field number. For example 0x00240003 gives char 3 and
                    // selects str4. The full int, not the char, is what gets passed on to the
                    // reader.
                    int readInt = parcel.readInt();
                    char c = (char) readInt;
                    if (c != 2) {
                        if (c != 3) {
                            if (c != 4) {
                                if (c != 5) {
                                    // Tags other than 2 to 5, tag 1 included, are not stored; they
                                    // go to i0_2.v together with the full int.
                                    i0_2.v(parcel, readInt);
                                } else {
                                    str6 = i0_2.g(parcel, readInt);
                                }
                            } else {
                                str5 = i0_2.g(parcel, readInt);
                            }
                        } else {
                            str4 = i0_2.g(parcel, readInt);
                        }
                    } else {
                        // Tag 2 is the only int field in this branch and is read with s; tags 3, 4
                        // and 5 are strings read with g.
                        i2 = i0_2.s(parcel, readInt);
                    }
                }
                // Called once after the loop with the same limit w that bounded it.
                i0_2.l(parcel, w);
                // Built with the no-argument constructor and filled afterwards: tag 2 goes to b,
                // and tags 3, 4 and 5 go to c, d and e.
                TextParcel textParcel = new TextParcel();
                textParcel.b = i2;
                textParcel.c = str4;
                textParcel.d = str5;
                textParcel.e = str6;
                return textParcel;
            case 1:
                // Case 1 builds CoordinateParcel from two doubles on tags 2 and 3, both read with
                // o; if neither tag appears, both stay 0.0.
                int w2 = i0_2.w(parcel);
                double d = 0.0d;
                double d2 = 0.0d;
                while (parcel.dataPosition() < w2) {
                    int readInt2 = parcel.readInt();
                    char c2 = (char) readInt2;
                    if (c2 != 2) {
                        if (c2 != 3) {
                            i0_2.v(parcel, readInt2);
                        } else {
                            d2 = i0_2.o(parcel, readInt2);
                        }
                    } else {
                        d = i0_2.o(parcel, readInt2);
                    }
                }
                i0_2.l(parcel, w2);
                // Tag 2 lands in b and tag 3 in c.
                CoordinateParcel coordinateParcel = new CoordinateParcel();
                coordinateParcel.b = d;
                coordinateParcel.c = d2;
                return coordinateParcel;
            case 2:
                // Case 2 builds ResultParcel from seven strings on tags 2 through 8, each read
                // with g; this branch uses a switch instead of nested ifs because it has more
                // tags.
                int w3 = i0_2.w(parcel);
                String str7 = null;
                String str8 = null;
                String str9 = null;
                String str10 = null;
                String str11 = null;
                String str12 = null;
                String str13 = null;
                while (parcel.dataPosition() < w3) {
                    int readInt3 = parcel.readInt();
                    // The switch tests the same low-16-bit char as the if-chains, so a tag of
                    // 0x00010005 still reaches case 5.
                    switch ((char) readInt3) {
                        case 2:
                            str7 = i0_2.g(parcel, readInt3);
                            break;
                        case 3:
                            str8 = i0_2.g(parcel, readInt3);
                            break;
                        case 4:
                            str9 = i0_2.g(parcel, readInt3);
                            break;
                        case 5:
                            str10 = i0_2.g(parcel, readInt3);
                            break;
                        case 6:
                            str11 = i0_2.g(parcel, readInt3);
                            break;
                        case 7:
                            str12 = i0_2.g(parcel, readInt3);
                            break;
                        case 8:
                            str13 = i0_2.g(parcel, readInt3);
                            break;
                        default:
                            i0_2.v(parcel, readInt3);
                            break;
                    }
                }
                i0_2.l(parcel, w3);
                // Tags 2 to 8 fill b through h in tag order.
                ResultParcel resultParcel = new ResultParcel();
                resultParcel.b = str7;
                resultParcel.c = str8;
                resultParcel.d = str9;
                resultParcel.e = str10;
                resultParcel.f = str11;
                resultParcel.g = str12;
                resultParcel.h = str13;
                return resultParcel;
            case 3:
                // Case 3 builds CountParcel: tag 2 is an int read with s and stored in b, and tag
                // 3 is a string read with g and stored in c.
                int w4 = i0_2.w(parcel);
                String str14 = null;
                int i3 = 0;
                while (parcel.dataPosition() < w4) {
                    int readInt4 = parcel.readInt();
                    char c3 = (char) readInt4;
                    if (c3 != 2) {
                        if (c3 != 3) {
                            i0_2.v(parcel, readInt4);
                        } else {
                            str14 = i0_2.g(parcel, readInt4);
                        }
                    } else {
                        i3 = i0_2.s(parcel, readInt4);
                    }
                }
                i0_2.l(parcel, w4);
                CountParcel countParcel = new CountParcel();
                countParcel.b = i3;
                countParcel.c = str14;
                return countParcel;
            case 4:
                // Case 4 builds LabelPairParcel from two strings, with tag 2 going to b and tag 3
                // to c.
                int w5 = i0_2.w(parcel);
                String str15 = null;
                String str16 = null;
                while (parcel.dataPosition() < w5) {
                    int readInt5 = parcel.readInt();
                    char c4 = (char) readInt5;
                    if (c4 != 2) {
                        if (c4 != 3) {
                            i0_2.v(parcel, readInt5);
                        } else {
                            str16 = i0_2.g(parcel, readInt5);
                        }
                    } else {
                        str15 = i0_2.g(parcel, readInt5);
                    }
                }
                i0_2.l(parcel, w5);
                LabelPairParcel labelPairParcel = new LabelPairParcel();
                labelPairParcel.b = str15;
                labelPairParcel.c = str16;
                return labelPairParcel;
            case 5:
                // Case 5 builds NamePairParcel with the same two-string layout as case 4 (tag 2 to
                // b, tag 3 to c); the two branches differ only in the class they return.
                int w6 = i0_2.w(parcel);
                String str17 = null;
                String str18 = null;
                while (parcel.dataPosition() < w6) {
                    int readInt6 = parcel.readInt();
                    char c5 = (char) readInt6;
                    if (c5 != 2) {
                        if (c5 != 3) {
                            i0_2.v(parcel, readInt6);
                        } else {
                            str18 = i0_2.g(parcel, readInt6);
                        }
                    } else {
                        str17 = i0_2.g(parcel, readInt6);
                    }
                }
                i0_2.l(parcel, w6);
                NamePairParcel namePairParcel = new NamePairParcel();
                namePairParcel.b = str17;
                namePairParcel.c = str18;
                return namePairParcel;
            case 6:
                // Case 6 builds TaggedParcel. The local names run opposite to the tags: str20
                // holds tag 2 and str19 holds tag 3. The assignments below put tag 2 in b, tag 3
                // in c and the tag 4 int in d.
                int w7 = i0_2.w(parcel);
                String str19 = null;
                String str20 = null;
                int i4 = 0;
                while (parcel.dataPosition() < w7) {
                    int readInt7 = parcel.readInt();
                    char c6 = (char) readInt7;
                    if (c6 != 2) {
                        if (c6 != 3) {
                            if (c6 != 4) {
                                i0_2.v(parcel, readInt7);
                            } else {
                                i4 = i0_2.s(parcel, readInt7);
                            }
                        } else {
                            str19 = i0_2.g(parcel, readInt7);
                        }
                    } else {
                        str20 = i0_2.g(parcel, readInt7);
                    }
                }
                i0_2.l(parcel, w7);
                TaggedParcel taggedParcel = new TaggedParcel();
                taggedParcel.b = str20;
                taggedParcel.c = str19;
                taggedParcel.d = i4;
                return taggedParcel;
            case 7:
                // Case 7 builds FlagParcel: tag 2 is an int read with s and stored in b, and tag 3
                // is a boolean read with m and stored in c, which stays false if the tag is
                // absent.
                int w8 = i0_2.w(parcel);
                boolean z = false;
                int i5 = 0;
                while (parcel.dataPosition() < w8) {
                    int readInt8 = parcel.readInt();
                    char c7 = (char) readInt8;
                    if (c7 != 2) {
                        if (c7 != 3) {
                            i0_2.v(parcel, readInt8);
                        } else {
                            z = i0_2.m(parcel, readInt8);
                        }
                    } else {
                        i5 = i0_2.s(parcel, readInt8);
                    }
                }
                i0_2.l(parcel, w8);
                FlagParcel flagParcel = new FlagParcel();
                flagParcel.b = i5;
                flagParcel.c = z;
                return flagParcel;
            case 8:
                // Case 8 builds MeasureParcel. Tags 2, 3, 4 and 6 are ints read with s; tag 5 is
                // the only long, read with t into j.
                int w9 = i0_2.w(parcel);
                int i6 = 0;
                int i7 = 0;
                int i8 = 0;
                int i9 = 0;
                long j = 0;
                while (parcel.dataPosition() < w9) {
                    int readInt9 = parcel.readInt();
                    char c8 = (char) readInt9;
                    if (c8 != 2) {
                        if (c8 != 3) {
                            if (c8 != 4) {
                                if (c8 != 5) {
                                    if (c8 != 6) {
                                        i0_2.v(parcel, readInt9);
                                    } else {
                                        i9 = i0_2.s(parcel, readInt9);
                                    }
                                } else {
                                    j = i0_2.t(parcel, readInt9);
                                }
                            } else {
                                i8 = i0_2.s(parcel, readInt9);
                            }
                        } else {
                            i7 = i0_2.s(parcel, readInt9);
                        }
                    } else {
                        i6 = i0_2.s(parcel, readInt9);
                    }
                }
                i0_2.l(parcel, w9);
                // Built through a constructor whose argument order is not tag order: tags 2, 3, 4
                // and 6 come first, then tag 5. A parcel carrying only tag 5, for which t returns
                // 7, yields MeasureParcel(0, 0, 0, 0, 7).
                return new MeasureParcel(i6, i7, i8, i9, j);
            case 9:
                // Case 9 builds ListParcel from an int on tag 2, read with s, and a string array
                // on tag 3, read with h; the array stays null when tag 3 is absent.
                int w10 = i0_2.w(parcel);
                int i10 = 0;
                String[] strArr = null;
                while (parcel.dataPosition() < w10) {
                    int readInt10 = parcel.readInt();
                    char c9 = (char) readInt10;
                    if (c9 != 2) {
                        if (c9 != 3) {
                            i0_2.v(parcel, readInt10);
                        } else {
                            strArr = i0_2.h(parcel, readInt10);
                        }
                    } else {
                        i10 = i0_2.s(parcel, readInt10);
                    }
                }
                i0_2.l(parcel, w10);
                ListParcel listParcel = new ListParcel();
                listParcel.b = i10;
                listParcel.c = strArr;
                return listParcel;
            case 10:
                // Case 10 builds MediaParcel, the widest branch. Besides plain values it nests
                // nine other parcel types, each read by passing that class's CREATOR to f, plus a
                // Point array read by passing Point.CREATOR to j.
                int w11 = i0_2.w(parcel);
                byte[] bArr = null;
                String str21 = null;
                Point[] pointArr = null;
                TextParcel textParcel2 = null;
                CountParcel countParcel2 = null;
                LabelPairParcel labelPairParcel2 = null;
                TaggedParcel taggedParcel2 = null;
                NamePairParcel namePairParcel2 = null;
                CoordinateParcel coordinateParcel2 = null;
                ShapeParcel shapeParcel = null;
                ManifestParcel manifestParcel = null;
                ExtendedParcel extendedParcel = null;
                // i11 and i12 hold tags 2 and 5; str22 and str21 hold tags 3 and 4, so their
                // numbering runs opposite to tag order.
                int i11 = 0;
                int i12 = 0;
                String str22 = null;
                boolean z2 = false;
                double d3 = 0.0d;
                // Tags 2 through 18 are recognised here; anything else reaches the default and is
                // not stored.
                while (parcel.dataPosition() < w11) {
                    int readInt11 = parcel.readInt();
                    switch ((char) readInt11) {
                        case 2:
                            i11 = i0_2.s(parcel, readInt11);
                            break;
                        case 3:
                            str22 = i0_2.g(parcel, readInt11);
                            break;
                        case 4:
                            str21 = i0_2.g(parcel, readInt11);
                            break;
                        case 5:
                            i12 = i0_2.s(parcel, readInt11);
                            break;
                        case 6:
                            // Point.CREATOR, the platform's creator for android.graphics.Point, is
                            // handed to j, and the result is cast to Point[].
                            pointArr = (Point[]) i0_2.j(parcel, readInt11, Point.CREATOR);
                            break;
                        case 7:
                            // Tags 7 through 15 each map to one nested class. Each call passes
                            // that class's CREATOR and casts the result to the same class, so if a
                            // tag is reassigned, both must change together.
                            textParcel2 = (TextParcel) i0_2.f(parcel, readInt11, TextParcel.CREATOR);
                            break;
                        case 8:
                            countParcel2 = (CountParcel) i0_2.f(parcel, readInt11, CountParcel.CREATOR);
                            break;
                        case 9:
                            labelPairParcel2 = (LabelPairParcel) i0_2.f(parcel, readInt11, LabelPairParcel.CREATOR);
                            break;
                        case 10:
                            taggedParcel2 = (TaggedParcel) i0_2.f(parcel, readInt11, TaggedParcel.CREATOR);
                            break;
                        case 11:
                            namePairParcel2 = (NamePairParcel) i0_2.f(parcel, readInt11, NamePairParcel.CREATOR);
                            break;
                        case 12:
                            coordinateParcel2 = (CoordinateParcel) i0_2.f(parcel, readInt11, CoordinateParcel.CREATOR);
                            break;
                        case 13:
                            shapeParcel = (ShapeParcel) i0_2.f(parcel, readInt11, ShapeParcel.CREATOR);
                            break;
                        case 14:
                            manifestParcel = (ManifestParcel) i0_2.f(parcel, readInt11, ManifestParcel.CREATOR);
                            break;
                        case 15:
                            // Tag 15 nests an ExtendedParcel, which is also the class this creator
                            // builds for any out-of-range type.
                            extendedParcel = (ExtendedParcel) i0_2.f(parcel, readInt11, ExtendedParcel.CREATOR);
                            break;
                        case 16:
                            // Tags 16, 17 and 18 are read with b, m and o and hold a byte array, a
                            // boolean and a double.
                            bArr = i0_2.b(parcel, readInt11);
                            break;
                        case 17:
                            z2 = i0_2.m(parcel, readInt11);
                            break;
                        case 18:
                            d3 = i0_2.o(parcel, readInt11);
                            break;
                        default:
                            i0_2.v(parcel, readInt11);
                            break;
                    }
                }
                i0_2.l(parcel, w11);
                // Fields are filled out of tag order: tags 16 to 18 go to p, q and r, while tags 2
                // to 15 go to b through o. The assignment order has no effect because every value
                // is already read.
                MediaParcel mediaParcel = new MediaParcel();
                mediaParcel.b = i11;
                mediaParcel.c = str22;
                mediaParcel.p = bArr;
                mediaParcel.d = str21;
                mediaParcel.e = i12;
                mediaParcel.f = pointArr;
                mediaParcel.q = z2;
                mediaParcel.r = d3;
                mediaParcel.g = textParcel2;
                mediaParcel.h = countParcel2;
                mediaParcel.i = labelPairParcel2;
                mediaParcel.j = taggedParcel2;
                mediaParcel.k = namePairParcel2;
                mediaParcel.l = coordinateParcel2;
                mediaParcel.m = shapeParcel;
                mediaParcel.n = manifestParcel;
                mediaParcel.o = extendedParcel;
                return mediaParcel;
            case 11:
                // Case 11 builds RangeParcel: tags 2 to 7 are six ints, tag 8 is a boolean and tag
                // 9 is a string.
                int w12 = i0_2.w(parcel);
                String str23 = null;
                int i13 = 0;
                int i14 = 0;
                int i15 = 0;
                int i16 = 0;
                int i17 = 0;
                int i18 = 0;
                boolean z3 = false;
                while (parcel.dataPosition() < w12) {
                    int readInt12 = parcel.readInt();
                    switch ((char) readInt12) {
                        case 2:
                            i13 = i0_2.s(parcel, readInt12);
                            break;
                        case 3:
                            i14 = i0_2.s(parcel, readInt12);
                            break;
                        case 4:
                            i15 = i0_2.s(parcel, readInt12);
                            break;
                        case 5:
                            i16 = i0_2.s(parcel, readInt12);
                            break;
                        case 6:
                            i17 = i0_2.s(parcel, readInt12);
                            break;
                        case 7:
                            i18 = i0_2.s(parcel, readInt12);
                            break;
                        case 8:
                            z3 = i0_2.m(parcel, readInt12);
                            break;
                        case 9:
                            str23 = i0_2.g(parcel, readInt12);
                            break;
                        default:
                            i0_2.v(parcel, readInt12);
                            break;
                    }
                }
                i0_2.l(parcel, w12);
                // Tags 2 to 9 fill b through i in tag order. For example, a parcel with only tags
                // 3 and 9 leaves b, d, e, f and g at 0 and h false.
                RangeParcel rangeParcel = new RangeParcel();
                rangeParcel.b = i13;
                rangeParcel.c = i14;
                rangeParcel.d = i15;
                rangeParcel.e = i16;
                rangeParcel.f = i17;
                rangeParcel.g = i18;
                rangeParcel.h = z3;
                rangeParcel.i = str23;
                return rangeParcel;
            case 12:
                // Case 12 builds ShapeParcel: five strings on tags 2 to 6, and two separate
                // RangeParcel objects on tags 7 and 8, each read by passing RangeParcel.CREATOR to
                // f.
                int w13 = i0_2.w(parcel);
                String str24 = null;
                String str25 = null;
                String str26 = null;
                String str27 = null;
                String str28 = null;
                RangeParcel rangeParcel2 = null;
                RangeParcel rangeParcel3 = null;
                while (parcel.dataPosition() < w13) {
                    int readInt13 = parcel.readInt();
                    switch ((char) readInt13) {
                        case 2:
                            str24 = i0_2.g(parcel, readInt13);
                            break;
                        case 3:
                            str25 = i0_2.g(parcel, readInt13);
                            break;
                        case 4:
                            str26 = i0_2.g(parcel, readInt13);
                            break;
                        case 5:
                            str27 = i0_2.g(parcel, readInt13);
                            break;
                        case 6:
                            str28 = i0_2.g(parcel, readInt13);
                            break;
                        case 7:
                            rangeParcel2 = (RangeParcel) i0_2.f(parcel, readInt13, RangeParcel.CREATOR);
                            break;
                        case 8:
                            rangeParcel3 = (RangeParcel) i0_2.f(parcel, readInt13, RangeParcel.CREATOR);
                            break;
                        default:
                            i0_2.v(parcel, readInt13);
                            break;
                    }
                }
                i0_2.l(parcel, w13);
                ShapeParcel shapeParcel2 = new ShapeParcel();
                shapeParcel2.b = str24;
                shapeParcel2.c = str25;
                shapeParcel2.d = str26;
                shapeParcel2.e = str27;
                shapeParcel2.f = str28;
                // The two nested RangeParcel values are kept apart: tag 7 goes to g and tag 8 to
                // h, and either may be null if its tag was absent.
                shapeParcel2.g = rangeParcel2;
                shapeParcel2.h = rangeParcel3;
                return shapeParcel2;
            case 13:
                // Case 13 builds SessionRecord, and its tags start at 1 rather than 2: tag 1 is an
                // int and tag 2 is a string array. Here tag 1 is stored, whereas cases 0 to 12
                // pass tag 1 to v.
                int w14 = i0_2.w(parcel);
                String[] strArr2 = null;
                int i19 = 0;
                while (parcel.dataPosition() < w14) {
                    int readInt14 = parcel.readInt();
                    char c10 = (char) readInt14;
                    if (c10 != 1) {
                        if (c10 != 2) {
                            i0_2.v(parcel, readInt14);
                        } else {
                            strArr2 = i0_2.h(parcel, readInt14);
                        }
                    } else {
                        i19 = i0_2.s(parcel, readInt14);
                    }
                }
                i0_2.l(parcel, w14);
                // Constructor order matches tag order: the int comes first, the array second.
                return new SessionRecord(i19, strArr2);
            case 14:
                // Case 14 builds ManifestParcel. Tag 2 is a nested ResultParcel, tags 3 and 4 are
                // strings, and tags 5, 6 and 8 are arrays of CountParcel, TextParcel and
                // ListParcel read through j with each class's CREATOR. Tag 7 is a plain string
                // array read with h.
                int w15 = i0_2.w(parcel);
                ResultParcel resultParcel2 = null;
                String str29 = null;
                String str30 = null;
                CountParcel[] countParcelArr = null;
                TextParcel[] textParcelArr = null;
                String[] strArr3 = null;
                ListParcel[] listParcelArr = null;
                while (parcel.dataPosition() < w15) {
                    int readInt15 = parcel.readInt();
                    switch ((char) readInt15) {
                        case 2:
                            resultParcel2 = (ResultParcel) i0_2.f(parcel, readInt15, ResultParcel.CREATOR);
                            break;
                        case 3:
                            str29 = i0_2.g(parcel, readInt15);
                            break;
                        case 4:
                            str30 = i0_2.g(parcel, readInt15);
                            break;
                        case 5:
                            countParcelArr = (CountParcel[]) i0_2.j(parcel, readInt15, CountParcel.CREATOR);
                            break;
                        case 6:
                            textParcelArr = (TextParcel[]) i0_2.j(parcel, readInt15, TextParcel.CREATOR);
                            break;
                        case 7:
                            strArr3 = i0_2.h(parcel, readInt15);
                            break;
                        case 8:
                            listParcelArr = (ListParcel[]) i0_2.j(parcel, readInt15, ListParcel.CREATOR);
                            break;
                        default:
                            i0_2.v(parcel, readInt15);
                            break;
                    }
                }
                i0_2.l(parcel, w15);
                // Tags 2 to 8 fill b through h in tag order; any array or nested value whose tag
                // never appeared stays null.
                ManifestParcel manifestParcel2 = new ManifestParcel();
                manifestParcel2.b = resultParcel2;
                manifestParcel2.c = str29;
                manifestParcel2.d = str30;
                manifestParcel2.e = countParcelArr;
                manifestParcel2.f = textParcelArr;
                manifestParcel2.g = strArr3;
                manifestParcel2.h = listParcelArr;
                return manifestParcel2;
            case 15:
                // Case 15 builds ComplexParcel over tags 1 to 15: two ints (tags 1 and 6), two
                // strings (tags 2 and 3), a byte array (tag 4), a Point array (tag 5) and nine
                // nested parcel types on tags 7 to 15.
                int w16 = i0_2.w(parcel);
                String str31 = null;
                String str32 = null;
                byte[] bArr2 = null;
                Point[] pointArr2 = null;
                ContactParcel contactParcel = null;
                CategoryParcel categoryParcel = null;
                KeyValueParcel keyValueParcel = null;
                TokenParcel tokenParcel = null;
                LabelParcel labelParcel = null;
                ScoreParcel scoreParcel = null;
                PairParcel pairParcel = null;
                ModelParcel modelParcel = null;
                StringBundleParcel stringBundleParcel = null;
                int i20 = 0;
                int i21 = 0;
                // Uses the same tag loop as the earlier branches, but numbering starts at 1, so
                // tag 1 is stored here.
                while (parcel.dataPosition() < w16) {
                    int readInt16 = parcel.readInt();
                    switch ((char) readInt16) {
                        case 1:
                            i20 = i0_2.s(parcel, readInt16);
                            break;
                        case 2:
                            str31 = i0_2.g(parcel, readInt16);
                            break;
                        case 3:
                            str32 = i0_2.g(parcel, readInt16);
                            break;
                        case 4:
                            bArr2 = i0_2.b(parcel, readInt16);
                            break;
                        case 5:
                            pointArr2 = (Point[]) i0_2.j(parcel, readInt16, Point.CREATOR);
                            break;
                        case 6:
                            i21 = i0_2.s(parcel, readInt16);
                            break;
                        case 7:
                            contactParcel = (ContactParcel) i0_2.f(parcel, readInt16, ContactParcel.CREATOR);
                            break;
                        case 8:
                            categoryParcel = (CategoryParcel) i0_2.f(parcel, readInt16, CategoryParcel.CREATOR);
                            break;
                        case 9:
                            keyValueParcel = (KeyValueParcel) i0_2.f(parcel, readInt16, KeyValueParcel.CREATOR);
                            break;
                        case 10:
                            tokenParcel = (TokenParcel) i0_2.f(parcel, readInt16, TokenParcel.CREATOR);
                            break;
                        case 11:
                            labelParcel = (LabelParcel) i0_2.f(parcel, readInt16, LabelParcel.CREATOR);
                            break;
                        case 12:
                            scoreParcel = (ScoreParcel) i0_2.f(parcel, readInt16, ScoreParcel.CREATOR);
                            break;
                        case 13:
                            pairParcel = (PairParcel) i0_2.f(parcel, readInt16, PairParcel.CREATOR);
                            break;
                        case 14:
                            modelParcel = (ModelParcel) i0_2.f(parcel, readInt16, ModelParcel.CREATOR);
                            break;
                        case 15:
                            stringBundleParcel = (StringBundleParcel) i0_2.f(parcel, readInt16, StringBundleParcel.CREATOR);
                            break;
                        default:
                            i0_2.v(parcel, readInt16);
                            break;
                    }
                }
                i0_2.l(parcel, w16);
                // All fifteen values go to the constructor in tag order, from tag 1 as the first
                // argument to tag 15 as the last.
                return new ComplexParcel(i20, str31, str32, bArr2, pointArr2, i21, contactParcel, categoryParcel, keyValueParcel, tokenParcel, labelParcel, scoreParcel, pairParcel, modelParcel, stringBundleParcel);
            case 16:
                // Case 16 builds SettingsParcel: six ints on tags 1 to 6, a boolean on tag 7 and a
                // string on tag 8.
                int w17 = i0_2.w(parcel);
                String str33 = null;
                boolean z4 = false;
                int i22 = 0;
                int i23 = 0;
                int i24 = 0;
                int i25 = 0;
                int i26 = 0;
                int i27 = 0;
                while (parcel.dataPosition() < w17) {
                    int readInt17 = parcel.readInt();
                    switch ((char) readInt17) {
                        case 1:
                            i22 = i0_2.s(parcel, readInt17);
                            break;
                        case 2:
                            i23 = i0_2.s(parcel, readInt17);
                            break;
                        case 3:
                            i24 = i0_2.s(parcel, readInt17);
                            break;
                        case 4:
                            i25 = i0_2.s(parcel, readInt17);
                            break;
                        case 5:
                            i26 = i0_2.s(parcel, readInt17);
                            break;
                        case 6:
                            i27 = i0_2.s(parcel, readInt17);
                            break;
                        case 7:
                            z4 = i0_2.m(parcel, readInt17);
                            break;
                        case 8:
                            str33 = i0_2.g(parcel, readInt17);
                            break;
                        default:
                            i0_2.v(parcel, readInt17);
                            break;
                    }
                }
                i0_2.l(parcel, w17);
                // Constructor arguments follow tag order 1 to 8. For example, a parcel with none
                // of these tags gives SettingsParcel(0, 0, 0, 0, 0, 0, false, null).
                return new SettingsParcel(i22, i23, i24, i25, i26, i27, z4, str33);
            case 17:
                // Case 17 builds PairParcel: five strings on tags 1 to 5, and two SettingsParcel
                // objects on tags 6 and 7, each read by passing SettingsParcel.CREATOR to f.
                int w18 = i0_2.w(parcel);
                String str34 = null;
                String str35 = null;
                String str36 = null;
                String str37 = null;
                String str38 = null;
                SettingsParcel settingsParcel = null;
                SettingsParcel settingsParcel2 = null;
                while (parcel.dataPosition() < w18) {
                    int readInt18 = parcel.readInt();
                    switch ((char) readInt18) {
                        case 1:
                            str34 = i0_2.g(parcel, readInt18);
                            break;
                        case 2:
                            str35 = i0_2.g(parcel, readInt18);
                            break;
                        case 3:
                            str36 = i0_2.g(parcel, readInt18);
                            break;
                        case 4:
                            str37 = i0_2.g(parcel, readInt18);
                            break;
                        case 5:
                            str38 = i0_2.g(parcel, readInt18);
                            break;
                        case 6:
                            settingsParcel = (SettingsParcel) i0_2.f(parcel, readInt18, SettingsParcel.CREATOR);
                            break;
                        case 7:
                            settingsParcel2 = (SettingsParcel) i0_2.f(parcel, readInt18, SettingsParcel.CREATOR);
                            break;
                        default:
                            i0_2.v(parcel, readInt18);
                            break;
                    }
                }
                i0_2.l(parcel, w18);
                // Arguments follow tag order 1 to 7, so the tag 6 object comes before the tag 7
                // one.
                return new PairParcel(str34, str35, str36, str37, str38, settingsParcel, settingsParcel2);
            case 18:
                // Case 18 builds ModelParcel. Tag 1 is a nested NameParcel and tags 2 and 3 are
                // strings. Tags 4, 5 and 7 are arrays of CategoryParcel, ContactParcel and
                // SessionRecord read through j, and tag 6 is a string array read with h.
                int w19 = i0_2.w(parcel);
                NameParcel nameParcel = null;
                String str39 = null;
                String str40 = null;
                CategoryParcel[] categoryParcelArr = null;
                ContactParcel[] contactParcelArr = null;
                String[] strArr4 = null;
                SessionRecord[] sessionRecordArr = null;
                while (parcel.dataPosition() < w19) {
                    int readInt19 = parcel.readInt();
                    switch ((char) readInt19) {
                        case 1:
                            nameParcel = (NameParcel) i0_2.f(parcel, readInt19, NameParcel.CREATOR);
                            break;
                        case 2:
                            str39 = i0_2.g(parcel, readInt19);
                            break;
                        case 3:
                            str40 = i0_2.g(parcel, readInt19);
                            break;
                        case 4:
                            categoryParcelArr = (CategoryParcel[]) i0_2.j(parcel, readInt19, CategoryParcel.CREATOR);
                            break;
                        case 5:
                            contactParcelArr = (ContactParcel[]) i0_2.j(parcel, readInt19, ContactParcel.CREATOR);
                            break;
                        case 6:
                            strArr4 = i0_2.h(parcel, readInt19);
                            break;
                        case 7:
                            sessionRecordArr = (SessionRecord[]) i0_2.j(parcel, readInt19, SessionRecord.CREATOR);
                            break;
                        default:
                            i0_2.v(parcel, readInt19);
                            break;
                    }
                }
                i0_2.l(parcel, w19);
                // Constructor order equals tag order 1 to 7.
                return new ModelParcel(nameParcel, str39, str40, categoryParcelArr, contactParcelArr, strArr4, sessionRecordArr);
            case 19:
                // Case 19 builds StringBundleParcel from fourteen strings on tags 1 to 14, each
                // read with g; unmatched tags, including 15 and above, go to v.
                int w20 = i0_2.w(parcel);
                String str41 = null;
                String str42 = null;
                String str43 = null;
                String str44 = null;
                String str45 = null;
                String str46 = null;
                String str47 = null;
                String str48 = null;
                String str49 = null;
                String str50 = null;
                String str51 = null;
                String str52 = null;
                String str53 = null;
                String str54 = null;
                while (parcel.dataPosition() < w20) {
                    int readInt20 = parcel.readInt();
                    switch ((char) readInt20) {
                        case 1:
                            str41 = i0_2.g(parcel, readInt20);
                            break;
                        case 2:
                            str42 = i0_2.g(parcel, readInt20);
                            break;
                        case 3:
                            str43 = i0_2.g(parcel, readInt20);
                            break;
                        case 4:
                            str44 = i0_2.g(parcel, readInt20);
                            break;
                        case 5:
                            str45 = i0_2.g(parcel, readInt20);
                            break;
                        case 6:
                            str46 = i0_2.g(parcel, readInt20);
                            break;
                        case 7:
                            str47 = i0_2.g(parcel, readInt20);
                            break;
                        case 8:
                            str48 = i0_2.g(parcel, readInt20);
                            break;
                        case 9:
                            str49 = i0_2.g(parcel, readInt20);
                            break;
                        case 10:
                            str50 = i0_2.g(parcel, readInt20);
                            break;
                        case 11:
                            str51 = i0_2.g(parcel, readInt20);
                            break;
                        case 12:
                            str52 = i0_2.g(parcel, readInt20);
                            break;
                        case 13:
                            str53 = i0_2.g(parcel, readInt20);
                            break;
                        case 14:
                            str54 = i0_2.g(parcel, readInt20);
                            break;
                        default:
                            i0_2.v(parcel, readInt20);
                            break;
                    }
                }
                i0_2.l(parcel, w20);
                // The fourteen strings are passed in tag order, from str41 for tag 1 through str54
                // for tag 14.
                return new StringBundleParcel(str41, str42, str43, str44, str45, str46, str47, str48, str49, str50, str51, str52, str53, str54);
            case 20:
                // Case 20 builds ContactParcel: tag 1 is an int read with s, and tags 2 to 4 are
                // strings read with g.
                int w21 = i0_2.w(parcel);
                String str55 = null;
                String str56 = null;
                int i28 = 0;
                String str57 = null;
                while (parcel.dataPosition() < w21) {
                    int readInt21 = parcel.readInt();
                    char c11 = (char) readInt21;
                    if (c11 != 1) {
                        if (c11 != 2) {
                            if (c11 != 3) {
                                if (c11 != 4) {
                                    i0_2.v(parcel, readInt21);
                                } else {
                                    str57 = i0_2.g(parcel, readInt21);
                                }
                            } else {
                                str56 = i0_2.g(parcel, readInt21);
                            }
                        } else {
                            str55 = i0_2.g(parcel, readInt21);
                        }
                    } else {
                        i28 = i0_2.s(parcel, readInt21);
                    }
                }
                i0_2.l(parcel, w21);
                // The tag 1 int goes second, after the tag 2 string, and tags 3 and 4 follow;
                // renumbering tags here means changing this argument list as well.
                return new ContactParcel(str55, i28, str56, str57);
            case 21:
                // Case 21 builds ScoreParcel from two doubles on tags 1 and 2, both read with o
                // and passed in tag order.
                int w22 = i0_2.w(parcel);
                double d4 = 0.0d;
                double d5 = 0.0d;
                while (parcel.dataPosition() < w22) {
                    int readInt22 = parcel.readInt();
                    char c12 = (char) readInt22;
                    if (c12 != 1) {
                        if (c12 != 2) {
                            i0_2.v(parcel, readInt22);
                        } else {
                            d5 = i0_2.o(parcel, readInt22);
                        }
                    } else {
                        d4 = i0_2.o(parcel, readInt22);
                    }
                }
                i0_2.l(parcel, w22);
                return new ScoreParcel(d4, d5);
            case 22:
                // Case 22 builds NameParcel from seven strings on tags 1 to 7, passed to the
                // constructor in tag order.
                int w23 = i0_2.w(parcel);
                String str58 = null;
                String str59 = null;
                String str60 = null;
                String str61 = null;
                String str62 = null;
                String str63 = null;
                String str64 = null;
                while (parcel.dataPosition() < w23) {
                    int readInt23 = parcel.readInt();
                    switch ((char) readInt23) {
                        case 1:
                            str58 = i0_2.g(parcel, readInt23);
                            break;
                        case 2:
                            str59 = i0_2.g(parcel, readInt23);
                            break;
                        case 3:
                            str60 = i0_2.g(parcel, readInt23);
                            break;
                        case 4:
                            str61 = i0_2.g(parcel, readInt23);
                            break;
                        case 5:
                            str62 = i0_2.g(parcel, readInt23);
                            break;
                        case 6:
                            str63 = i0_2.g(parcel, readInt23);
                            break;
                        case 7:
                            str64 = i0_2.g(parcel, readInt23);
                            break;
                        default:
                            i0_2.v(parcel, readInt23);
                            break;
                    }
                }
                i0_2.l(parcel, w23);
                return new NameParcel(str58, str59, str60, str61, str62, str63, str64);
            case 23:
                // Case 23 builds CategoryParcel from an int on tag 1, read with s, and a string on
                // tag 2, read with g, constructed as (int, string).
                int w24 = i0_2.w(parcel);
                String str65 = null;
                int i29 = 0;
                while (parcel.dataPosition() < w24) {
                    int readInt24 = parcel.readInt();
                    char c13 = (char) readInt24;
                    if (c13 != 1) {
                        if (c13 != 2) {
                            i0_2.v(parcel, readInt24);
                        } else {
                            str65 = i0_2.g(parcel, readInt24);
                        }
                    } else {
                        i29 = i0_2.s(parcel, readInt24);
                    }
                }
                i0_2.l(parcel, w24);
                return new CategoryParcel(i29, str65);
            case 24:
                // Case 24 builds KeyValueParcel from two strings on tags 1 and 2, passed in tag
                // order.
                int w25 = i0_2.w(parcel);
                String str66 = null;
                String str67 = null;
                while (parcel.dataPosition() < w25) {
                    int readInt25 = parcel.readInt();
                    char c14 = (char) readInt25;
                    if (c14 != 1) {
                        if (c14 != 2) {
                            i0_2.v(parcel, readInt25);
                        } else {
                            str67 = i0_2.g(parcel, readInt25);
                        }
                    } else {
                        str66 = i0_2.g(parcel, readInt25);
                    }
                }
                i0_2.l(parcel, w25);
                return new KeyValueParcel(str66, str67);
            case 25:
                // Case 25 builds LabelParcel with the same two-string layout as case 24, with tags
                // 1 and 2 passed in order.
                int w26 = i0_2.w(parcel);
                String str68 = null;
                String str69 = null;
                while (parcel.dataPosition() < w26) {
                    int readInt26 = parcel.readInt();
                    char c15 = (char) readInt26;
                    if (c15 != 1) {
                        if (c15 != 2) {
                            i0_2.v(parcel, readInt26);
                        } else {
                            str69 = i0_2.g(parcel, readInt26);
                        }
                    } else {
                        str68 = i0_2.g(parcel, readInt26);
                    }
                }
                i0_2.l(parcel, w26);
                return new LabelParcel(str68, str69);
            case 26:
                // Case 26 builds TokenParcel. str71 holds tag 1, str70 holds tag 2 and i30 holds
                // tag 3.
                int w27 = i0_2.w(parcel);
                String str70 = null;
                String str71 = null;
                int i30 = 0;
                while (parcel.dataPosition() < w27) {
                    int readInt27 = parcel.readInt();
                    char c16 = (char) readInt27;
                    if (c16 != 1) {
                        if (c16 != 2) {
                            if (c16 != 3) {
                                i0_2.v(parcel, readInt27);
                            } else {
                                i30 = i0_2.s(parcel, readInt27);
                            }
                        } else {
                            str70 = i0_2.g(parcel, readInt27);
                        }
                    } else {
                        str71 = i0_2.g(parcel, readInt27);
                    }
                }
                i0_2.l(parcel, w27);
                // The tag 3 int goes first, followed by the tag 1 and tag 2 strings. For example,
                // if g returns "a" for tag 1 and "b" for tag 2 and s returns 5 for tag 3, the
                // result is TokenParcel(5, "a", "b").
                return new TokenParcel(i30, str71, str70);
            default:
                // This default branch, used for 27 and every other type outside 0 to 26, builds
                // ExtendedParcel from fourteen strings on tags 2 to 15; tag 1 is not stored.
                int w28 = i0_2.w(parcel);
                String str72 = null;
                String str73 = null;
                String str74 = null;
                String str75 = null;
                String str76 = null;
                String str77 = null;
                String str78 = null;
                String str79 = null;
                String str80 = null;
                String str81 = null;
                String str82 = null;
                String str83 = null;
                String str84 = null;
                String str85 = null;
                // Tags 2 through 15 are recognised; any other tag goes to v with the full int.
                while (parcel.dataPosition() < w28) {
                    int readInt28 = parcel.readInt();
                    switch ((char) readInt28) {
                        case 2:
                            str72 = i0_2.g(parcel, readInt28);
                            break;
                        case 3:
                            str73 = i0_2.g(parcel, readInt28);
                            break;
                        case 4:
                            str74 = i0_2.g(parcel, readInt28);
                            break;
                        case 5:
                            str75 = i0_2.g(parcel, readInt28);
                            break;
                        case 6:
                            str76 = i0_2.g(parcel, readInt28);
                            break;
                        case 7:
                            str77 = i0_2.g(parcel, readInt28);
                            break;
                        case 8:
                            str78 = i0_2.g(parcel, readInt28);
                            break;
                        case 9:
                            str79 = i0_2.g(parcel, readInt28);
                            break;
                        case 10:
                            str80 = i0_2.g(parcel, readInt28);
                            break;
                        case 11:
                            str81 = i0_2.g(parcel, readInt28);
                            break;
                        case 12:
                            str82 = i0_2.g(parcel, readInt28);
                            break;
                        case 13:
                            str83 = i0_2.g(parcel, readInt28);
                            break;
                        case 14:
                            str84 = i0_2.g(parcel, readInt28);
                            break;
                        case 15:
                            str85 = i0_2.g(parcel, readInt28);
                            break;
                        default:
                            i0_2.v(parcel, readInt28);
                            break;
                    }
                }
                i0_2.l(parcel, w28);
                // Filled through fields rather than a constructor: tags 2 to 15 go to b through o
                // in tag order, and any absent tag leaves its field null.
                ExtendedParcel extendedParcel2 = new ExtendedParcel();
                extendedParcel2.b = str72;
                extendedParcel2.c = str73;
                extendedParcel2.d = str74;
                extendedParcel2.e = str75;
                extendedParcel2.f = str76;
                extendedParcel2.g = str77;
                extendedParcel2.h = str78;
                extendedParcel2.i = str79;
                extendedParcel2.j = str80;
                extendedParcel2.k = str81;
                extendedParcel2.l = str82;
                extendedParcel2.m = str83;
                extendedParcel2.n = str84;
                extendedParcel2.o = str85;
                return extendedParcel2;
        }
    }
}
