/*
 * Builds list rows for the product and shop lists. The flag, fixed per adapter, chooses how many
 * goods a row holds, which layout is inflated and which TwoGoodItemCell method binds the row.
 */
package com.garlavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garlavex.R;
import com.garlavex.component.TwoGoodItemCell;
import com.garlavex.protocol.SIMPLEGOODS;

import java.util.List;

/**
 * Rows of TwoGoodItemCell. flag 1 (featured) and 2 (new) show two goods a row, 3 the flash sale,
 * 4 the nearby shops and 5 one store's goods.
 */
public class B1_ProductListAdapter extends BaseAdapter {
	private Context mContext;
	private int flag;
	public List<SIMPLEGOODS> dataList;

	public B1_ProductListAdapter(Context context, List<SIMPLEGOODS> dataList, int flag) {
		mContext = context;
		this.dataList = dataList;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// Pairs round up for flags up to 2: 3 goods give (3 + 1) / 2 = 2 rows, 4 goods give 2 and
		// none give 0.
		return flag <= 2 ? (dataList.size() + 1) / 2 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		if (cellView == null) {
			// The layout is chosen only when inflating; a recycled row comes from this same
			// adapter, so its layout already matches the flag.
			int layout = flag == 4 ? R.layout.shop_cell : flag == 5 ? R.layout.store_goods_cell : R.layout.two_goods_cell;
			cellView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		// Every layout's root must be a TwoGoodItemCell for this cast.
		TwoGoodItemCell cell = (TwoGoodItemCell) cellView;
		if (flag <= 2) {
			// With 3 goods, row 1 takes subList(2, 3), a single goods.
			cell.bindData(dataList.subList(position * 2, Math.min(position * 2 + 2, dataList.size())), flag);
		} else if (flag == 3) {
			cell.goodsData(mContext, dataList.get(position), position);
		} else if (flag == 4) {
			cell.TheShopData(mContext, dataList.get(position), position);
		} else {
			cell.CommodityList(mContext, dataList.get(position), position);
		}
		return cell;
	}
}
