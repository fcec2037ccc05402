package com.brisaro.roulette.graphics.frenchbets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.RectF;

import com.brisaro.roulette.graphics.AllPrecomputations;
import com.brisaro.roulette.graphics.frenchbets.more.FrenchBet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The racetrack bets put their chips on the betting squares of the standard French bets. A
 * square's numbers are read off the drawn layout: the number cells (and the zero) it overlaps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrenchBetsTest {

    @Before
    public void layOutTable() {
        AllPrecomputations.WIDTH = 1920;
        AllPrecomputations.HEIGHT = 1080;
        AllPrecomputations.RATIO = 1920f / 1080f;
        AllPrecomputations.init(6);
        FrenchBetsTools.initFrenchBets(1080);
    }

    /** The numbers under each chip of a bet, e.g. "0-2-3" for the trio, one entry per chip, sorted. */
    private static List<String> chips(FrenchBet bet) {
        List<String> chips = new ArrayList<>();
        for (int position : bet.betPositions()) {
            RectF square = AllPrecomputations.BETTING_SQUARES[position];
            StringBuilder numbers = new StringBuilder();
            if (RectF.intersects(square, AllPrecomputations.BET_ZERO_POSITIONS[0])) {
                numbers.append("0");
            }
            for (int n = 1; n <= 36; n++) {
                // cell 3j+k is column j, row k from the bottom: the number 3j+k+1
                if (RectF.intersects(square, AllPrecomputations.BET_SINGLE_POSITIONS[n - 1])) {
                    numbers.append(numbers.length() > 0 ? "-" : "").append(n);
                }
            }
            chips.add(numbers.toString());
        }
        chips.sort(null);
        return chips;
    }

    private static List<String> sorted(String... chips) {
        List<String> list = new ArrayList<>(Arrays.asList(chips));
        list.sort(null);
        return list;
    }

    @Test
    public void voisinsDuZero() {
        assertEquals(sorted("0-2-3", "0-2-3", "4-7", "12-15", "18-21", "19-22", "32-35", "25-26-28-29", "25-26-28-29"),
                chips(new VoisinsDuZeroSegment().frenchBet()));
    }

    @Test
    public void tiersDuCylindre() {
        assertEquals(sorted("5-8", "10-11", "13-16", "23-24", "27-30", "33-36"),
                chips(new LeTiersDuCylindreSegment().frenchBet()));
    }

    @Test
    public void orphelins() {
        assertEquals(sorted("1", "6-9", "14-17", "17-20", "31-34"),
                chips(new OrphelinsSegment().frenchBet()));
    }

    @Test
    public void aNumberAndItsNeighbours() {
        NumberSegment[] numbers = new NumberSegment[37];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = new NumberSegment(i, numbers);
        }
        assertEquals(sorted("3", "26", "0", "32", "15"), chips(numbers[0].frenchBet()));
        assertEquals(sorted("23", "10", "5", "24", "16"), chips(numbers[5].frenchBet()));
        assertEquals(sorted("35", "3", "26", "0", "32"), chips(numbers[26].frenchBet()));
    }
}
