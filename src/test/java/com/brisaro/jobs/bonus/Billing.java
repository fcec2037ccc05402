package com.brisaro.jobs.bonus;

import com.android.vending.billing.InAppBillingService;

import java.lang.reflect.Field;

/** Sets the billing stand-in paid or unpaid, from the tests only. */
final class Billing {
    private Billing() { }

    static void paid(boolean paid) throws ReflectiveOperationException {
        Field field = InAppBillingService.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
