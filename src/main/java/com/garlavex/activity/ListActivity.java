/*
 * Shows one store's details, passed in as Intent extras, and lists its goods. onCreate fills the
 * name, description, address, hours and distance views and starts GoodsListModel.Shopfordetails.
 * The model's reply reaches OnMessageResponse, which turns it into the list adapter. The first
 * store image is loaded on a worker thread that hands the bitmap to mHandler for the main thread.
 * The phone icon offers the store's mobile and landline numbers and, after a confirmation dialog,
 * dials the chosen one.
 */
package com.garlavex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.MyDialog;
import com.garlavex.R;
import com.garlavex.adapter.B1_ProductListAdapter;
import com.garlavex.model.ConfigModel;
import com.garlavex.model.GoodsListModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends Activity implements BusinessResponse, XListView.IXListViewListener , View.OnClickListener{
    ImageView telephone;
    ImageView image;
    ImageView fallback;
    String store_desc;
    String address;
    String store_name;
	String mobile;
	String tel;
	String images = "";
	String store_id;
	TextView Text1;
	TextView Text2;
	TextView Text3;
	TextView Text4;
	TextView Text5;
	JSONArray myJsonArray;
	JSONObject myjObject;
	XListView parentListView;
	String open_time;
	String close_time;
	private MyDialog mDialog;
	private GoodsListModel dataModel;
	private B1_ProductListAdapter Adapter;
	/**
	 * Number last passed to CustomerServicePhone, read by the dialog's positive button when it
	 * dials.
	 */
	String  number;
	String distance = null;
	private int STATE = 0;
	String URI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		store_id = this.getIntent().getStringExtra("store_id");
		distance = this.getIntent().getStringExtra("distance");
		store_desc = this.getIntent().getStringExtra("store_desc");
		address = this.getIntent().getStringExtra("address");
		store_name = this.getIntent().getStringExtra("store_name");
		mobile = this.getIntent().getStringExtra("mobile");
		tel = this.getIntent().getStringExtra("tel");
		images = this.getIntent().getStringExtra("images");
		close_time = this.getIntent().getStringExtra("close_time");
		open_time = this.getIntent().getStringExtra("open_time");
		Text1 = (TextView) findViewById(R.id.Text1);
		Text2 = (TextView) findViewById(R.id.Text2);
		Text3 = (TextView) findViewById(R.id.text3);
		Text4 = (TextView) findViewById(R.id.text4);
		Text5 = (TextView) findViewById(R.id.text5);
		image = (ImageView)findViewById(R.id.image);
		telephone = (ImageView)findViewById(R.id.telephone);
		fallback = (ImageView)findViewById(R.id.fallback);
		parentListView = (XListView) findViewById(R.id.g0_parent_list);
		// Pull-to-refresh and load-more are both turned off, so the empty onRefresh and onLoadMore
		// are not driven by the list; the list has no adapter until the goods reply arrives.
		parentListView.setPullLoadEnable(false);
		parentListView.setPullRefreshEnable(false);
		parentListView.setRefreshTime();
		parentListView.setXListViewListener(this, 1);
		parentListView.setAdapter(null);
		dataModel = new GoodsListModel(this);	
		dataModel.addResponseListener(this);
		dataModel.Shopfordetails(store_id);
		fallback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
		    }
		});
		telephone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// With both numbers set, a chooser lists them; with only one, that number goes
				// straight to the confirmation dialog; with neither, nothing happens.
				if(!mobile.equals("") && !tel.equals("")){
					 mItems[0]=mobile;
					 mItems[1]=tel;
					AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
					builder.setItems(mItems, new DialogInterface.OnClickListener(){
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomerServicePhone(mItems[which]);					
						}
					});
					builder.create().show();
				}else if(!mobile.equals("")){
					CustomerServicePhone(mobile);
				}else if(!tel.equals("")){
					CustomerServicePhone(tel);
				}
		    }
		});
			try {
			 myJsonArray =new JSONArray(images);  
			 // Only the first image is loaded; an empty array makes getString(0) throw, and the
			 // catch below logs it and leaves the image unset.
			 if(!myJsonArray.getString(0).equals("")){
			   new Thread(new Runnable() {
					
				   @Override
				   public void run() {
				    try {
						setView(myJsonArray.getString(0)  );
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					}
				}).start();
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Text1.setText(store_name);
			Text2.setText(store_desc);
			Text4.setText(address);
			Text5.setText(open_time+"~"+close_time);
			if(distance != null){
				DecimalFormat fnum = new DecimalFormat("###,###,###.#");    
				// US symbols keep '.' as the decimal separator so the formatted text parses back
				// with Float.parseFloat, and grouping is off so no commas appear.
				fnum.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				fnum.setGroupingUsed(false);
				// The extra is in metres: "1234" gives 1.234, which is formatted to one decimal as
				// "1.2" and shown as "<1.2km"; "2000" gives "2", which parses back to 2.0 and
				// shows as "<2.0km".
				float newdistance = (float) (Float.parseFloat(distance) / 1000.0);
				String dd = fnum.format(newdistance); 
				Text3.setText("<" + (Float.parseFloat(dd)) + "km");
			}
	}
	   /**
	    * Backing array for the two-number chooser; both entries are overwritten from mobile and
	    * tel before each use, so these initial values are never shown.
	    */
	   final String[] mItems = { 
				"13800000000",
				"07550000000" };

	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void onRefresh(int id) {		
		
	}

	@Override
	public void onLoadMore(int id) {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		// Each reply replaces the adapter with a new one built over the model's simplegoodsList1.
		Adapter = new B1_ProductListAdapter(ListActivity.this,dataModel.simplegoodsList1,5);
		parentListView.setAdapter(Adapter);		
	}


	/**
	 * Worker-thread step: prefixes the path with the site URL and a slash, downloads and decodes
	 * the image, then posts the bitmap as msg.obj with what = 2. Exceptions are swallowed, so a
	 * failed load leaves the image unchanged.
	 */
	public  void setView(final  String imagePath) {
		String imageUrl = ConfigModel.getInstance().config.site_url+"/" + imagePath;
		try {
			byte[] data = com.garlavex.fragment.ImageService.getImage(imageUrl);			
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Looper.prepare();
			Message message = new Message();
            message.what = 2;
            message.obj = bitmap;	
            mHandler.sendMessage(message);	
		} catch (Exception e) {
		}
	
	}
	/**
	 * Built on the main thread with the activity, so setImageBitmap runs there rather than on the
	 * download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:				
					 image.setImageBitmap((Bitmap) msg.obj);				
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Stores the number in a field so the positive button, wired after show(), dials the latest
	 * one; the negative button only dismisses.
	 */
	public void CustomerServicePhone(final String Number){
		number = Number;
		String call = getResources().getString(R.string.call_or_not);
		mDialog = new MyDialog(ListActivity.this, call,number);
		mDialog.show();
		mDialog.positive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// ACTION_CALL dials at once rather than opening the dialer, and it needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +number));
				startActivity(intent);
			}});
		mDialog.negative.setOnClickListener(new View.OnClickListener(){
				
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}});
	}
}
