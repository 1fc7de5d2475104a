package com.obtatec.gameservice.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.R;

/**
 * Tells a minor that play is not allowed now; its one button ends the game.
 */
public class ForbiddenDialog extends Dialog {

  private final Activity activity;

  public ForbiddenDialog(Activity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    int padding = activity.getResources().getDimensionPixelSize(R.dimen.gs_dialog_padding);
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.setPadding(padding, padding, padding, padding);
    TextView message = new TextView(activity);
    message.setText(R.string.gs_forbidden_message);
    layout.addView(message);
    Button quit = new Button(activity);
    quit.setText(R.string.gs_forbidden_quit);
    quit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        activity.finishAffinity();
      }
    });
    layout.addView(quit);
    setContentView(layout);
  }
}
