/*
 * Builds an error screen in code, with no layout file: a padded vertical layout holding the text
 * from the intent's KEY_ERR_MSG extra and one OK button. The activity is the button's own
 * listener, so a press just finishes it and returns to whatever screen started it.
 */
package com.zalbelor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbelor.utils.DisplayUtils;

/**
 * Shows the message of the "key_err_msg" extra (e.g. no external storage) with a button that
 * closes the screen.
 */
public class ErrorActivity extends Activity implements View.OnClickListener
{
    /**
     * Activities that start this screen put the message under this extra name; without the extra
     * the text is null and shows as empty.
     */
    static final String KEY_ERR_MSG = "key_err_msg";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels so the margin looks the same on any screen density.
        int padding = DisplayUtils.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(this);
        message.setId(android.R.id.message);
        message.setText(getIntent().getStringExtra(KEY_ERR_MSG));
        root.addView(message);

        Button close = new Button(this);
        close.setText(android.R.string.ok);
        close.setOnClickListener(this);
        root.addView(close);

        setContentView(root);
    }

    @Override
    public void onClick(View v)
    {
        finish();
    }
}
