/*
 * Profile statistics panel that inflates its own layout and fills a left column with round, money,
 * colour, parity and favourite-number figures and a right column with trophies and leaderboard
 * positions. setGeneralUserProfileResponse is the entry point: it parses the incoming JSON into a
 * statistics part and a profile part, folds European and American statistics into one
 * SummaryStatistics, and writes the values into the item views through fillItem and
 * fillTrophyItem. The items are built and attached in the constructor, so they exist before any
 * data arrives.
 */
package com.brisaro.roulette.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.StatisticsCommonView;
import com.brisaro.roulette.responses.GeneralUserProfileResponse_2;
import com.brisaro.roulette.responses.StatisticsAmericanResponse;
import com.brisaro.roulette.responses.StatisticsEuropeanResponse;
import com.brisaro.roulette.responses.StatisticsResponse_2;
import com.brisaro.tango.roulette.R;
import com.google.gson.JsonParser;

@SuppressWarnings("deprecation")
public class StatisticsSpecificView extends StatisticsCommonView {

    public LinearLayout leftElements;
    /**
     * Rows of the two columns, kept as fields so showSummary and setGeneralUserProfileResponse can
     * fill them later.
     */
    public View roundsPlayedItem, roundsWonItem, winRateItem,
        totalBettedItem, totalWonItem, redBlackItem, oddEvenItem,
        favoriteNumberItem, trophyItem, leaderboardItem, hallOfFameItem;
    public SummaryStatistics summary;
    public LinearLayout rightElements;
    
    public StatisticsSpecificView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The main layout is inflated into this view and attached, so the two column containers
        // below can be found by id.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.statistics_dialog_layout, this, true);
        }
        
        // Find structural elements
        leftElements = (LinearLayout)findViewById(R.id.statistics_leftElements);
        rightElements = (LinearLayout)findViewById(R.id.statistics_rightElements);
        
        // Inflate stats items
        roundsPlayedItem = inflater.inflate(R.layout.statistics_left_item, null);
        roundsWonItem = inflater.inflate(R.layout.statistics_left_item, null);
        winRateItem = inflater.inflate(R.layout.statistics_left_item, null);
        totalBettedItem = inflater.inflate(R.layout.statistics_left_item, null);
        totalWonItem = inflater.inflate(R.layout.statistics_left_item, null);
        redBlackItem = inflater.inflate(R.layout.statistics_left_item, null);
        oddEvenItem = inflater.inflate(R.layout.statistics_left_item, null);
        favoriteNumberItem = inflater.inflate(R.layout.statistics_left_item, null);
        // The trophy row uses its own layout with three value fields, filled by fillTrophyItem.
        trophyItem = inflater.inflate(R.layout.statistics_trophy_item, null);
        leaderboardItem = inflater.inflate(R.layout.statistics_right_item, null);
        hallOfFameItem = inflater.inflate(R.layout.statistics_right_item, null);
        
        // Add stats items
        leftElements.addView(roundsPlayedItem);
        leftElements.addView(roundsWonItem);
        leftElements.addView(winRateItem);
        leftElements.addView(totalBettedItem);
        leftElements.addView(totalWonItem);
        leftElements.addView(redBlackItem);
        leftElements.addView(oddEvenItem);
        leftElements.addView(favoriteNumberItem);
        rightElements.addView(trophyItem);
        rightElements.addView(leaderboardItem);
        rightElements.addView(hallOfFameItem);
    }
    
    /**
     * Writes each summed figure into its row; money amounts use the compact money format while
     * counts are plain numbers.
     */
    public final void showSummary(SummaryStatistics summary){
        fillItem(roundsPlayedItem,
                "Rounds played:",
                String.valueOf(summary.roundsPlayed));
        fillItem(roundsWonItem,
                "Rounds won:",
                String.valueOf(summary.roundsWon));
        // Zero rounds played gives a rate of 0 instead of dividing by zero; 3 wins in 8 rounds
        // gives 0.375, which truncates to 37%.
        double winRate = (double)((int)summary.roundsPlayed > 0 ? (double)summary.roundsWon/(int)summary.roundsPlayed : 0);
        fillItem(winRateItem,
                "Win rate:",
                ((int)(winRate*100))+"%");
        fillItem(totalBettedItem,
                "Total betted:",
                FormatMoney.formatCompact(summary.totalBetted));
        fillItem(totalWonItem,
                "Total won:",
                FormatMoney.formatCompact(summary.totalWon));
        fillItem(redBlackItem,
                "Red/Black played count:",
                String.valueOf(summary.redCount)+" / "+String.valueOf(summary.blackCount));
        fillItem(oddEvenItem,
                "Odd/Even played count:",
                String.valueOf(summary.oddCount)+" / "+String.valueOf(summary.evenCount));
        
        // looks for the favorite number
        int favoriteNumber = -1;
        long maxTimesPlayed = 0;
        // Strict greater-than keeps the lowest index on ties, and the shown number is index + 1,
        // so counts {0, 5, 5, ...} show 2; if all counts are 0, favoriteNumber stays -1 and a dash
        // is shown.
        for(int i = 0; i < summary.numberCounts.length; i++){
            if(summary.numberCounts[i] > maxTimesPlayed){
                maxTimesPlayed = summary.numberCounts[i];
                favoriteNumber = i+1;
            }
        }
        fillItem(favoriteNumberItem,
                "Favorite number:",
                favoriteNumber == -1 ? "-" : String.valueOf(favoriteNumber));
    }
    
    /**
     * Parses the same JSON twice: once taking only its statisticsResponse member as
     * StatisticsResponse_2, and once as a whole for the profile fields.
     */
    @Override
    public void setGeneralUserProfileResponse(String incomingJson){
        // get respective json objects
        StatisticsResponse_2 statisticsResponse =
            CommonApplication.getGson().fromJson(new JsonParser().parse(incomingJson).getAsJsonObject().get("statisticsResponse"),
                    StatisticsResponse_2.class);
        GeneralUserProfileResponse_2 profileResponse =
            CommonApplication.getGson().fromJson(new JsonParser().parse(incomingJson),
                    GeneralUserProfileResponse_2.class);

        // show summary
        this.summary = new SummaryStatistics(statisticsResponse);
        // The combined figures stay in the summary field after display.
        showSummary(summary);
        
        // show trophies
        fillTrophyItem(trophyItem,
                "Weekly series win:",
                profileResponse.goldTrophies,
                profileResponse.silverTrophies,
                profileResponse.bronzeTrophies);
        
        // show rankings
        fillItem(leaderboardItem,
                "Current WS position:",
                String.valueOf(profileResponse.leaderboardPosition));
        // Positions are shown as plain numbers exactly as received in the profile.
        fillItem(hallOfFameItem,
                "Hall of fame position:",
                String.valueOf(profileResponse.hallOfFamePosition));
    }
    
    /**
     * Combined European and American statistics; a null response for either region contributes 0
     * to each sum. It is an inner class, so it is built through an instance of the view.
     */
    public class SummaryStatistics{
        public final long roundsPlayed, roundsWon,
            totalWon, totalBetted, redCount, blackCount,
            oddCount, evenCount;
        public final long[] numberCounts;
        /**
         * Each sum takes the European value, or 0 if that response is null, plus the American
         * value likewise; for example 10 and 5 rounds give 15, and null and 5 give 5.
         */
        public SummaryStatistics(StatisticsResponse_2 response){
            // add European and American stats together
            roundsPlayed = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.roundsPlayed : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.roundsPlayed : 0);
            roundsWon = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.roundsWon : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.roundsWon : 0);
            totalWon = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.totalAmountWon : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.totalAmountWon : 0);
            totalBetted = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.totalAmountBetted : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.totalAmountBetted : 0);
            // 36 counts are read, so each region's timesNumbersPlayed must hold at least 36
            // entries, each a numeric string parsed with Long.parseLong, which throws
            // NumberFormatException on anything non-numeric. Index i is shown as number i + 1 by
            // showSummary.
            numberCounts = new long[36];
            
            for(int i = 0; i < numberCounts.length; i++){
                numberCounts[i] = (response.statisticsEuropeanResponse != null ?
                    Long.parseLong(response.statisticsEuropeanResponse.timesNumbersPlayed[i]) : 0) +
                    (response.statisticsAmericanResponse != null ?
                            Long.parseLong(response.statisticsAmericanResponse.timesNumbersPlayed[i]) : 0);
            }
            
            redCount = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.timesRedPlayed : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.timesRedPlayed : 0);
            blackCount = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.timesBlackPlayed : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.timesBlackPlayed : 0);
            oddCount = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.timesOddPlayed : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.timesOddPlayed : 0);
            evenCount = (response.statisticsEuropeanResponse != null ?
                    response.statisticsEuropeanResponse.timesEvenPlayed : 0) +
                    (response.statisticsAmericanResponse != null ?
                            response.statisticsAmericanResponse.timesEvenPlayed : 0);
        }
    }
    
    /**
     * Looks up the title and value text views inside the given item by id, so the item must come
     * from a layout that has both.
     */
    public final void fillItem(View item, String title, String value){
        ((MyTextView)item.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView)item.findViewById(R.id.statistics_item_value)).setText(value);
    }
    
    /**
     * Gold, silver and bronze counts go into the item's first, second and third value fields, in
     * that order.
     */
    public final void fillTrophyItem(View item, String title, int g, int s, int b){
        ((MyTextView)item.findViewById(R.id.statistics_item_title)).setText(title);
        ((MyTextView)item.findViewById(R.id.statistics_item_value1)).setText(String.valueOf(g));
        ((MyTextView)item.findViewById(R.id.statistics_item_value2)).setText(String.valueOf(s));
        ((MyTextView)item.findViewById(R.id.statistics_item_value3)).setText(String.valueOf(b));
    }
}
