/*
 * A reusable list row that shows one of four layouts: a pair of featured or new goods, a
 * flash-sale item with a live countdown, a nearby shop, or one goods entry on a shop's home list.
 * Each bind method first looks up its child views and caches them in fields, so a recycled row
 * skips the lookups. It then fills in text and images through the shared ImageLoader and sets
 * click handlers that open detail screens. For a flash sale, a Timer posts message 1 to a Handler
 * once a second, and the Handler calls timeLeft to redraw hours, minutes and seconds from the
 * stored end time. countdownStarted stops a rebind from starting a second timer; detaching the
 * view or reaching the end cancels the timer and resets that flag.
 */
package com.garlavex.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garlavex.EcmobileApp;
import com.garlavex.R;
import com.garlavex.activity.B2_ProductDetailActivity;
import com.garlavex.activity.ListActivity;
import com.garlavex.model.ConfigModel;
import com.garlavex.protocol.SIMPLEGOODS;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TwoGoodItemCell extends LinearLayout {
	
	Context mContext;
	/**
	 * Shared loader instance; every image in the cell is loaded through it with
	 * EcmobileApp.options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/* 分类列表 */
	private ImageView good_cell_photo_one; // 图片1
	private ImageView good_cell_photo_two; // 图片2
	private TextView good_cell_desc_one; // 描述
	private TextView good_cell_desc_two;// 描述
	private TextView market_price_one; // 市场价格1
	private TextView market_price_two; // 市场价格2
	private TextView good_cell_price_one; // 价格1
	private TextView good_cell_price_two; // 价格2
	private ImageView title_one; // 精品、新品标签(精品、新品判断)
	private ImageView title_two; // 精品、新品标签（共用一个）
	private LinearLayout good_cell_one; // 第一个商品
	private LinearLayout good_cell_two; // 第二个商品

	/* 限时抢购 */
	private LinearLayout panic_buying_goods_id;// 限时购购平台
	private ImageView goodsimage;// 限时购图片
	private ImageView bacr;
	private LinearLayout b1_panic_buying_laout;
	/**
	 * Parsed from goods.countdown in goodsData; the shown code only compares it with zero, to
	 * decide whether a timer starts and whether each tick redraws.
	 */
	private int recLen = 0;
	/**
	 * 0 means this cell has no running countdown; goodsData raises it to 1 after scheduling a
	 * timer, and detaching or the end of the countdown sets it back to 0.
	 */
	private int countdownStarted = 0;
	private Timer timer;
	/**
	 * Promotion end time string, parsed by timeLeft as a whole number of seconds.
	 */
	private String time;
	private TextView Item1;
	private TextView Item2;
	private TextView Item3;
	private TextView Item4;
	private TextView Item5;
	private TextView Promote_time1;
	private TextView Promote_time2;
	private TextView Promote_time3;
	
	/* 附近店铺 */
	private ImageView shop_smage;
	private TextView shop_name;
	private TextView list_description;
	private TextView shop_area;
	private TextView itemtext;
	private LinearLayout listlayout;
	
	private ImageView shop_image;
	private TextView shop_name1;
	private TextView description1;
	private TextView market;
	private LinearLayout goos_layout;// 店铺添加适配器使用
	
	/**
	 * Context passed to the last goodsData, TheShopData or CommodityList call; the back button
	 * casts it to BaseActivity.
	 */
	Context xcontext;
	
	private TextView description;
	
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the cell, so timer
	 * ticks, which run on the Timer's own thread, touch the views only through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Ticks are ignored while recLen is 0, so a flash-sale item without a countdown
				// keeps its static text.
				if (recLen != 0) {
					timeLeft(time);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used by layout inflation; child views are not looked up here but in the bind methods, which
	 * run after inflation has added the children.
	 */
	public TwoGoodItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	// 初始化数据
	void init() {
		// Each view is looked up once and kept for later binds of the same recycled cell; the
		// layout must contain every id, or the casts and later calls fail.
		if (panic_buying_goods_id == null) {
			panic_buying_goods_id = (LinearLayout) findViewById(R.id.panic_buying_goods_id);
		}
		if (good_cell_one == null) {
			good_cell_one = (LinearLayout) findViewById(R.id.good_item_one);
		}
		if (good_cell_two == null) {
			good_cell_two = (LinearLayout) findViewById(R.id.good_item_two);
		}
		if (b1_panic_buying_laout == null) {
			b1_panic_buying_laout = (LinearLayout) findViewById(R.id.b1_panic_buying_laout);
		}
		if (bacr == null) {
			bacr = (ImageView) findViewById(R.id.bacr);
		}
		if (goodsimage == null) {
			// The flash-sale children are searched inside panic_buying_goods_id, so that container
			// must be found first.
			goodsimage = (ImageView) panic_buying_goods_id.findViewById(R.id.ItemImage);
		}
		if (Item1 == null) {
			Item1 = (TextView) panic_buying_goods_id.findViewById(R.id.Item1);
		}
		if (Item2 == null) {
			Item2 = (TextView) panic_buying_goods_id.findViewById(R.id.Item2);
		}
		if (Item3 == null) {
			Item3 = (TextView) panic_buying_goods_id.findViewById(R.id.Item3);
		}
		if (Item4 == null) {
			Item4 = (TextView) panic_buying_goods_id.findViewById(R.id.Item4);
		}
		if (Item5 == null) {
			Item5 = (TextView) panic_buying_goods_id.findViewById(R.id.Item5);
		}
		if (Promote_time1 == null) {
			Promote_time1 = (TextView) panic_buying_goods_id.findViewById(R.id.Promote_time1);
		}
		if (Promote_time2 == null) {
			Promote_time2 = (TextView) panic_buying_goods_id.findViewById(R.id.Promote_time2);
		}
		if (Promote_time3 == null) {
			Promote_time3 = (TextView) panic_buying_goods_id.findViewById(R.id.Promote_time3);
		}
		if (title_one == null) {
			// Both goods items use the same child ids (title, gooditem_photo, shop_price,
			// good_desc, promote_price), so each search is scoped to its own item container to get
			// the right view.
			title_one = (ImageView) good_cell_one.findViewById(R.id.title);
		}
		if (title_two == null) {
			title_two = (ImageView) good_cell_two.findViewById(R.id.title);
		}
		if (good_cell_photo_one == null) {
			good_cell_photo_one = (ImageView) good_cell_one.findViewById(R.id.gooditem_photo);
		}
		if (good_cell_photo_two == null) {
			good_cell_photo_two = (ImageView) good_cell_two.findViewById(R.id.gooditem_photo);
		}
		if (good_cell_price_one == null) {
			good_cell_price_one = (TextView) good_cell_one.findViewById(R.id.shop_price);
		}
		if (good_cell_price_two == null) {
			good_cell_price_two = (TextView) good_cell_two.findViewById(R.id.shop_price);
		}
		if (good_cell_desc_one == null) {
			good_cell_desc_one = (TextView) good_cell_one.findViewById(R.id.good_desc);
		}
		if (good_cell_desc_two == null) {
			good_cell_desc_two = (TextView) good_cell_two.findViewById(R.id.good_desc);
		}
		if (market_price_one == null) {
			market_price_one = (TextView) good_cell_one.findViewById(R.id.promote_price);
			// The strike-through is added only on the first lookup; OR-ing the flag keeps the
			// paint's existing flags.
			market_price_one.getPaint().setAntiAlias(true);
			market_price_one.getPaint().setFlags(market_price_one.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (market_price_two == null) {
			market_price_two = (TextView) good_cell_two.findViewById(R.id.promote_price);
			market_price_two.getPaint().setAntiAlias(true);
			market_price_two.getPaint().setFlags(market_price_two.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}
	}

	// 专题精选、新品首发数据
	public void bindData(final List<SIMPLEGOODS> listData, int Mark) {
		init();

		// Preferences are read again on every bind, so a changed image-quality or network setting
		// applies to the next row drawn.
		shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		//Mark 专题精选、新品首发标识
		if (Mark == 1) { // 专题精选
			// Mark 1 sets the boutique badge and Mark 2 the new badge on both items; any other
			// value leaves whatever badge an earlier bind set.
			title_one.setImageResource(R.drawable.boutique_logo);
			title_two.setImageResource(R.drawable.boutique_logo);
		}
		if (Mark == 2) { // 新品首发
			title_one.setImageResource(R.drawable.new_logo);
			title_two.setImageResource(R.drawable.new_logo);
		}
		// 图片加载
		String imageType = shared.getString("imageType", "mind");
		// With an empty list nothing below runs, so the cell keeps what it last showed.
		final SIMPLEGOODS goodOne = listData.size() > 0 ? listData.get(0) : null;
		if (listData.size() > 0) {
			good_cell_one.setVisibility(View.VISIBLE);// 显示
			good_cell_two.setVisibility(View.VISIBLE);
			panic_buying_goods_id.setVisibility(View.GONE);
			// Image choice: "high" loads thumb, "low" loads small, and any other value, including
			// the default "mind", follows netType, e.g. "wifi" loads thumb and "4g" loads small.
			// Both URLs must be present, otherwise the photo is not reloaded.
			if (goodOne != null && goodOne.img != null && goodOne.img.thumb != null && goodOne.img.small != null) {
				if (imageType.equals("high")) {
					imageLoader.displayImage(goodOne.img.thumb, good_cell_photo_one, EcmobileApp.options);
				} else if (imageType.equals("low")) {
					imageLoader.displayImage(goodOne.img.small, good_cell_photo_one, EcmobileApp.options);
				} else {
					String netType = shared.getString("netType", "wifi");
					if (netType.equals("wifi")) {
						imageLoader.displayImage(goodOne.img.thumb, good_cell_photo_one, EcmobileApp.options);
					} else {
						imageLoader.displayImage(goodOne.img.small, good_cell_photo_one, EcmobileApp.options);
					}
				}
			}
			// 价格加载
			if (goodOne.promote_price != null && goodOne.promote_price.length() > 0) {
				good_cell_price_one.setText(goodOne.promote_price);
			} else {
				good_cell_price_one.setText(goodOne.shop_price);
			}
			// 市场价格添加代码
			market_price_one.setText(goodOne.market_price);
			good_cell_desc_one.setText(goodOne.name); // 描述变量设置
			// The listener captures goodOne, so a tap opens the detail of the goods bound here,
			// passing goods_id as "good_id".
			good_cell_photo_one.setOnClickListener(new OnClickListener() { // 跳转
						public void onClick(View v) {
							Intent it = new Intent(mContext, B2_ProductDetailActivity.class);
							it.putExtra("good_id", goodOne.goods_id);
							mContext.startActivity(it);
						}
					});

			// 添加第二个商品信息
			if (listData.size() > 1) { // 是否第二个商品
				// The second slot follows the same image, price and click rules as the first.
				good_cell_two.setVisibility(View.VISIBLE);// 显示第二个商品信息
				final SIMPLEGOODS goodTwo = listData.get(1);
				if (goodTwo != null && goodTwo.img != null && goodTwo.img.thumb != null && goodTwo.img.small != null) {
					if (imageType.equals("high")) {
						imageLoader.displayImage(goodTwo.img.thumb, good_cell_photo_two, EcmobileApp.options);
					} else if (imageType.equals("low")) {
						imageLoader.displayImage(goodTwo.img.small, good_cell_photo_two, EcmobileApp.options);
					} else {
						String netType = shared.getString("netType", "wifi");
						if (netType.equals("wifi")) {
							imageLoader.displayImage(goodTwo.img.thumb, good_cell_photo_two, EcmobileApp.options);
						} else {
							imageLoader.displayImage(goodTwo.img.small, good_cell_photo_two, EcmobileApp.options);
						}
					}
				}

				if (goodTwo.promote_price != null && goodTwo.promote_price.length() > 0) {
					good_cell_price_two.setText(goodTwo.promote_price);
				} else {
					good_cell_price_two.setText(goodTwo.shop_price);
				}
				market_price_two.setText(goodTwo.market_price);
				good_cell_desc_two.setText(goodTwo.name);
				good_cell_photo_two.setOnClickListener(new OnClickListener() { // 图片跳转

							public void onClick(View v) {
								Intent it = new Intent(mContext, B2_ProductDetailActivity.class);
								it.putExtra("good_id", goodTwo.goods_id);
								mContext.startActivity(it);
							}
						});
			} else { // 没有第二商品信息
				// INVISIBLE rather than GONE keeps the empty slot's space in the row, so the lone
				// first item stays where it would sit in a full row.
				good_cell_two.setVisibility(View.INVISIBLE);// 隐藏第二个商品信息
			}
		}
	}

	// 限时抢购数据
	public void goodsData(final Context context, final SIMPLEGOODS goods, int position) {
		// Switches the cell to flash-sale mode: the sale block is shown and both goods items are
		// hidden, the reverse of bindData.
		init();
		xcontext = context;
		panic_buying_goods_id.setVisibility(View.VISIBLE);// 显示
		good_cell_one.setVisibility(View.GONE);// 影藏
		good_cell_two.setVisibility(View.GONE);
		shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();

		// 图片加载
		String imageType = shared.getString("imageType", "mind");
		// Image quality is chosen by the same imageType and netType rules as in bindData.
		if (goods != null && goods.img != null && goods.img.thumb != null && goods.img.small != null) {
			if (imageType.equals("high")) {
				imageLoader.displayImage(goods.img.thumb, goodsimage, EcmobileApp.options);
			} else if (imageType.equals("low")) {
				imageLoader.displayImage(goods.img.small, goodsimage, EcmobileApp.options);
			} else {
				String netType = shared.getString("netType", "wifi");
				if (netType.equals("wifi")) {
					imageLoader.displayImage(goods.img.thumb, goodsimage, EcmobileApp.options);
				} else {
					imageLoader.displayImage(goods.img.small, goodsimage, EcmobileApp.options);
				}
			}
		}
		Item2.setText(goods.name);// 商品名称
		Item4.setText(goods.promote_price);// 抢购价格
		Item5.setText(goods.market_price);// 市场价格
		Item5.getPaint().setFlags(Item5.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 文字中间显示横线
		// 倒计时显示
		recLen = Integer.parseInt(goods.countdown);
		time = goods.promote_end_date;
		// 计算折扣
		if (goods.promote_price != null && goods.market_price != null) {
			// Discount shown as tenths of the market price with one decimal: promote "45" and
			// market "60" give 0.75, then 7.5, shown as "7.5 折". Both strings must parse as
			// doubles.
			double total = (Double.parseDouble(goods.promote_price))/ Double.parseDouble(goods.market_price);
			double count = total * 10;

			DecimalFormat myformat = new DecimalFormat();
			// 保留一位小数
			myformat.applyPattern("0.0");
			String answer = myformat.format(count);
			// 添加折扣数据
			Item3.setText(answer + " 折");
		}

		// 倒计时启动
		if (countdownStarted == 0) {
			if (recLen != 0) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}, new Date(), 1000);
				countdownStarted++;
			}
		}
		// 线条显示
		if (position == 0) {
			b1_panic_buying_laout.setVisibility(View.VISIBLE);// 显示
		} else {
			b1_panic_buying_laout.setVisibility(View.GONE);// 影藏
		}

		// 点击返回监听事件
		bacr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				((BaseActivity) xcontext).finish();
			}
		});

		// 限时购详情监听事件
		panic_buying_goods_id.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, B2_ProductDetailActivity.class);
				it.putExtra("good_id", goods.goods_id);
				mContext.startActivity(it);
			}
		});
	}

	// 显示的数据（附近店铺）
	public void TheShopData(final Context context, final SIMPLEGOODS shop, int position) {
		// Shop-layout views are looked up lazily like in init; description and list_description
		// both come from R.id.list_description.
		if (shop_smage==null){ 
			shop_smage = (ImageView) findViewById(R.id.shop_smage);
		}
		if (shop_name==null){ 
			shop_name = (TextView) findViewById(R.id.shop_name);
		}
		if (itemtext==null){
			itemtext = (TextView) findViewById(R.id.itemtext);
		}
		if (description==null){
			description = (TextView) findViewById(R.id.list_description);
		}
		if (list_description==null){
			list_description = (TextView) findViewById(R.id.list_description);
		}
		if (shop_area==null){ 
			shop_area = (TextView) findViewById(R.id.shop_area);
		}
		if (listlayout==null){
			listlayout = (LinearLayout) findViewById(R.id.listlayout);
		}
		xcontext = context;
		shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		// The logo URL is the configured site_url, a slash, then the relative store_logo path.
		imageLoader.displayImage(ConfigModel.getInstance().config.site_url + "/" + shop.store_logo, shop_smage, EcmobileApp.options);
		itemtext.setText(shop.store_desc);

		shop_area.setText(shop.address);
		shop_name.setText(shop.store_name);

		// 小数点后最多保留两位
		DecimalFormat myformat = new DecimalFormat();
		myformat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
		myformat.applyPattern("###,###,###.##");
		myformat.setGroupingUsed(false);
		// Distance divided by 1000 and rounded to at most two decimals: "1500" gives "<1.5km",
		// while "80" gives 0.08 and "100" gives 0.1, and neither is above 0.1, so both show
		// "<100m".
		float f1 = Float.parseFloat(shop.distance);
		float answer = Float.parseFloat(myformat.format(f1 / 1000));

		if (answer > 0.1f) {
			list_description.setText("<" + answer + "km"); // 对象拼接
		} else {
			list_description.setText("<100m"); // 对象拼接
		}

		// A tap hands the shop's id, distance, description, address, name, phones, images and
		// opening hours to ListActivity as extras under these keys.
		listlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, ListActivity.class);

				// 店铺ＩＤ、店铺距离
				it.putExtra("store_id", shop.store_id);
				it.putExtra("distance", shop.distance);

				// 店铺描述/店铺地址/店铺名称
				it.putExtra("store_desc", shop.store_desc); // 店铺描述
				it.putExtra("address", shop.address); // 地址
				it.putExtra("store_name", shop.store_name); // 店铺名称

				// 电话信息
				it.putExtra("tel", shop.tel); // 店铺电话
				it.putExtra("mobile", shop.mobile);// 手机

				it.putExtra("images", shop.images);
				it.putExtra("open_time",shop.open_time); // 开门时间
				it.putExtra("close_time",shop.close_time); // 关门时间

				mContext.startActivity(it);
			}
		});
	}

	// 适配器店铺数据传入（家店铺首页）
	public void CommodityList(final Context context, final SIMPLEGOODS goods, int position) {
		// Views for the shop-home goods layout, found once and kept like the others.
		if (goos_layout==null){
			goos_layout = (LinearLayout) findViewById(R.id.goos_layout);
		}
		if (shop_image==null){
			shop_image = (ImageView) findViewById(R.id.shop_image);
		}
		if (shop_name1==null){
			shop_name1 = (TextView) findViewById(R.id.shop_name1);
		}
		if (description1==null){
			description1 = (TextView) findViewById(R.id.description1);
		}
		if (market==null){
			market = (TextView) findViewById(R.id.market);
		}
		
		xcontext = context;
		shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		imageLoader.displayImage(ConfigModel.getInstance().config.site_url
				+ "/" + goods.image, shop_image, EcmobileApp.options);
		shop_name1.setText(goods.goods_name);
		description1.setText(goods.goods_dec);
		// The market price is shown after a yuan sign, with no strike-through in this layout.
		market.setText("￥" + goods.market_price);
	}

	/**
	 * The timer field is not cleared here; the next goodsData finds it non-null and cancels it
	 * again before scheduling a new one, and cancelling twice has no effect.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the screen stops the countdown. Binding the cell again starts a new one.
		if (timer != null) {
			timer.cancel();
		}
		countdownStarted = 0;
	}

	// 计时器
	public void timeLeft(String timeStr) {
		// A null or empty string becomes 0, which makes left negative and shows the ended state; a
		// non-numeric string throws NumberFormatException.
		long time = timeStr == null || "".equals(timeStr) ? 0L : Long.parseLong(timeStr);
		// 北京时区比utc快8个小时
		long tt = time + 8 * 60 * 60;
		// 获取当前时间的时间戳
		long dt = new Date().getTime() / 1000;
		// 计算时间差：结束时间倒计时-当前时间
		// 时间=60分*60秒=3600秒
		long left = tt - dt;
		DecimalFormat df, df1;
		// Example: left = 3725 gives hours 1, minute 2 and second 5, shown as "001", "02" and
		// "05". Hours are padded to three digits, and larger counts simply print more digits.
		if (left > 0) {
			// 结束时间戳-当前时间，获取时间的绝对值
			long hours = Math.abs(left / 3600);
			long minute = Math.abs((left - hours * 60 * 60) / 60);
			long second = Math.abs((left - hours * 60 * 60) - minute * 60);
			// 格式化
			df = new DecimalFormat("000");
			Promote_time1.setText(df.format(hours));// 时
			df1 = new DecimalFormat("00");
			Promote_time3.setText(df1.format(second));// 秒
			Promote_time2.setText(df1.format(minute));// 分
		} else {
			// When the end is reached, only Item1 changes; the time fields keep their last values.
			Item1.setText("活动已结束");
			// The countdown is over, so the timer stops and the next bind may start a new one.
			timer.cancel();
			countdownStarted = 0;
		}
	}

}
