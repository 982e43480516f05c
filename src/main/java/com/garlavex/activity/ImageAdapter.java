/*
 * Adapter backing a Gallery with a fixed array of bitmaps; each item's id is its index.
 */
package com.garlavex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The gallery's pictures; a slot not loaded yet shows nothing.
 */
public class ImageAdapter extends BaseAdapter {
	/** The index of the picture the gallery is showing. */
	public static int selectedPosition = 0;
	private Context mContext;
	private Bitmap[] bitmaps;

	public ImageAdapter(Context context, Bitmap[] bitmaps) {
		mContext = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.length;
	}

	@Override
	public Object getItem(int position) {
		return bitmaps[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made on every call and convertView is never reused; a null bitmap shows as
		// an empty view.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageBitmap(bitmaps[position]);
		// parent must be a Gallery or the cast fails. getSelectedItemPosition gives -1 when
		// nothing is selected, which is stored as 0. The static field is shared by every
		// ImageAdapter.
		selectedPosition = Math.max(0, ((Gallery) parent).getSelectedItemPosition());
		return imageView;
	}
}
