/*
 * Adapts a list of items to a ViewPager, optionally looping. With looping on and more than one
 * item, the pager gets two extra pages: a copy of the last item before the first, and a copy of
 * the first after the last. Each pager position is mapped back to a data index before a view is
 * built or removed. Subclasses supply createView and populateView, and removed views are kept per
 * view type for reuse by the next instantiateItem of that type.
 */
package com.brisaro.common.views.carousel;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

  public Context context;
  public ArrayList<T> data;

  /**
   * Holds at most one spare view per view type; a later put for the same type replaces the earlier
   * one.
   */
  public SparseArray<View> recycledViews = new SparseArray<>();

  public boolean looping = false;
  public boolean multiplePages = true;
  public boolean notifying = false;

  public LoopingPagerAdapter(Context context, ArrayList<T> items, boolean looping){
    this.context = context;
    this.looping = looping;
    setItems(items);
  }

  public void setItems(ArrayList<T> items){
    // Spare views are dropped with the old list, so none built for it is reused for the new data.
    recycledViews = new SparseArray<>();
    data = items;
    // A single item, or none, turns off the extra pages even when looping is on.
    multiplePages = items.size() > 1;
    notifyDataSetChanged();
  }

  // views removed while notifying are not kept for reuse
  @Override
  public void notifyDataSetChanged() {
    notifying = true;
    super.notifyDataSetChanged();
    notifying = false;
  }

  public int getViewType(int position){
    return 0;
  }

  // maps a pager position (with one extra page on each side) to a data index
  public final int toRealPosition(int position)
  {
    if (looping && multiplePages){

      // With 3 items the count is 5: position 0 maps to 5 - 1 - 2 = 2 (the last item), position 4
      // maps to 0, and positions 1 to 3 map to 0 to 2.
      if (position == 0){
        position = (getCount() - 1) - 2;
      }
      else if ( position > getCount() - 2){
        position = 0;
      }
      else {
        position = position - 1;
      }
    }
    return position;
  }

  public int getDataCount(){
    if (data == null)
      return 0;
    else
      return data.size();
  }

  public int getIndicatorCount(){
    if(looping)
      return data != null ? data.size() : 0;
    else
      return data != null ? data.size()-1 : 0;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    if (looping && multiplePages)
      position = toRealPosition(position);

    View view;
    int viewType = getViewType(position);
    if (recycledViews.get(viewType, null) == null){
      view = createView(viewType, position);
    }
    else{
      view = recycledViews.get(viewType);
      recycledViews.remove(viewType);
    }

    populateView(view, position, viewType);
    container.addView(view);

    return view;
  }

  public abstract View createView(int viewType, int position);

  public abstract void populateView(View view, int position, int viewType);

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    if (looping && multiplePages)
      position = toRealPosition(position);

    View view = (View)object;
    container.removeView(view);

    if (!notifying)
      recycledViews.put(getViewType(position), view);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    int size = data != null ? data.size() : 0;

    return looping && multiplePages ? size+2 : size;
  }

  @Override
  public int getItemPosition(Object object) {
    return PagerAdapter.POSITION_NONE;
  }
}
