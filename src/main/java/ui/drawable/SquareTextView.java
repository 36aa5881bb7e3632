package ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

public final class SquareTextView
extends TextView {
    public int horizontalPadding;
    public int verticalPadding;

    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int n, int n2) {
        // Both dimensions become the larger one, and the excess on the short axis is kept for
        // centering. Example: 120x80 becomes 120x120 with verticalPadding 40.
        super.onMeasure(n, n2);
        int n3 = this.getMeasuredWidth();
        int n4 = this.getMeasuredHeight();
        int n5 = Math.max(n3, n4);
        if (n3 > n4) {
            this.verticalPadding = n4 = n3 - n4;
            this.horizontalPadding = 0;
        } else {
            this.verticalPadding = 0;
            this.horizontalPadding = n4 = n4 - n3;
        }
        this.setMeasuredDimension(n5, n5);
    }

    @Override
    public void draw(Canvas canvas) {
        // Center the content inside the square bounds.
        int n = this.horizontalPadding / 2;
        float f = n;
        int n2 = this.verticalPadding / 2;
        float f2 = n2;
        canvas.translate(f, f2);
        super.draw(canvas);
    }
}
