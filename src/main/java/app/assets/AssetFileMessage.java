/*
 * Builds a log message on demand describing an asset file transfer between two Uris; kind selects
 * the wording, and the text is assembled only when invoke is called.
 */
package app.assets;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class AssetFileMessage extends kf.m_2 implements Function0 {

    public final int kind;

    public final Uri destination;

    public final Uri source;

    public AssetFileMessage(Uri source, Uri destination, int kind) { super(0);
        this.kind = kind;
        this.source = source;
        this.destination = destination;
    }

    @Override
    public final Object invoke() {
        // Kind 0 yields the failure text: source a and destination b give "Failed to copy asset
        // file from 'a' to 'b'". Every other kind falls through to the success text below.
        switch (kind) {
            case 0:
                StringBuilder sb_builder = new StringBuilder();
                sb_builder.append("Failed to copy asset file from '");
                sb_builder.append(source);
                sb_builder.append("' to '");
                sb_builder.append(destination);
                sb_builder.append("'");
                return sb_builder.toString();
            default:
        }

        StringBuilder sb_builder_default = new StringBuilder();
        sb_builder_default.append("Moved asset file from '");
        sb_builder_default.append(source);
        sb_builder_default.append("' to '");
        sb_builder_default.append(destination);
        sb_builder_default.append("'");
        return sb_builder_default.toString();
    }
}
