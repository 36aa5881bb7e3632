/*
 * Encodes a FormatHolder by putting its value into the message context under one FieldDescriptor
 * named "format". That descriptor is bound to tag 1 with the default integer encoding. Arguments
 * of any other type fail the casts with ClassCastException.
 */
package app.interop;

import app.core.SingletonMap;
import app.encoding.EventHandler;
import app.encoding.FieldDescriptor;
import app.encoding.Message2;
import app.wire.WireFormatUtil;
import java.io.IOException;

public final class FormatEncoder implements EventHandler {

    public static final FormatEncoder instance = new FormatEncoder();

    public static final FieldDescriptor descriptor =
            new FieldDescriptor("format", WireFormatUtil.format(SingletonMap.of(TypeKey.class, new Binding(1, IntEncoding.DEFAULT))));

    @Override
    public final void encode(Object obj, Object message) throws IOException {
        FormatHolder holder = (FormatHolder) obj;
        Message2 context = (Message2) message;
        FormatValue value = holder.value;
        // Writes the value as it is; it is never checked for null here.
        context.putField(descriptor, value);
    }
}
