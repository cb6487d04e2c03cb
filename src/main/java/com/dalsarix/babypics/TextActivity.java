/*
 * Edits a text sticker's string and returns it together with the sticker's other extras. The field
 * is filled once from the text extra. Done rejects blank input, copies the incoming extras,
 * overwrites text and bgDrawable, and returns them with RESULT_OK, so the caller can rebuild the
 * sticker from the result alone.
 */
package com.dalsarix.babypics;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The text editor the editor opens with request 908. It receives a text sticker's extras: X, Y
 * and rotation (float), wi, he, tColor, tAlpha, shadowColor, shadowProg, bgColor and bgAlpha
 * (int), text, fontName and bgDrawable (String). The user edits the text; OK returns every extra
 * with the edited text, under the same names and types. bgDrawable always comes back as a String
 * ("0", no drawable, when it came as anything else). Cancel or back returns RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity {

    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = findViewById(R.id.text_input);
        Bundle extras = getIntent().getExtras();
        // Runs only on a fresh start; after recreation the EditText restores the user's unsaved
        // edit, which this would overwrite.
        if (savedInstanceState == null && extras != null) {
            textInput.setText(extras.getString("text", ""));
            // Puts the cursor after the existing text.
            textInput.setSelection(textInput.getText().length());
        }

        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                // An empty text would add an invisible sticker
                if (text.trim().isEmpty()) {
                    textInput.setError(getString(R.string.text_editor_empty));
                    return;
                }
                Bundle in = getIntent().getExtras();
                // Copying the whole incoming bundle carries the position, size, colours and font
                // back without naming each one.
                Bundle out = in == null ? new Bundle() : new Bundle(in);
                out.putString("text", text);
                // Rewritten after the copy, because the copy keeps bgDrawable in whatever type it
                // arrived in.
                out.putString("bgDrawable", in == null ? "0" : in.getString("bgDrawable", "0"));
                setResult(RESULT_OK, new Intent().putExtras(out));
                finish();
            }
        });

        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
