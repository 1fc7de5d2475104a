package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;

/** The commit dialog's content: a tip text, the real name and the ID card number. */
public class CommitContentView extends LinearLayout {

    private final TextView contentText;

    private final EditText nameInput;

    private final EditText idInput;

    public CommitContentView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        contentText = new TextView(activity);
        nameInput = new EditText(activity);
        nameInput.setHint(R.string.fw_real_name_name_hint);
        nameInput.setSingleLine();
        idInput = new EditText(activity);
        idInput.setHint(R.string.fw_real_name_id_hint);
        idInput.setSingleLine();
        idInput.setInputType(InputType.TYPE_CLASS_TEXT);
        addView(contentText);
        addView(nameInput);
        addView(idInput);
    }

    /** A name, and an ID card number of 15 digits or of 17 digits and a digit or X. */
    public boolean isInputValid() {
        return getCommitName().length() > 0 && getCommitId().matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    public String getCommitName() {
        return nameInput.getText().toString().trim();
    }

    public String getCommitId() {
        return idInput.getText().toString().trim();
    }

    public void fillContent(String content) {
        contentText.setText(content);
    }
}
