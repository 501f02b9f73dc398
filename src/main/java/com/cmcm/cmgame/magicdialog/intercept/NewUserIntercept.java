/*
 * Blocks a popup while less time has passed since install than that popup's new_user_days.
 */
package com.cmcm.cmgame.magicdialog.intercept;

import com.cmcm.cmgame.common.log.Logger2;
import com.cmcm.cmgame.magicdialog.intercept.params.InterceptParams;
import com.cmcm.cmgame.utils.InstallTimeUtils;

import java.util.concurrent.TimeUnit;

// Intercepts popups while the user is still inside the new-user protection period.
public class NewUserIntercept implements MagicDialogIntercept {

    @Override
    public boolean intercept(InterceptParams params) {
        long sinceInstall = System.currentTimeMillis() - InstallTimeUtils.getInstallTime();
        int newUserDays = params.getPopItem().getNew_user_days();
        // Example: with new_user_days 3 and an install one day ago, three days in milliseconds
        // exceeds one day, so the popup is intercepted. A value of 0 or less never intercepts.
        if (newUserDays > 0 && TimeUnit.DAYS.toMillis(newUserDays) > sinceInstall) {
            Logger2.log("IMagicDialogIntercept", "new user protect");
            return true;
        }

        return false;
    }
}
