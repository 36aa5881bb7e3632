/*
 * General confirm or cancel dialog with an HTML message and an optional title. Depending on the
 * constructor it can use custom button labels, a red destructive confirm button, or a single info
 * button. Each constructor stores its fields and then calls setupViews, which applies them in a
 * fixed order, so a later variant overwrites the confirm label set by an earlier one. Button taps
 * go to ConfirmationListener: cancel dismisses first and confirm notifies first.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

public class ConfirmationDialog extends Dialog implements View.OnClickListener{
    private OrangeTextView cancelText, confirmText;
    private String message, title;
    /**
     * Defaults to true, so the constructor without a showTitle argument shows the title view with
     * the title left null.
     */
    private Boolean showTitle = true;
    private ConfirmationListener listener;
    private String confirmLabel,cancelLabel;
    /**
     * Set only by the constructor that takes a destructive flag; all others leave it false.
     */
    boolean destructive;
    private boolean infoOnly;
    /**
     * infoOnly is unboxed into a primitive here, so passing null throws.
     */
    public ConfirmationDialog(Context context, Boolean showTitle, Boolean infoOnly, String title, int theme,
                              String message,
                              ConfirmationListener listener) {
        super(context, theme);
        this.message = message;
        this.showTitle = showTitle;
        this.title = title;
        this.listener = listener;
        this.infoOnly= infoOnly;
        setupViews();
    }
    public ConfirmationDialog(Context context, Boolean showTitle, String title, int theme, 
            String message,
            ConfirmationListener listener) {
        super(context, theme);
        this.message = message;
        this.showTitle = showTitle;
        this.title = title;
        this.listener = listener;
        setupViews();
    }
    public ConfirmationDialog(Context context, Boolean showTitle, int theme, 
            String message, 
            boolean destructive, String title, ConfirmationListener listener) {
        super(context, theme);
        this.message = message;
        this.showTitle = showTitle;
        this.listener = listener;
        this.destructive = destructive;
        this.title = title;

        setupViews();
    }

    public ConfirmationDialog(Context context, int theme, String message,
            ConfirmationListener listener) {
        super(context, theme);
        this.message = message;
        this.listener = listener;
        setupViews();
    }

    public ConfirmationDialog(Context context, Boolean showTitle,
    		int theme, 
    		String title,
    		String message,
    		String confirm,
    		String cancel,
    		ConfirmationListener listener) {
    	super(context, theme);
    	this.message = message;
    	this.showTitle = showTitle;
    	this.title = title;
    	this.listener = listener;
    	this.confirmLabel = confirm;
    	this.cancelLabel = cancel;

    	setupViews();
    }

    private void setupViews() {
            setContentView(R.layout.dialog_confirmation);
            cancelText = (OrangeTextView) findViewById(R.id.cancelTextView);
            confirmText = (OrangeTextView) findViewById(R.id.confirmTextView);
            // The Boolean is unboxed by this comparison, so a null showTitle throws.
            if(showTitle == false)
            	findViewById(R.id.textView1).setVisibility(View.GONE);
            else
            	((TextView) findViewById(R.id.textView1)).setText(this.title);
            
            cancelText.setOnClickListener(this);
            confirmText.setOnClickListener(this);

            ((TextView) findViewById(R.id.textView2)).setText(Html.fromHtml(message),
                                                              TextView.BufferType.SPANNABLE);
            // Custom labels are applied only when both are given; if only one is given, both
            // buttons keep their layout text.
            if(this.cancelLabel != null &&
            		this.confirmLabel != null){
            	this.cancelText.setText(this.cancelLabel);
            	this.confirmText.setText(this.confirmLabel);
            }
            // A destructive dialog replaces the confirm text with R.string.supp and paints it red.
            if(destructive) {
                confirmText.setText(getContext().getResources().getString(R.string.supp));
                confirmText.setBackgroundColor(Color.RED);
            }
            // Runs last, so info mode overrides any confirm label set above and leaves only the
            // confirm button visible.
            if (infoOnly) {
                confirmText.setText(getContext().getResources().getString(R.string.dialog_info_ok));
                cancelText.setVisibility(View.GONE);

            }
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
            // The listener must be non-null when either button is tapped.
            case R.id.cancelTextView:
                    dismiss();
                    listener.cancel();
                    break;
            case R.id.confirmTextView:
                    listener.confirm();
                    dismiss();
                    break;
            default:
                    break;
            }
    }

    public interface ConfirmationListener {
            public void confirm();

            public void cancel();

    }
}
