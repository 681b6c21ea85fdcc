// Stand-in: org.kymjs.kjframe.KJActivity (KJFrame, not served by any registry), with the members the e-learning screens call.
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import org.kymjs.kjframe.ui.BindView;

import java.lang.reflect.Field;

/**
 * Base screen: setRootView() sets the content, then every field marked @BindView gets its view
 * (and this activity as its click listener when click = true), then initData() and initWidget().
 * Clicks go to widgetClick(View).
 */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        bindViews();
        initData();
        initWidget();
    }

    public abstract void setRootView();

    private void bindViews() {
        for (Field field : getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            try {
                View view = findViewById(bind.id());
                field.setAccessible(true);
                field.set(this, view);
                if (bind.click()) {
                    view.setOnClickListener(this);
                }
            } catch (Exception e) {
                Log.e("KJActivity", "cannot bind " + field.getName(), e);
            }
        }
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
