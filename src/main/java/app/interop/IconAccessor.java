/*
 * Reads an icon object's resource id, resource package, type and URI. On API 28 and above, each
 * method delegates to IconCompatApi28. Below that, each calls the public method of the same name
 * on the icon's runtime class through reflection. Reflection failures are logged under the
 * IconCompat tag and turned into a fallback value instead of an exception: 0 for the id, -1 for
 * the type, and null for the package and the URI.
 */
package app.interop;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import M0.IconCompatApi28;

public abstract class IconAccessor {

  public static int getResId(Object icon) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return IconCompatApi28.getResId(icon);
    }
    try {
      // getMethod finds public methods only, inherited ones included, and the icon must be
      // non-null here because getClass is called on it.
      Method getResId = icon.getClass().getMethod("getResId");
      // invoke returns a boxed Integer, which this cast unboxes.
      return (int) getResId.invoke(icon);
    } catch (IllegalAccessException e) {
      Log.e("IconCompat", "Unable to get icon resource", e);
      return 0;
    } catch (InvocationTargetException e) {
      // Reached when getResId itself threw; the logged exception wraps that cause.
      Log.e("IconCompat", "Unable to get icon resource", e);
      return 0;
    } catch (NoSuchMethodException e) {
      Log.e("IconCompat", "Unable to get icon resource", e);
      return 0;
    }
  }

  public static String getResPackage(Object icon) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return IconCompatApi28.getResPackage(icon);
    }
    try {
      Method getResPackage = icon.getClass().getMethod("getResPackage");
      return (String) getResPackage.invoke(icon);
    } catch (IllegalAccessException e) {
      Log.e("IconCompat", "Unable to get icon package", e);
      return null;
    } catch (InvocationTargetException e) {
      Log.e("IconCompat", "Unable to get icon package", e);
      return null;
    } catch (NoSuchMethodException e) {
      Log.e("IconCompat", "Unable to get icon package", e);
      return null;
    }
  }

  public static int getIconType(Object icon) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return IconCompatApi28.getType(icon);
    }
    try {
      Method getType = icon.getClass().getMethod("getType");
      return (int) getType.invoke(icon);
    } catch (IllegalAccessException e) {
      // Only this method adds the icon's string form to its log message.
      Log.e("IconCompat", "Unable to get icon type " + icon, e);
      return -1;
    } catch (InvocationTargetException e) {
      Log.e("IconCompat", "Unable to get icon type " + icon, e);
      return -1;
    } catch (NoSuchMethodException e) {
      Log.e("IconCompat", "Unable to get icon type " + icon, e);
      return -1;
    }
  }

  public static Uri getIconUri(Object icon) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return IconCompatApi28.getUri(icon);
    }
    try {
      Method getUri = icon.getClass().getMethod("getUri");
      // The returned object is cast straight to Uri, so a method returning another type fails with
      // ClassCastException, which none of the catch clauses handle.
      return (Uri) getUri.invoke(icon);
    } catch (IllegalAccessException e) {
      Log.e("IconCompat", "Unable to get icon uri", e);
      return null;
    } catch (InvocationTargetException e) {
      Log.e("IconCompat", "Unable to get icon uri", e);
      return null;
    } catch (NoSuchMethodException e) {
      Log.e("IconCompat", "Unable to get icon uri", e);
      return null;
    }
  }
}
