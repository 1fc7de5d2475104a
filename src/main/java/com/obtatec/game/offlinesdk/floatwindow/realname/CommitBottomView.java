/*
 * Renders the commit button of the real-name dialog. A click runs performCommit, which checks
 * input through RealNameManager, posts the name and ID number with the stored uid and pk on a
 * TaskExecutor thread, and asks the manager to show the notice dialog once the server replies with
 * code 200.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.net.HttpRequester;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gameservice.utils.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** The commit dialog's button: sends the checked name and ID number, and shows the notice on success. */
public class CommitBottomView extends LinearLayout {

    /**
     * Endpoint for the form post; the reply is JSON with an integer code field.
     */
    private static final String COMMIT_URL = "https://game-api.example/Api/User/realnameCommit";

    public CommitBottomView(Activity activity) {
        super(activity);
        final Button commit = new Button(activity);
        commit.setText(R.string.fw_real_name_commit);
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performCommit();
            }
        });
        // The button fills this layout, so its size is set by where the dialog places the view.
        addView(commit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void performCommit() {
        final RealNameManager manager = RealNameManager.getInstance();
        // With invalid input, nothing is sent and no message is shown.
        if (!manager.isCommitValid()) {
            return;
        }
        final HashMap<String, String> params = new HashMap<String, String>();
        // The uid and pk come from AccountStore, so the player must be signed in before
        // committing.
        params.put("uname", AccountStore.getInstance().getUid());
        params.put("puuid", AccountStore.getInstance().getPk());
        params.put("name", manager.getCommitName());
        params.put("idCard", manager.getCommitId());
        // The post runs on a TaskExecutor thread so the network call stays off the main thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String reply = HttpRequester.post(COMMIT_URL, params);
                Logger.d("CommitBottomView", "commit reply: " + reply);
                try {
                    // A null reply, or one whose code is missing or not 200, is only logged;
                    // optInt gives 0 when the field is absent.
                    if (reply != null && new JSONObject(reply).optInt("code") == 200) {
                        manager.showNoticeDialog();
                    }
                } catch (JSONException e) {
                    Logger.e("CommitBottomView", Logger.getMethodName(), e);
                }
            }
        });
    }
}
