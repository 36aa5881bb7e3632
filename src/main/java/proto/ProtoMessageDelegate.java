/*
 * Serves as a protobuf-lite builder that answers each ProtoMessageLiteOrBuilder query by casting
 * the message it is building, the builder's inherited instance, to ProtoMessageLite and forwarding
 * the call. Nothing is computed or cached here, so each result reflects the instance at the moment
 * of the call.
 */
package proto;

import com.google.protobuf.GeneratedMessageLite;

public final class ProtoMessageDelegate extends GeneratedMessageLite.Builder implements ProtoMessageLiteOrBuilder {
    //第二部分 constructs
    public ProtoMessageDelegate(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    //第三部分 methods
    @Override
    public final boolean hasUnknownFields() {
        // The cast throws ClassCastException if the builder's instance is not a ProtoMessageLite.
        return ((ProtoMessageLite) instance).hasUnknownFields();
    }

    @Override
    public final ProtoUnknownFields getUnknownFields() {
        return ((ProtoMessageLite) instance).getUnknownFields();
    }

    @Override
    public final boolean hasExtensions() {
        return ((ProtoMessageLite) instance).hasExtensions();
    }

    @Override
    public final ProtoParser getParser() {
        return ((ProtoMessageLite) instance).getParser();
    }

    @Override
    public final boolean isEmpty() {
        return ((ProtoMessageLite) instance).isEmpty();
    }

    @Override
    public final ProtoDefaults getDefaults() {
        return ((ProtoMessageLite) instance).getDefaults();
    }
}
