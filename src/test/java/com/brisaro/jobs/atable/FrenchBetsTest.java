package com.brisaro.jobs.atable;

import static org.junit.Assert.assertTrue;

import com.brisaro.roulette.activities.RouletteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrenchBetsTest {
    @Test
    public void aSeatedPlayerPlacesFrenchBets() {
        RouletteActivity table = Table.seated();
        assertTrue(Table.scene(table).getIsPlayerSeated());
    }
}
