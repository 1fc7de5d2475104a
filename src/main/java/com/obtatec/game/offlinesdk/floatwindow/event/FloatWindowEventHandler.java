/*
 * Reacts to status events. Tag 1 marks the float window service logged in, refreshes real-name
 * data and refreshes the float window. Tags 38 and 39 relay lottery values as new status reports
 * and record the action.
 */
package com.obtatec.game.offlinesdk.floatwindow.event;

import com.obtatec.game.offlinesdk.floatwindow.controller.FloatWindowController;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.utils.Logger;

public class FloatWindowEventHandler implements StatusListener {

    @Override
    public void onStatusChanged(int eventTag, Object... values) {
        // Any other tag is ignored.
        if (1 == eventTag) {
            enableFloatWindow();

        } else if (38 == eventTag) {
            handleCountdownLottery(values);

        } else if (39 == eventTag) {
            handleLotteryChance(values);
        }
    }

    private void handleLotteryChance(Object... values) {
        boolean hasChance = false;

        if (values != null && values.length > 0) {
            // Only the first value is read. With no values, hasChance stays false, while a null
            // first value fails unboxing with a NullPointerException.
            hasChance = (Boolean) values[0];

        }

        StatusReporter.report(33, hasChance);

        if (hasChance) {
            ActionRecorder.getInstance().record("抽奖", "获取到抽奖机会");
        } else {
            Logger.log("FloatWindowEvent", "TAG_NOT_GET_LOTTERY_CHANCE");
            ActionRecorder.getInstance().record("抽奖", "没有获取到抽奖机会");
        }
    }

    private void handleCountdownLottery(Object... values) {
        // Without a value, nothing is reported or recorded.
        if (values != null && values.length > 0) {
            StatusReporter.report(32, values[0]);
            ActionRecorder.getInstance().record("抽奖", "当前游戏有倒计时抽奖活动");
        }
    }

    private void enableFloatWindow() {
        // The same logged-in flag CheckRealtime sets; here it is set before the report and the
        // refresh.
        FloatWindowService.setLoggedIn(true);
        StatusReporter.report(35);
        RealNameManager.getInstance().fetchRealNameInfo();
        FloatWindowController.getInstance().refresh();
    }
   
}
