/*
 * Builds gift grid cells in code rather than from a layout. Each cell is a vertical stack of the
 * gift image over its price, sized from itemHeight. setGifts and setItemHeight both trigger a
 * redraw. Until a real height is set, the cells have zero size and no image is requested.
 */
package com.brisaro.common.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.platform.requests.GetVirtualGiftImageRequest;
import com.brisaro.common.platform.responses.VirtualGiftResponse;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One square cell per gift: its image (the default bitmap until it is loaded) over its price.
 */
public class VirtualGiftsAdapter extends BaseAdapter {

	public Context						context;
	public Bitmap						defaultBitmap;
	public List<VirtualGiftResponse>	gifts = new ArrayList<VirtualGiftResponse>();
	public int							itemHeight;

	public VirtualGiftsAdapter(Context context, Bitmap defaultBitmap) {
		this.context = context;
		this.defaultBitmap = defaultBitmap;
	}

	public void setGifts(List<VirtualGiftResponse> gifts) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// on the next redraw.
		this.gifts = gifts;
		notifyDataSetChanged();
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public VirtualGiftResponse getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the gift's id rather than its position.
		return gifts.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VirtualGiftResponse gift = gifts.get(position);
		// The price strip takes a fifth of the height and the image takes the rest: an itemHeight
		// of 100 gives a 20 px strip and an 80 px image.
		final int priceHeight = itemHeight / 5;
		final int imageHeight = itemHeight - priceHeight;

		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		// The width equals imageHeight, so the square image fills the cell's width; an itemHeight
		// of 100 gives an 80 by 100 cell.
		cell.setLayoutParams(new ViewGroup.LayoutParams(imageHeight, itemHeight));

		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(defaultBitmap);
		cell.addView(image, new LinearLayout.LayoutParams(imageHeight, imageHeight));
		// While the height is zero the load is skipped, and the default bitmap stays in place.
		if (imageHeight > 0) {
			AsyncDrawableMechanism.loadDrawable(context, image, new GetVirtualGiftImageRequest(gift.id, imageHeight), defaultBitmap);
		}

		MyTextView price = new MyTextView(context);
		price.setGravity(Gravity.CENTER);
		price.setTextColor(0xffffffff);
		price.setText(FormatMoney.formatCompact(gift.price));
		if (priceHeight > 0) {
			// The text is sized in raw pixels at 80 percent of the strip's height, which gives 16
			// px for a 20 px strip.
			price.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, priceHeight * 0.8f);
		}
		cell.addView(price, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, priceHeight));
		return cell;
	}
}
