/*
 * Converts between plain Java values and the measurement library's value nodes. wrapValue maps
 * null, strings, numbers, booleans, maps and lists to node objects, recursing into map values and
 * list elements. fromEntity walks a B1_2 entity tree by its type code, turning strings, numbers,
 * booleans and named child lists into nodes and recursing into the children. Both methods reject
 * unknown kinds with IllegalArgumentException.
 */
package app.codec;

import com.google.android.gms.internal.measurement.B1_2;
import com.google.android.gms.internal.measurement.e_2;
import com.google.android.gms.internal.measurement.g_2;
import com.google.android.gms.internal.measurement.n_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.q_2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ValueConverter {
    public static com.google.android.gms.internal.measurement.n_2 wrapValue(Object obj) {
        com.google.android.gms.internal.measurement.n_2 wrappedValue;

        // Only these exact boxed types are accepted; a Float, Short or Byte falls through to the
        // IllegalArgumentException below.
        if (obj == null) {
            wrappedValue = com.google.android.gms.internal.measurement.n_2.Z0;
        } else if (obj instanceof String) {
            wrappedValue = new com.google.android.gms.internal.measurement.q_2((String) obj);
        } else if (obj instanceof Double) {
            wrappedValue = new com.google.android.gms.internal.measurement.g_2((Double) obj);
        } else if (obj instanceof Long) {
            Long raw = (Long) obj;
            // Long is widened to double, so values above 2^53 are rounded: 9007199254740993L
            // becomes 9007199254740992.0.
            double d = raw.doubleValue();
            wrappedValue = new com.google.android.gms.internal.measurement.g_2(d);
        } else if (obj instanceof Integer) {
            Integer intVal = (Integer) obj;
            double widened = intVal.doubleValue();
            wrappedValue = new com.google.android.gms.internal.measurement.g_2(widened);
        } else if (obj instanceof Boolean) {
            Boolean boolVal = (Boolean) obj;
            wrappedValue = new com.google.android.gms.internal.measurement.e_2(boolVal);
        } else if (obj instanceof Map) {
            com.google.android.gms.internal.measurement.k acc = new com.google.android.gms.internal.measurement.k();
            Map input = (Map) obj;
            Iterator keyIter = input.keySet().iterator();
            while (keyIter.hasNext()) {
                Object rawKey = keyIter.next();
                Object mapValue = input.get(rawKey);

                // The value is converted before the key is checked, so an unsupported value under
                // a null key still throws, even though that entry is then dropped.
                com.google.android.gms.internal.measurement.n_2 valueMapped = wrapValue(mapValue);

                String keyString = null;
                if (rawKey == null) {
                    keyString = null;
                } else if (rawKey instanceof String) {
                    keyString = (String) rawKey;
                } else {
                    // Non-string keys use their String.valueOf form, so an Integer key 7 is stored
                    // under "7".
                    keyString = String.valueOf(rawKey);
                }

                // entries with a null key are skipped
                if (rawKey != null) {
                    acc.k(keyString, valueMapped);
                }
            }
            wrappedValue = acc;
        } else if (obj instanceof List) {
            com.google.android.gms.internal.measurement.d_2 listNode = new com.google.android.gms.internal.measurement.d_2();
            List items = (List) obj;
            Iterator itemIter = items.iterator();
            while (itemIter.hasNext()) {
                Object element = itemIter.next();
                // Elements are converted and inserted in the list's iteration order.
                com.google.android.gms.internal.measurement.n_2 mappedElement = wrapValue(element);
                int insertionIndex = listNode.o();
                listNode.q(insertionIndex, mappedElement);
            }
            wrappedValue = listNode;
        } else {
            throw new IllegalArgumentException("Invalid value type");
        }

        return wrappedValue;
    }

    public static n_2 fromEntity(B1_2 node) {
        B1_2 baseNode = node;
        n_2 resultOut = null;

        // handle null
        if (baseNode == null) {
            // A null entity maps to n_2.Y0, a different constant from the Z0 that wrapValue uses
            // for null.
            return n_2.Y0;
        }

        int t = baseNode.x();
        // The type code is shifted down by one before matching, so x() of 2 selects string, 3
        // number, 4 boolean and 5 a named list; 1 or any other code throws.
        switch (t - 1) {
            case 1: {
                if (baseNode.r()) {
                    String s_val = baseNode.s();
                    resultOut = new q_2(s_val);
                } else {
                    // When r() is false, the string case yields the n_2.f1 constant instead of a
                    // q_2.
                    resultOut = n_2.f1;
                }
                break;
            }
            case 2: {
                if (baseNode.v()) {
                    double d = baseNode.w();
                    resultOut = new g_2(d);
                } else {
                    // When v() is false, a g_2 is still built, with null in place of a number; the
                    // boolean case does the same with e_2.
                    resultOut = new g_2(null);
                }
                break;
            }
            case 3: {
                if (baseNode.t()) {
                    boolean b = baseNode.u();
                    resultOut = new e_2(b);
                } else {
                    resultOut = new e_2(null);
                }
                break;
            }
            case 4: {
                // Children are converted recursively in list order and wrapped with the entity's
                // q() string as the node name.
                List childNodes = baseNode.p();
                List mapped = new ArrayList();
                Iterator it = childNodes.iterator();
                while (it.hasNext()) {
                    B1_2 child = (B1_2) it.next();
                    B1_2 tmpChild = child;
                    n_2 mappedVal = fromEntity(tmpChild);
                    mapped.add(mappedVal);
                }
                String name = baseNode.q();
                resultOut = new o_2(name, mapped);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown type found. Cannot convert entity");
        }

        return resultOut;
    }
}
