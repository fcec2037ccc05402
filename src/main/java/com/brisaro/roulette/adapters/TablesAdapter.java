/*
 * Shows one row per table with its id, seat count, minimum bet and a coloured seat indicator.
 * setTables swaps the list, getView inflates or reuses a row whose ButterKnife holder sits in the
 * view tag, and the holder's bind writes the text and picks the indicator colour from the seat
 * counts.
 */
package com.brisaro.roulette.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;
import com.brisaro.roulette.responses.TableResponse_2;
import com.brisaro.tango.roulette.R;

import java.util.List;

public class TablesAdapter extends BaseAdapter {

    public List<TableResponse_2> tables;
    public LayoutInflater inflater;

    public TablesAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * When refresh is false the list is replaced without notifying, and rows keep showing the old
     * data until the caller triggers a redraw.
     */
    public void setTables(List<TableResponse_2> tables, boolean refresh) {
        this.tables = tables;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list, before setTables is called, gives zero rows.
        return tables == null ? 0 : tables.size();
    }

    @Override
    public TableResponse_2 getItem(int i) {
        return tables.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder_TablesAdapter holder;
        if (view == null) {
            view = inflater.inflate(R.layout.table_list_item, viewGroup, false);
            holder = new ViewHolder_TablesAdapter(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder_TablesAdapter) view.getTag();
        }

        //item takes the full width of the parent
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(viewGroup.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);

        holder.bind(getItem(i));

        return view;
    }

    public static class ViewHolder_TablesAdapter {
        @BindView(R.id.table) public MyTextView table;
        @BindView(R.id.players) public MyTextView players;
        @BindView(R.id.minMax) public MyTextView minMax;
        //So this variable is in relation to the small circle indicator shown on each lobby
        @BindView(R.id.indicator) public MyTextView wMTV_seatAvailabilityIndicator;
        @BindView(R.id.itemlv) public LinearLayout itemlv;

        /**
         * Binding happens once per inflated row; recycled rows reuse these fields.
         */
        public ViewHolder_TablesAdapter(View view) {
            ButterKnife.bind(this, view);
        }

        public void bind(TableResponse_2 table) {
            this.table.setText(String.valueOf(table.id));

            // Shows players over total seats, for example "3/5".
            this.players.setText(String.valueOf(table.seatsPlaying) + "/" + String.valueOf(table.seats));

            // Only the small bet is shown, in compact money format.
            this.minMax.setText(FormatMoney.formatCompact(table.smallBet));

            this.wMTV_seatAvailabilityIndicator.setText(Html.fromHtml("&#9679;"));//set the circle
            /*CODE TO SET THE COLOR OF THE CIRCLE ON LOBBY, RED: LOBBY FULL, ORANGE LOBBY ONE SEAT LEFT, GREEN-BLUE LOBBY EMPTY, ELSE LOBBY HAS AVAILABLE SEATS
             */
            int seatsPlaying = table.seatsPlaying;
            int freeSeats = table.seats - seatsPlaying;

            // Full is checked first, so with 5 seats, 5 playing is red, 4 is orange, 0 is teal and
            // 2 is green; a one-seat table with nobody seated counts as one seat left, and zero
            // seats counts as full.
            if(freeSeats == 0){
                //lobby full
                wMTV_seatAvailabilityIndicator.setTextColor(Color.RED);
            }else if (freeSeats == 1){
                //one seat left
                wMTV_seatAvailabilityIndicator.setTextColor(Color.rgb(255,153,0));
            }else if(seatsPlaying == 0){
                //is empty
                wMTV_seatAvailabilityIndicator.setTextColor(Color.rgb(0,255,206));
            }else{
                //has available seats
                wMTV_seatAvailabilityIndicator.setTextColor(Color.rgb(51,204,0));
            }
        }
    }
}
