/*
 * Rebuilds objects from safe-parcel data and writes two of the formats back. createFromParcel runs
 * the same loop for every kind. It takes an end position from i0_2.w and reads int headers until
 * the parcel position reaches that end, keeping each recognised field in a local. It then calls
 * i0_2.l with that end and only afterwards builds the result from the locals. newArray must stay
 * in step with createFromParcel case for case. The two static writers use j0_2 to produce the
 * field layouts that kinds 18 and 23 read back.
 */
package app.parcel;

import records.AppRecord;
import records.BlobRecord;
import records.CounterRecord;
import records.EventPayloadRecord;
import records.ItemListRecord;
import records.ItemSetRecord;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.google.android.gms.internal.mlkit_vision_face_bundled.i0_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Parcelable.Creator shared by several parcelable classes; {@code kind} selects the class
 * that is read from a parcel and the element type of the arrays created.
 */
public final class TypedCreator implements Parcelable.Creator {
  /**
   * Set once by the constructor and never changed. Any value other than 0 to 28, negatives
   * included, falls to the default branch of both switches and yields CompoundRecord objects and
   * arrays.
   */
  public final int kind;
  /**
   * The argument is stored without a range check; only the two switches below decide which value
   * pairs with which class.
   */
  public TypedCreator(int which) { this.kind = which; }

  /**
   * Writes an EventData in the numbering that kind 18 of createFromParcel reads: name as field 2,
   * params as field 3 with the caller's flags passed through, origin as field 4 and timestamp as
   * field 5.
   */
  public static void writeEventData(records.EventData data, Parcel parcel, int flags) {
    // 20293 marks the start of a safe-parcel object
    int start = j0_2.o(parcel, 20293);
    j0_2.i(parcel, 2, data.name);
    j0_2.h(parcel, 3, data.params, flags);
    j0_2.i(parcel, 4, data.origin);
    // The 8 given with field id 5 matches the eight bytes of the long written on the next line, so
    // the two calls go together. Field 1 of writeEventPayload pairs 4 with a four-byte int in the
    // same way.
    j0_2.n(parcel, 5, 8);
    parcel.writeLong(data.timestamp);
    // start, as returned by the opening j0_2.o call, comes back here, and every field of the
    // object is written between those two calls.
    j0_2.p(parcel, start);
  }

  /**
   * Writes an EventPayloadRecord in the numbering that kind 23 reads back: version 1, name 2,
   * timestamp 3, longValue 4, stringValue 6, origin 7, doubleValue 8. Field 5 is never written, so
   * a record rebuilt from this output carries a null floatValue.
   */
  public static void writeEventPayload(EventPayloadRecord record, Parcel parcel) {
    int start = j0_2.o(parcel, 20293);
    j0_2.n(parcel, 1, 4);
    parcel.writeInt(record.version);
    j0_2.i(parcel, 2, record.name);
    j0_2.n(parcel, 3, 8);
    parcel.writeLong(record.timestamp);
    Long longValue = record.longValue;
    // A null longValue writes no field 4 at all, so kind 23 never meets id 4 and its local stays
    // null. A non-null value writes id 4 with 8 followed by the long.
    if (longValue != null) {
      j0_2.n(parcel, 4, 8);
      parcel.writeLong(longValue);
    }
    j0_2.i(parcel, 6, record.stringValue);
    j0_2.i(parcel, 7, record.origin);
    Double doubleValue = record.doubleValue;
    // Same rule as for longValue: field 8 exists in the parcel only when doubleValue is non-null.
    if (doubleValue != null) {
      j0_2.n(parcel, 8, 8);
      parcel.writeDouble(doubleValue);
    }
    j0_2.p(parcel, start);
  }

  /**
   * Locals start at fixed defaults, so a field missing from the parcel yields that default. If an
   * id occurs twice, the later read overwrites the earlier one. Each branch returns a new instance
   * of the class that newArray uses for the same kind.
   */
  @Override
  public final Object createFromParcel(Parcel p) {
    switch (kind) {
      // Kind 0 builds a ScoreRecord. Field 2 is a nested FallbackResult read through its CREATOR,
      // and field 3 is the double segments, which stays 0.0 when absent.
      case 0: { FallbackResult style = null; double segments = 0.0d;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          // Casting to char keeps the low 16 bits of the header, and those bits are matched
          // against the field ids. The full header is still passed to each i0_2 call.
          switch ((char) header) {
            case 2: style = (FallbackResult) i0_2.f(p, header, FallbackResult.CREATOR); break;
            case 3: segments = i0_2.o(p, header); break;
            // Ids with no case, such as 1 in this branch, go to i0_2.v with the full header
            // instead of being stored.
            default: i0_2.v(p, header);
          }
        }
        // Runs after the position reaches end and before any constructor, in every branch alike.
        i0_2.l(p, end);
        return new ScoreRecord(style, segments);
      }
      // Kind 1 builds a PayloadRecord. The byte array from field 4 is the first constructor
      // argument, ahead of the ints from fields 2 and 3.
      case 1: { byte[] bArr = null;
        int anInt = 0;
        int anInt2 = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: anInt = i0_2.s(p, header); break;
            case 3: anInt2 = i0_2.s(p, header); break;
            case 4: bArr = i0_2.b(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new PayloadRecord(bArr, anInt, anInt2);
      }
      // Kind 2 builds a TileLayerSpec. The int boolean2 carries field 3 as 1 or 0 and becomes
      // visible, while boolean1 from field 5 becomes fadeIn. With neither field present, visible
      // ends false and fadeIn ends true.
      case 2: { IBinder binder = null;
        boolean boolean1 = true;
        float aFloat = 0;
        float aFloat2 = 0;
        int boolean2 = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: binder = i0_2.r(p, header); break;
            case 3: boolean2 = i0_2.m(p, header) ? 1 : 0; break;
            case 4: aFloat = i0_2.p(p, header); break;
            case 5: boolean1 = i0_2.m(p, header); break;
            case 6: aFloat2 = i0_2.p(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        TileLayerSpec spec = new TileLayerSpec(0);
        // Each value set here is replaced further down by a parsed local, so an absent field takes
        // the local's starting value instead. For example, transparency without field 6 is
        // aFloat2's 0, and visible without field 3 is false.
        spec.visible = true; spec.fadeIn = true; spec.transparency = 0.0f;
        int targetCount = GifClickListener.targetCount;
        mapinternal.TileDelegate delegate;
        // With no binder in field 2, the spec gets a null tile provider.
        if (binder == null) {
          delegate = null;
        } else {
          // queryLocalInterface returns the object itself when the binder lives in this process
          // and implements the descriptor. Otherwise the instanceof test fails and the binder is
          // wrapped in a TileDelegateProxy with the same descriptor string.
          IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
          delegate = local instanceof mapinternal.TileDelegate ? (mapinternal.TileDelegate) local
              : new mapinternal.TileDelegateProxy(binder, "com.google.android.gms.maps.model.internal.ITileProviderDelegate", 4);
        }
        spec.tileProvider = delegate;
        spec.visible = boolean2 != 0;
        spec.zIndex = aFloat;
        spec.fadeIn = boolean1;
        spec.transparency = aFloat2;
        return spec;
      }
      // Kind 3 builds a ParcelableInfo from four LatLng fields, 2 to 5, and a LatLngBounds in
      // field 6, passed to the constructor in id order. Each stays null when absent.
      case 3: { LatLng latLng2 = null;
        LatLng latLng3 = null;
        LatLng latLng4 = null;
        LatLngBounds latLngBounds = null;
        LatLng latLng5 = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: latLng2 = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 3: latLng3 = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 4: latLng4 = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 5: latLng5 = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 6: latLngBounds = (LatLngBounds) i0_2.f(p, header, LatLngBounds.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new ParcelableInfo(latLng2, latLng3, latLng4, latLng5, latLngBounds);
      }
      // Kind 4 builds an OverlayRecord. The binder from field 3 is wrapped in an IconDescriptor
      // only when present. The Float from field 4 stays null when absent, while the int from field
      // 2 defaults to 0.
      case 4: { IBinder binder2 = null;
        Float aFloat2 = null;
        int integer = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: integer = i0_2.s(p, header); break;
            case 3: binder2 = i0_2.r(p, header); break;
            case 4: aFloat2 = i0_2.q(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new OverlayRecord(integer, (IconDescriptor) (binder2 == null ? null : new IconDescriptor(objectwrap.ObjectBridge.wrap(binder2))), aFloat2);
      }
      // Kind 5 fills an OverlayOptions with centre, radius, stroke, fill, zIndex and flags from
      // fields 2 to 9. Field 10 supplies a list of PatternSegment, the kind 11 class, as the
      // stroke pattern.
      case 5: { double radius = 0.0d;
        LatLng center = null;
        float zIndex = 0;
        float strokeWidth = 0;
        int strokeColor = 0;
        int fillColor = 0;
        boolean visible = false;
        boolean clickable = false;
        ArrayList list = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: center = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 3: radius = i0_2.o(p, header); break;
            case 4: strokeWidth = i0_2.p(p, header); break;
            case 5: strokeColor = i0_2.s(p, header); break;
            case 6: fillColor = i0_2.s(p, header); break;
            case 7: zIndex = i0_2.p(p, header); break;
            case 8: visible = i0_2.m(p, header); break;
            case 9: clickable = i0_2.m(p, header); break;
            case 10: list = i0_2.k(p, header, PatternSegment.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        // Unlike kinds 2, 6 and 10, no defaults are set before copying, so an absent field leaves
        // the local's zero, false or null.
        OverlayOptions options = new OverlayOptions();
        options.center = center;
        options.radius = radius;
        options.strokeWidth = strokeWidth;
        options.strokeColor = strokeColor;
        options.fillColor = fillColor;
        options.zIndex = zIndex;
        options.visible = visible;
        options.clickable = clickable;
        options.strokePattern = list;
        return options;
      }
      // Kind 6 builds a GroundImageSpec from ids 2 to 13: image binder, location with width and
      // height, LatLngBounds, bearing, zIndex, visibility, transparency, both anchors and
      // clickability.
      case 6: { IBinder binder = null;
        LatLng location = null;
        float width = 0;
        float height = 0;
        float bearing = 0;
        float zIndex = 0;
        LatLngBounds latLngBounds2 = null;
        float anchorU = 0;
        float transparency = 0;
        boolean visible = false;
        float anchorV = 0;
        boolean clickable = false;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: binder = i0_2.r(p, header); break;
            case 3: location = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 4: width = i0_2.p(p, header); break;
            case 5: height = i0_2.p(p, header); break;
            case 6: latLngBounds2 = (LatLngBounds) i0_2.f(p, header, LatLngBounds.CREATOR); break;
            case 7: bearing = i0_2.p(p, header); break;
            case 8: zIndex = i0_2.p(p, header); break;
            case 9: visible = i0_2.m(p, header); break;
            case 10: transparency = i0_2.p(p, header); break;
            case 11: anchorU = i0_2.p(p, header); break;
            case 12: anchorV = i0_2.p(p, header); break;
            case 13: clickable = i0_2.m(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        GroundImageSpec overlay = new GroundImageSpec();
        // All of these are overwritten two lines below by the locals. A parcel without fields 11
        // and 12 therefore ends with both anchors at 0, not 0.5.
        overlay.visible = true; overlay.transparency = 0.0f; overlay.anchorU = 0.5f; overlay.anchorV = 0.5f; overlay.clickable = false;
        overlay.image = new IconDescriptor(objectwrap.ObjectBridge.wrap(binder));
        overlay.location = location; overlay.width = width; overlay.height = height; overlay.bounds = latLngBounds2; overlay.bearing = bearing;
        overlay.zIndex = zIndex; overlay.visible = visible; overlay.transparency = transparency; overlay.anchorU = anchorU; overlay.anchorV = anchorV; overlay.clickable = clickable;
        return overlay;
      }
      // Kind 7 rebuilds a LatLngBounds. Field 2 is the southwest corner and field 3 the northeast,
      // and the constructor takes them in that order, not in the order the locals are declared.
      case 7: { LatLng northeast = null;
        LatLng southwest = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: southwest = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 3: northeast = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new LatLngBounds(southwest, northeast);
      }
      // Kind 8 rebuilds a LatLng from two doubles, latitude in field 2 and longitude in field 3;
      // both are 0 when absent.
      case 8: { double latitude = 0;
        double longitude = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: latitude = i0_2.o(p, header); break;
            case 3: longitude = i0_2.o(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new LatLng(latitude, longitude);
      }
      // Kind 9 wraps the single string of field 2 in a TextRecord, which is null if the field is
      // absent.
      case 9: { String str2 = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: str2 = i0_2.g(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new TextRecord(str2);
      }
      // Kind 10 builds a MarkerSpec from ids 2 to 15 and 17 to 21; id 16 has no case and goes to
      // the default branch. infoAnchorU starts at 0.5 and alpha at 1.0, so those two keep those
      // values when absent. anchorV, visible and the rest start at zero or false.
      case 10: { LatLng latLng = null;
        String title = null;
        String snippet = null;
        IBinder iconBinder = null;
        float anchorU = 0;
        float anchorV = 0;
        boolean draggable = false;
        boolean visible = false;
        boolean flat = false;
        float rotation = 0;
        float infoAnchorU = 0.5f;
        float infoAnchorV = 0;
        float alpha = 1.0f;
        float zIndex = 0;
        int collision = 0;
        IBinder viewBinder = null;
        int markerType = 0;
        String description = null;
        float altitude = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: latLng = (LatLng) i0_2.f(p, header, LatLng.CREATOR); break;
            case 3: title = i0_2.g(p, header); break;
            case 4: snippet = i0_2.g(p, header); break;
            case 5: iconBinder = i0_2.r(p, header); break;
            case 6: anchorU = i0_2.p(p, header); break;
            case 7: anchorV = i0_2.p(p, header); break;
            case 8: draggable = i0_2.m(p, header); break;
            case 9: visible = i0_2.m(p, header); break;
            case 10: flat = i0_2.m(p, header); break;
            case 11: rotation = i0_2.p(p, header); break;
            case 12: infoAnchorU = i0_2.p(p, header); break;
            case 13: infoAnchorV = i0_2.p(p, header); break;
            case 14: alpha = i0_2.p(p, header); break;
            case 15: zIndex = i0_2.p(p, header); break;
            case 17: collision = i0_2.s(p, header); break;
            case 18: viewBinder = i0_2.r(p, header); break;
            case 19: markerType = i0_2.s(p, header); break;
            case 20: description = i0_2.g(p, header); break;
            case 21: altitude = i0_2.p(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        MarkerSpec marker = new MarkerSpec(0);
        // As in kind 2, these defaults are overwritten by the locals below. A parcel without field
        // 7, for example, ends with anchorV 0, not 1.0.
        marker.anchorU = 0.5f; marker.anchorV = 1.0f; marker.visible = true; marker.flat = false;
        marker.rotation = 0.0f; marker.infoWindowAnchorU = 0.5f; marker.infoWindowAnchorV = 0.0f; marker.alpha = 1.0f;
        marker.collisionBehavior = 0;
        marker.position = latLng;
        marker.title = title;
        marker.snippet = snippet;
        // A null icon binder gives a null icon rather than an IconDescriptor built around nothing.
        marker.icon = iconBinder == null ? null : new IconDescriptor(objectwrap.ObjectBridge.wrap(iconBinder));
        marker.anchorU = anchorU; marker.anchorV = anchorV; marker.draggable = draggable; marker.visible = visible; marker.flat = flat; marker.rotation = rotation; marker.infoWindowAnchorU = infoAnchorU; marker.infoWindowAnchorV = infoAnchorV; marker.alpha = alpha; marker.zIndex = zIndex; marker.markerType = markerType;
        marker.collisionBehavior = collision;
        // The view binder goes through ObjectBridge.wrap first, and only a non-null result is
        // unwrapped and cast to View. An unwrapped object that is not a View makes the cast throw
        // ClassCastException.
        objectwrap.WrappedObject viewObject = objectwrap.ObjectBridge.wrap(viewBinder);
        marker.iconView = viewObject == null ? null : (View) objectwrap.ObjectBridge.unwrap(viewObject);
        marker.contentDescription = description;
        marker.altitude = altitude;
        return marker;
      }
      // Kind 11 builds a PatternSegment from an int type in field 2 and an optional Float length
      // in field 3. Kinds 5 and 12 read lists of these.
      case 11: { int type = 0;
        Float length = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: type = i0_2.s(p, header); break;
            case 3: length = i0_2.q(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new PatternSegment(type, length);
      }
      // Kind 12 builds a ShapeRecord. Field 2 is a LatLng list, and fields 3 to 8 and 11 hold
      // drawing settings. Fields 9 and 10 are start and end caps read as OverlayRecord, the kind 4
      // class. Field 12 is a PatternSegment list and field 13 a ScoreRecord list.
      case 12: { float width, zIndex;
        int color, jointType;
        boolean visible, geodesic, clickable;
        ArrayList points = null;
        OverlayRecord startCap = null;
        OverlayRecord endCap = null;
        ArrayList pattern = null;
        ArrayList spans = null;
        width = 0;
        color = 0;
        zIndex = 0;
        visible = false;
        geodesic = false;
        clickable = false;
        jointType = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: points = i0_2.k(p, header, LatLng.CREATOR); break;
            case 3: width = i0_2.p(p, header); break;
            case 4: color = i0_2.s(p, header); break;
            case 5: zIndex = i0_2.p(p, header); break;
            case 6: visible = i0_2.m(p, header); break;
            case 7: geodesic = i0_2.m(p, header); break;
            case 8: clickable = i0_2.m(p, header); break;
            case 9: startCap = (OverlayRecord) i0_2.f(p, header, OverlayRecord.CREATOR); break;
            case 10: endCap = (OverlayRecord) i0_2.f(p, header, OverlayRecord.CREATOR); break;
            case 11: jointType = i0_2.s(p, header); break;
            case 12: pattern = i0_2.k(p, header, PatternSegment.CREATOR); break;
            case 13: spans = i0_2.k(p, header, ScoreRecord.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new ShapeRecord(points, width, color, zIndex, visible, geodesic, clickable, startCap, endCap, jointType, pattern, spans);
      }
      // Kind 13 hands the raw binder of field 2 to StatusInfo, null when absent.
      case 13: { IBinder binder = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: binder = i0_2.r(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new StatusInfo(binder);
      }
      // Kind 14 numbers its fields from 1. The int from field 2 is the first constructor argument,
      // followed by the longs from fields 1 and 3.
      case 14: { long first, second;
        int value;
        first = 0;
        second = 0;
        value = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: first = i0_2.t(p, header); break;
            case 2: value = i0_2.s(p, header); break;
            case 3: second = i0_2.t(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new records.RangeRecord(value, first, second);
      }
      // Kind 15 builds a DetailRecord with arguments in id order 2 to 12. It includes a nested
      // EventPayloadRecord in field 4, three EventData in fields 8, 10 and 12, and longs in fields
      // 5, 9 and 11.
      case 15: { long time1 = 0, time2 = 0, time3 = 0;
        boolean flag = false;
        String str = null;
        String str2 = null;
        EventPayloadRecord payload = null;
        String str3 = null;
        records.EventData event1 = null;
        records.EventData event2 = null;
        records.EventData event3 = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: str = i0_2.g(p, header); break;
            case 3: str2 = i0_2.g(p, header); break;
            case 4: payload = (EventPayloadRecord) i0_2.f(p, header, EventPayloadRecord.CREATOR); break;
            case 5: time1 = i0_2.t(p, header); break;
            case 6: flag = i0_2.m(p, header); break;
            case 7: str3 = i0_2.g(p, header); break;
            case 8: event1 = (records.EventData) i0_2.f(p, header, records.EventData.CREATOR); break;
            case 9: time2 = i0_2.t(p, header); break;
            case 10: event2 = (records.EventData) i0_2.f(p, header, records.EventData.CREATOR); break;
            case 11: time3 = i0_2.t(p, header); break;
            case 12: event3 = (records.EventData) i0_2.f(p, header, records.EventData.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new records.DetailRecord(str, str2, payload, time1, flag, str3, event1, time2, event2, time3, event3);
      }
      // Kind 16 reads its Bundle from field 1, while kind 17 reads its Bundle from field 2. A
      // parcel written for one holder therefore leaves the other's bundle null.
      case 16: { Bundle bundle = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: bundle = i0_2.a(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new records.BundleHolder(bundle);
      }
      case 17: { Bundle bundle = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: bundle = i0_2.a(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new records.BundleHolderB(bundle);
      }
      // Kind 18 reads what writeEventData writes: name 2, params 3 as a BundleHolderB (kind 17),
      // origin 4 and timestamp 5.
      case 18: { records.BundleHolderB params = null;
        String name = null;
        String origin = null;
        long time = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: name = i0_2.g(p, header); break;
            case 3: params = (records.BundleHolderB) i0_2.f(p, header, records.BundleHolderB.CREATOR); break;
            case 4: origin = i0_2.g(p, header); break;
            case 5: time = i0_2.t(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new records.EventData(name, params, origin, time);
      }
      // Kind 19 builds a CounterRecord. The constructor takes the long from field 2 first, then
      // the string from field 1 and the int from field 3.
      case 19: { int value;
        String str;
        long longValue;
        str = null;
        longValue = 0;
        value = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: str = i0_2.g(p, header); break;
            case 2: longValue = i0_2.t(p, header); break;
            case 3: value = i0_2.s(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new CounterRecord(longValue, str, value);
      }

      // Kind 20 builds a BlobRecord with arguments in id order 1 to 7. Both longs default to 0,
      // and the byte array, strings and Bundle default to null.
      case 20: { long first = 0, second = 0;
        int value = 0;
        byte[] payload = null;
        String data = null;
        Bundle bundle = null;
        String platform = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: first = i0_2.t(p, header); break;
            case 2: payload = i0_2.b(p, header); break;
            case 3: data = i0_2.g(p, header); break;
            case 4: bundle = i0_2.a(p, header); break;
            case 5: value = i0_2.s(p, header); break;
            case 6: second = i0_2.t(p, header); break;
            case 7: platform = i0_2.g(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new BlobRecord(first, payload, data, bundle, value, second, platform);
      }
      // Kind 21 wraps the list that i0_2.e returns for field 1 in an ItemListRecord.
      case 21: { ArrayList list = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: list = i0_2.e(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new ItemListRecord(list);
      }
      // Kind 22 reads field 1 as a list of BlobRecord, the kind 20 class, for an ItemSetRecord.
      case 22: { ArrayList list = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: list = i0_2.k(p, header, BlobRecord.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new ItemSetRecord(list);
      }
      // Kind 23 reads what writeEventPayload writes, plus a Float in field 5 that writer never
      // emits. Constructor arguments follow ids 1 to 8.
      case 23: { Long longValue = null;
        Float floatValue = null;
        String name = null;
        Double doubleValue = null;
        String stringValue = null;
        String origin = null;
        long timestamp = 0;
        int version = 0;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: version = i0_2.s(p, header); break;
            case 2: name = i0_2.g(p, header); break;
            case 3: timestamp = i0_2.t(p, header); break;
            // Fields 4 and 8 are read by hand. A zero result from i0_2.u leaves the boxed value
            // null. A non-zero result is passed to i0_2.y with 8, the width of a long or double,
            // before readLong or readDouble.
            case 4: { int size = i0_2.u(p, header);
              if (size == 0) { longValue = null; } else { i0_2.y(p, size, 8); longValue = p.readLong(); }
              break; }
            case 5: floatValue = i0_2.q(p, header); break;
            case 6: stringValue = i0_2.g(p, header); break;
            case 7: origin = i0_2.g(p, header); break;
            case 8: { int size = i0_2.u(p, header);
              if (size == 0) { doubleValue = null; } else { i0_2.y(p, size, 8); doubleValue = p.readDouble(); }
              break; }
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new EventPayloadRecord(version, name, timestamp, longValue, floatValue, stringValue, origin, doubleValue);
      }
      // Kind 24 builds an AppRecord from the largest field set here; ids 1, 13, 17, 19, 20, 24 and
      // 33 have no case. The locals carry their field id in their names, and the constructor
      // arguments run in rising id order.
      case 24: { String text25 = "";
        String text26 = "";
        String text31 = "";
        String text36 = "";
        // Absent fields do not all fall back to zero. Field 30 defaults to 100, field 11 to
        // Integer.MIN_VALUE widened to long, and fields 9 and 16 to true. Fields 25, 26, 31 and 36
        // start as an empty string rather than null.
        int int30 = 100;
        long long11 = -2147483648L;
        long long6 = 0L;
        long long7 = 0L;
        long long14 = 0L;
        long long22 = 0L;
        long long29 = 0L;
        long long34 = 0L;
        long long37 = 0L;
        boolean flag9 = true;
        boolean flag16 = true;
        boolean flag10 = false;
        int int15 = 0;
        boolean flag18 = false;
        boolean flag28 = false;
        int int32 = 0;
        int int38 = 0;
        String text2 = null;
        String text3 = null;
        String text4 = null;
        String text5 = null;
        String text8 = null;
        String text12 = null;
        Boolean flag21 = null;
        ArrayList list23 = null;
        String text27 = null;
        String text35 = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: text2 = i0_2.g(p, header); break;
            case 3: text3 = i0_2.g(p, header); break;
            case 4: text4 = i0_2.g(p, header); break;
            case 5: text5 = i0_2.g(p, header); break;
            case 6: long6 = i0_2.t(p, header); break;
            case 7: long7 = i0_2.t(p, header); break;
            case 8: text8 = i0_2.g(p, header); break;
            case 9: flag9 = i0_2.m(p, header); break;
            case 10: flag10 = i0_2.m(p, header); break;
            case 11: long11 = i0_2.t(p, header); break;
            case 12: text12 = i0_2.g(p, header); break;
            case 14: long14 = i0_2.t(p, header); break;
            case 15: int15 = i0_2.s(p, header); break;
            case 16: flag16 = i0_2.m(p, header); break;
            case 18: flag18 = i0_2.m(p, header); break;
            // Field 21 is a nullable Boolean, and a zero result from i0_2.u leaves it null.
            // Otherwise i0_2.y is given 4, the width of the int that follows, and any non-zero int
            // reads as true, so 2 gives true just as 1 does.
            case 21: { int size = i0_2.u(p, header);
              if (size == 0) { flag21 = null; } else { i0_2.y(p, size, 4); flag21 = p.readInt() != 0; }
              break; }
            case 22: long22 = i0_2.t(p, header); break;
            case 23: list23 = i0_2.i(p, header); break;
            case 25: text25 = i0_2.g(p, header); break;
            case 26: text26 = i0_2.g(p, header); break;
            case 27: text27 = i0_2.g(p, header); break;
            case 28: flag28 = i0_2.m(p, header); break;
            case 29: long29 = i0_2.t(p, header); break;
            case 30: int30 = i0_2.s(p, header); break;
            case 31: text31 = i0_2.g(p, header); break;
            case 32: int32 = i0_2.s(p, header); break;
            case 34: long34 = i0_2.t(p, header); break;
            case 35: text35 = i0_2.g(p, header); break;
            case 36: text36 = i0_2.g(p, header); break;
            case 37: long37 = i0_2.t(p, header); break;
            case 38: int38 = i0_2.s(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new AppRecord(text2, text3, text4, text5, long6, long7, text8, flag9, flag10, long11, text12, long14, int15, flag16, flag18,
                flag21, long22, list23, text25, text26, text27, flag28, long29, int30, text31, int32, long34, text35, text36, long37, int38);
      }
      // Kind 25 builds a blob.BlobBundle in id order 2 to 9. It reads a string, one byte array,
      // five arrays of byte arrays through i0_2.c, and the only int array, field 8, through
      // i0_2.d.
      case 25: { String name = null;
        byte[] b1 = null;
        byte[][] k = null;
        byte[][] j = null;
        byte[][] i2 = null;
        byte[][] h = null;
        int[] secretType = null;
        byte[][] secretType2 = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 2: name = i0_2.g(p, header); break;
            case 3: b1 = i0_2.b(p, header); break;
            case 4: k = i0_2.c(p, header); break;
            case 5: j = i0_2.c(p, header); break;
            case 6: i2 = i0_2.c(p, header); break;
            case 7: h = i0_2.c(p, header); break;
            case 8: secretType = i0_2.d(p, header); break;
            case 9: secretType2 = i0_2.c(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new blob.BlobBundle(name, b1, k, j, i2, h, secretType, secretType2);
      }
      // Kind 26 builds an IntentRecord from two ints in fields 1 and 2 and an Intent in field 3,
      // read with the platform's Intent.CREATOR.
      case 26: { int code = 0;
        int code2 = 0;
        Intent intent = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: code = i0_2.s(p, header); break;
            case 2: code2 = i0_2.s(p, header); break;
            case 3: intent = (Intent) i0_2.f(p, header, Intent.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new results.IntentRecord(code, code2, intent);
      }
      // Kind 27 reads the list from field 1 and the string from field 2, but passes them to
      // NamedListRecord string first.
      case 27: { String str = null;
        ArrayList list = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: list = i0_2.i(p, header); break;
            case 2: str = i0_2.g(p, header); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new results.NamedListRecord(str, list);
      }
      // Kind 28 pairs an int code from field 1 with a nested core.ValueRecord from field 2.
      case 28: { int code = 0;
        core.ValueRecord value = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: code = i0_2.s(p, header); break;
            case 2: value = (core.ValueRecord) i0_2.f(p, header, core.ValueRecord.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new results.ValueHolder(code, value);
      }
      // Any kind not listed above, including 29 and every negative value, lands here. It builds a
      // CompoundRecord from an int code, a status.CacheRecord and a core.ResponseRecord in fields
      // 1 to 3.
      default: { int code = 0;
        status.CacheRecord cacheRecord = null;
        core.ResponseRecord response = null;
        int end = i0_2.w(p);
        while (p.dataPosition() < end) {
          int header = p.readInt();
          switch ((char) header) {
            case 1: code = i0_2.s(p, header); break;
            case 2: cacheRecord = (status.CacheRecord) i0_2.f(p, header, status.CacheRecord.CREATOR); break;
            case 3: response = (core.ResponseRecord) i0_2.f(p, header, core.ResponseRecord.CREATOR); break;
            default: i0_2.v(p, header);
          }
        }
        i0_2.l(p, end);
        return new results.CompoundRecord(code, cacheRecord, response);
      }
    }
  }
  /**
   * Returns a typed array of length n whose elements are all null. Its element class matches what
   * createFromParcel builds for the same kind. A negative n makes the array creation throw
   * NegativeArraySizeException. A new kind needs a case with the same number in both switches.
   */
  @Override
  public final Object[] newArray(int n) {
    switch (kind) {
      case 0: return new ScoreRecord[n];
      case 1: return new PayloadRecord[n];
      case 2: return new TileLayerSpec[n];
      case 3: return new ParcelableInfo[n];
      case 4: return new OverlayRecord[n];
      case 5: return new OverlayOptions[n];
      case 6: return new GroundImageSpec[n];
      case 7: return new LatLngBounds[n];
      case 8: return new LatLng[n];
      case 9: return new TextRecord[n];
      case 10: return new MarkerSpec[n];
      case 11: return new PatternSegment[n];
      case 12: return new ShapeRecord[n];
      case 13: return new StatusInfo[n];
      case 14: return new records.RangeRecord[n];
      case 15: return new records.DetailRecord[n];
      case 16: return new records.BundleHolder[n];
      case 17: return new records.BundleHolderB[n];
      case 18: return new records.EventData[n];
      case 19: return new CounterRecord[n];
      case 20: return new BlobRecord[n];
      case 21: return new ItemListRecord[n];
      case 22: return new ItemSetRecord[n];
      case 23: return new EventPayloadRecord[n];
      case 24: return new AppRecord[n];
      case 25: return new blob.BlobBundle[n];
      case 26: return new results.IntentRecord[n];
      case 27: return new results.NamedListRecord[n];
      case 28: return new results.ValueHolder[n];
      // Mirrors the default branch of createFromParcel, so unknown kinds still agree between
      // objects and arrays.
      default: return new results.CompoundRecord[n];
    }
  }

}
