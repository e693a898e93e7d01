/*
 * Shows a translucent, title-less dialog with a title, a body text and a close button over a
 * dimmed background, using values given to the constructor.
 */
package com.evtavik.paybox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PuDefaultDialog extends Dialog {
    private String mTitle;
    private String mContent;
    private View.OnClickListener mClickListener;

    private TextView txtTitle;
    private TextView txtContent;
    private Button btnClose;

    /**
     * The texts and listener are only stored here; onCreate applies them once the layout exists.
     */
    public PuDefaultDialog(Context context, String title, String content, View.OnClickListener singleListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mTitle = title;
        mContent = content;
        mClickListener = singleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();

        // Dims whatever is behind the dialog to 80% before the content view is set.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.pu_default_item);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtContent = (TextView) findViewById(R.id.txtContent);
        btnClose = (Button) findViewById(R.id.btnClose);
        txtTitle.setText(mTitle);
        txtContent.setText(mContent);

        // With a null listener, no click handler is attached to the close button.
        if (mClickListener != null) {
            btnClose.setOnClickListener(mClickListener);
        }

    }

}
