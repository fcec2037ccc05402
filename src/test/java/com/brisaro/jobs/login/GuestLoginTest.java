package com.brisaro.jobs.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.activities.LoginActivity;
import com.brisaro.common.platform.Constants;
import com.brisaro.roulette.activities.MainMenuActivity;
import com.brisaro.stubs.Account;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @BeforeClass
    public static void servers() {
        AppRun.standIns();
    }

    @Test
    public void aNewDeviceLogsInAsGuestAndReachesTheLobby() {
        AppRun.launch(LoginActivity.class, new Intent());
        AppRun.started(MainMenuActivity.class, 20000);
        Account account = StandIns.store.byToken(CommonApplication.getInstance().getLoginResponse().access_code);
        assertEquals(Constants.UDID, account.udid);
    }
}
