/*
 * A seated player places two French bets through the wheel view. The first is the wheel's first
 * segment, the Voisins du zero; the second is the segment of number 17 with its neighbours. Each
 * bet is a press on a point held only by that segment, a draw so the wheel reports the hovered
 * bet, and a release. The test then checks chips on the layout, a balance drop of one chip per
 * position, and that the table server in StandIns.tables holds a bet on every position.
 */
package com.brisaro.jobs.atable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brisaro.roulette.activities.RouletteActivity;
import com.brisaro.roulette.graphics.RouletteScene;
import com.brisaro.roulette.graphics.frenchbets.FrenchBetSegment;
import com.brisaro.roulette.views.FrenchBetsWheelView;
import com.brisaro.stubs.StandIns;
import com.brisaro.testing.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrenchBetsAtTableTest {
    @Rule
    public final AppRun.Activities activities = new AppRun.Activities();

    @Test
    public void aSeatedPlayerPlacesTwoFrenchBets() {
        RouletteActivity table = Table.seated();
        Table.betting(table);
        RouletteScene scene = AppRun.scene(table);
        long chip = scene.controlChipsBetValue;
        // Chip value and balance are taken before any bet, for the balance check at the end.
        long before = scene.playerBalance;

        FrenchBetsWheelView wheel = openWheel(table);
        // The segment's bet gives its layout positions, the squares that must get chips.
        int[] voisins = wheel.segments.get(0).frenchBet().betPositions();
        press(wheel, wheel.segments.get(0));
        // While the finger is down, the hovered bet lights squares in
        // bet_single_positions_clicked.
        AppRun.until("the hovered bet lit on the layout", () -> anyLit(scene), 5000);
        release(wheel);
        AppRun.until("the Voisins du zero chips", () -> placed(scene, voisins), 5000);
        // Releasing on a segment closes the wheel, so the second bet has to open it again.
        assertEquals(View.GONE, table.frenchBetParent.getVisibility());

        wheel = openWheel(table);
        int[] neighbours = wheel.numberSegments[17].frenchBet().betPositions();
        press(wheel, wheel.numberSegments[17]);
        release(wheel);
        AppRun.until("the chips of 17 and its neighbours", () -> placed(scene, neighbours), 5000);
        // Each position costs one chip. For example, 9 and 5 positions at a chip of 100 lower the
        // balance by 1400.
        assertEquals(before - (voisins.length + neighbours.length) * chip, scene.playerBalance);

        long uid = AppRun.account().uid;
        AppRun.until("the table server to take the bets", () -> {
            // betsOf maps position to amount, and only the keys are checked here.
            Map<Integer, Long> bets = StandIns.tables.getTable(table.tableId).betsOf(uid);
            for (int p : voisins) if (!bets.containsKey(p)) return false;
            for (int p : neighbours) if (!bets.containsKey(p)) return false;
            return true;
        }, 10000);
    }

    private static FrenchBetsWheelView openWheel(RouletteActivity table) {
        Table.tapNode(table, AppRun.scene(table).getFrenchBetsButton());
        // The wheel's parent must become visible before its child view is searched.
        AppRun.until("the French bets wheel", () -> table.frenchBetParent.getVisibility() == View.VISIBLE, 5000);
        for (int i = 0; i < table.frenchBetParent.getChildCount(); i++) {
            if (table.frenchBetParent.getChildAt(i) instanceof FrenchBetsWheelView) {
                FrenchBetsWheelView wheel = (FrenchBetsWheelView) table.frenchBetParent.getChildAt(i);
                // Segments stay null until the wheel has laid itself out, and press needs them.
                AppRun.until("the wheel's layout", () -> wheel.segments != null, 5000);
                return wheel;
            }
        }
        throw new AssertionError("no French bets wheel");
    }

    /** A finger down on the segment; the wheel reports the hovered bet when it draws. */
    private static void press(FrenchBetsWheelView wheel, FrenchBetSegment segment) {
        PointF at = inside(wheel, segment);
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // The bitmap is at least 1 by 1, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(frame));
    }

    private static void release(FrenchBetsWheelView wheel) {
        long now = SystemClock.uptimeMillis();
        // The finger lifts where the wheel last tracked it, so the release lands on the pressed
        // segment.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, wheel.touchPoint.x, wheel.touchPoint.y, 0));
    }

    /** A point of the segment that no other segment holds. */
    private static PointF inside(FrenchBetsWheelView wheel, FrenchBetSegment segment) {
        // The scan covers at least 4000 by 2000 pixels even when the view reports a smaller size.
        // It steps 3 pixels in each direction, row by row from the top left.
        int w = Math.max(wheel.getWidth(), 4000), h = Math.max(wheel.getHeight(), 2000);
        for (int y = 0; y < h; y += 3) {
            for (int x = 0; x < w; x += 3) {
                PointF p = new PointF(x, y);
                if (!segment.contains(p)) continue;
                int holders = 0;
                for (FrenchBetSegment s : wheel.segments) if (s.contains(p)) holders++;
                // A point inside only this segment keeps an overlapping segment from taking the
                // touch.
                if (holders == 1) return p;
            }
        }
        throw new AssertionError("no point inside " + segment);
    }

    private static boolean anyLit(RouletteScene scene) {
        for (boolean lit : scene.bettingTable.bet_single_positions_clicked) if (lit) return true;
        return false;
    }

    private static boolean placed(RouletteScene scene, int[] positions) {
        // A null entry in playerChips means no chip lies on that position yet.
        for (int p : positions) if (scene.playerChips[p] == null) return false;
        return true;
    }
}
