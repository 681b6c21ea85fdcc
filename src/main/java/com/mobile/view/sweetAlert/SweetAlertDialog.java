/*
 * Builds an alert dialog's views in code. The title, text and button exist from the constructor
 * on, so the chained setters work before the dialog is shown, but the coloured mark is only made
 * in onCreate. changeAlertType always records the type, but it can colour the mark only once the
 * mark exists. onCreate therefore calls it again to apply the type that was stored earlier.
 */
package com.mobile.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small alert: a coloured mark for its type (1 error, red; 2 success, green; 3 warning,
 * orange), a title, a text and an optional confirm button.
 */
public class SweetAlertDialog extends Dialog {
    /**
     * changeAlertType tests only the first two of these, so any type other than 1 or 2 gets the
     * orange colour, not only 3.
     */
    public static final int ERROR_TYPE = 1, SUCCESS_TYPE = 2, WARNING_TYPE = 3;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    private int type;
    private View mark;
    private final TextView title, content;
    private final Button confirm;
    private OnSweetClickListener listener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        title = new TextView(context);
        content = new TextView(context);
        confirm = new Button(context);
        confirm.setVisibility(View.GONE);
        // When a listener is set, the dialog stays open unless the listener dismisses it. Only
        // without a listener does the button close the dialog.
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
        // mark is still null at this point, so this call only stores the type.
        changeAlertType(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(40, 40, 40, 40);
        root.setBackgroundColor(Color.WHITE);
        mark = new View(getContext());
        root.addView(mark, new LinearLayout.LayoutParams(80, 80));
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        content.setTextColor(Color.DKGRAY);
        root.addView(title);
        root.addView(content);
        root.addView(confirm);
        setContentView(root);
        changeAlertType(type);
    }

    public SweetAlertDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content.setText(text);
        return this;
    }

    /** The button shows {@code text} when {@code show} is set, and is hidden otherwise. */
    public SweetAlertDialog setConfirmText(String text, boolean show) {
        confirm.setText(text);
        // GONE is used instead of INVISIBLE, so a hidden button takes no space in the vertical
        // layout.
        confirm.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void changeAlertType(int type) {
        this.type = type;
        // Before onCreate there is no mark, so a type change made then only takes effect when
        // onCreate calls this method again.
        if (mark != null) {
            mark.setBackgroundColor(type == ERROR_TYPE ? Color.rgb(0xE5, 0x39, 0x35)
                    : type == SUCCESS_TYPE ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xFB, 0x8C, 0x00));
        }
    }

    public String getContentText() {
        // Returns whatever the text view holds, which is an empty string if setContentText was
        // never called.
        return content.getText().toString();
    }
}
