// Stand-in: the camera barcode/QR scanner (no scanner library is served); the code is typed in.
package com.mobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Takes the code typed in (Enter or the button) and returns it the way the callers read a scan:
 * result code 110 with the extras {@code resultString} and {@code type} (the caller's type echoed).
 */
public class Scancode_Acty extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        EditText code = new EditText(this);
        code.setHint("code");
        code.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("OK");
        root.addView(code);
        root.addView(ok);
        setContentView(root);
        ok.setOnClickListener(v -> done(code.getText().toString().trim()));
        code.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                done(code.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    private void done(String code) {
        Intent data = new Intent();
        data.putExtra("type", getIntent().getIntExtra("type", 1));
        data.putExtra("resultString", code);
        setResult(110, data);
        finish();
    }
}
