/*
 * Shows a picker screen whose result goes back to the caller through setResult. When the "Mark"
 * extra is "0", content() parses the "data" and "images" JSON strings into row texts, row URLs and
 * picture URLs, and the list shows the texts. In that case one worker thread per picture downloads
 * it through setView, which hands a rebuilt ImageAdapter to mHandler so the gallery is updated on
 * the main thread. When "Mark" is "1", a default image and a text button replace the gallery. In
 * both cases a Timer flings the gallery until onDestroy cancels it.
 */
package com.garlavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlavex.R;
import com.garlavex.fragment.ImageService;
import com.garlavex.model.ConfigModel;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceActivity extends Activity {

	private Gallery gallery;
	private TextView text;
	private ImageView back;
	private ListView listView;
	private ImageView the_default;
	private String[] nItems;
	/**
	 * Picture URLs, one longer than the "images" array: slot 0 holds a fixed default picture and
	 * the array's entries start at slot 1, so 2 images give 3 slots.
	 */
	private String[] Pictures;
	private String result;
	private String images;
	public static ImageView imageView;
	/**
	 * Decoded pictures indexed like Pictures; a slot stays null until its download finishes, and
	 * for good if that download fails.
	 */
	private Bitmap[] bitmap;
	/**
	 * Written by each worker thread and read by mHandler, so it holds the adapter built by
	 * whichever download finished last.
	 */
	private ImageAdapter adapter;
	private String[] url;
	private Timer timer;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_list);
		result = this.getIntent().getStringExtra("data");
		images = this.getIntent().getStringExtra("images");
		String mark = this.getIntent().getStringExtra("Mark");
		gallery = (Gallery) findViewById(R.id.gallery);
		listView = (ListView) findViewById(R.id.list);
		the_default = (ImageView) findViewById(R.id.image);
		text =(TextView) findViewById(R.id.text);
		// Tapping the text returns RESULT_OK with only the "mak" extra set to 1, which lets the
		// caller tell it apart from a row pick.
		text.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View arg0) {
						Intent intent2= new Intent();
						intent2.putExtra("mak", 1);
						setResult(Activity.RESULT_OK, intent2);	
						finish();
						
					}
				});
		back = (ImageView)findViewById(R.id.back);
		// Back closes without calling setResult, so the caller receives the default
		// RESULT_CANCELED.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 finish();
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent2= new Intent();
				intent2.putExtra("data", nItems[arg2]);
				intent2.putExtra("url", url[arg2]);
				// The picture returned is the one at ImageAdapter.selectedPosition, whatever row was
				// clicked.
				intent2.putExtra("images", Pictures[ImageAdapter.selectedPosition]);
				setResult(Activity.RESULT_OK, intent2);	
				finish();
				
			}
		});
		if ("0".equals(mark) ) {
		   content();
		   bitmap = new Bitmap[Pictures.length];
		   MyAdapter adapter1 = new MyAdapter();
		   listView.setAdapter(adapter1);
		   // 每个线程加载第 i 张图片
		   for (int i = 0; i < Pictures.length; i++) {
	    		final int index = i;
	    		new Thread(new Runnable() {
	    			
	    			@Override
	    			public void run() {
	    				setView(index);
	    			}
	    		}).start();
		   }
		 
           }else if("1".equals(mark)){
           the_default.setVisibility(View.VISIBLE);
           gallery.setVisibility(View.GONE);
           text.setVisibility(View.VISIBLE);
           }
		// 定时器，每隔3秒滚动一次
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Calls Gallery.onFling directly with a horizontal velocity of -750 and no
						// motion events, so the gallery scrolls by itself.
						gallery.onFling(null, null, -750, 0);
					}
				});
			}
		};
		timer = new Timer();
		timer.schedule(task, 3 * 1000, 3 * 1000);
	
	}
    
    @Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	private void content(){
 		try {
			JSONArray myJsonArray =new JSONArray(result);  
			JSONArray myimages =new JSONArray(images); 
			nItems = new String[myJsonArray.length()];
			url = new String[myJsonArray.length()];
			Pictures = new String[myimages.length()+1];
			Pictures[0] = "http://www.shop.example/themes/default/images/uploads/userinfo/407.png";
			for(int i=0;i<myJsonArray.length();i++){
				JSONObject myjObject = myJsonArray.getJSONObject(i);	
				nItems[i] = myjObject.getString("content");	
				url[i] = myjObject.getString("url");	
			}  
			for(int i=0;i<myimages.length();i++){
				JSONObject myjObject1 = myimages.getJSONObject(i);				
				// Each image path is joined to the configured site URL with a slash, so "a/b.png"
				// becomes site_url + "/a/b.png".
				Pictures[i+1] = ConfigModel.getInstance().config.site_url+ "/"+ myjObject1.getString("image");	
			}  
		   
		   
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Runs on a worker thread: downloads Pictures[i], stores the decoded bitmap in slot i, then
     * builds a new ImageAdapter over the whole array, including slots other threads have not
     * filled yet, and signals mHandler with what = 1. Any failure is swallowed, so that picture
     * sends no message.
     */
    public void setView( final int i) {
		try {
			byte[] data = ImageService.getImage(Pictures[i]);			
			bitmap[i]= BitmapFactory.decodeByteArray(data, 0, data.length);
			Looper.prepare();
			adapter = new ImageAdapter(ChoiceActivity.this, bitmap);			
			Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);			
		} catch (Exception e) {
		}
	
	}
    
    /**
     * Created on the main thread along with the activity, so handleMessage runs there; each what =
     * 1 message swaps in the current adapter, which shows every bitmap loaded so far.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
		    case 1:
		    	gallery.setAdapter(adapter);
		    	gallery.setSpacing(2);
				break;

			default:
				break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return nItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item, null);
				holder = new Holder();
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.button = (TextView)convertView.findViewById(R.id.button);
			holder.button.setText(nItems[position]);
			return convertView;
		}		
		private class Holder{
			private RadioButton radioButton;
			private TextView button;		
		}
	}

}
