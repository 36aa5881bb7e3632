/*
 * Clickable span that opens its match's text as a URI with an ACTION_VIEW intent. When no activity
 * handles it, the exception is caught and a deeplink setup hint is logged instead.
 */
package app.gallery;

import app.interop.Logger2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
    public final LinkMatch match;

    public LinkSpan(LinkMatch linkMatch) {
        this.match = linkMatch;
    }

    @Override
    public final void onClick(View view) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.match.text.toString())));
        } catch (ActivityNotFoundException e) {
            Logger2.log("Please configure your deeplink (AndroidManifest)");
        }
    }
}
