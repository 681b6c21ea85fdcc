/*
 * Shows a small popup menu of three rows, about, settings and exit, dropped below an anchor view.
 * Tapping a row reports 0, 1 or 2 to the callback given to the constructor and then closes the
 * popup. showPopupWindow toggles the popup, so calling it again while it is open hides it.
 */
package com.mobile.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mobile.R;
import com.mobile.infterfaces.Login_Callback;

public class MainMore_Popwindow extends PopupWindow {

    private Login_Callback callback;
    private View conentView;

    @SuppressWarnings("deprecation")
    public MainMore_Popwindow(final Activity context, Login_Callback cc) {
        callback = cc;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_main_more, null, true);

        this.setContentView(conentView);
        // Width is in pixels, not density-independent units.
        this.setWidth(240);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.update();
        // A fully transparent background is set; older platform versions need a background before
        // outside touches can dismiss the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.AnimationPreview);

        LinearLayout pop_ll_1 = (LinearLayout) conentView.findViewById(R.id.about_layout);
        LinearLayout pop_ll_2 = (LinearLayout) conentView.findViewById(R.id.setting_layout);
        LinearLayout pop_ll_3 = (LinearLayout) conentView.findViewById(R.id.exit_layout);

        // The listener field is set by its initializer before the constructor body runs, so it is
        // not null here.
        pop_ll_1.setOnClickListener(listener);
        pop_ll_2.setOnClickListener(listener);
        pop_ll_3.setOnClickListener(listener);

    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Any other id matches no case, so nothing is reported and the popup stays open.
            switch (view.getId()) {
                case R.id.about_layout:
                    callback.showPop(0);
                    dismiss();
                    break;
                case R.id.setting_layout:
                    callback.showPop(1);
                    dismiss();
                    break;
                case R.id.exit_layout:
                    callback.showPop(2);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Shifted 160 pixels left of the anchor's left edge.
            this.showAsDropDown(parent, -160, 0);
        } else {
            this.dismiss();
        }
    }


}
