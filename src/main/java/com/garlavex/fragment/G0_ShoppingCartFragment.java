/*
 * Shows the nearby-shops list, loaded once the device gets its first location fix. onCreateView
 * registers the fragment as the listener of a GoodsListModel and starts AMap location updates with
 * a 12-second timeout. The first fix passes longitude and latitude to NearbyShops for page 1 and
 * then stops updates. Each response ending in /outershop/shoplist is handled in OnMessageResponse,
 * which fills or refreshes the XListView. Pull-to-refresh reuses the stored coordinates for page
 * 1, and load-more asks for the following pages.
 */
package com.garlavex.fragment;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.fragment.BaseFragment;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.garlavex.R;
import com.garlavex.adapter.B1_ProductListAdapter;
import com.garlavex.model.GoodsListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class G0_ShoppingCartFragment extends BaseFragment implements BusinessResponse, XListView.IXListViewListener,AMapLocationListener, Runnable  {
	
	F0_FoundFragment foundFragment;
	private GoodsListModel dataModel; 
	private B1_ProductListAdapter listAdapter; 
	private XListView mListView; 
	/**
	 * Page value from the last shop list response; 0 turns load-more off.
	 */
	private int page = 0; 
	/**
	 * True for the first load and after a refresh, so the next response builds a new adapter;
	 * load-more sets it false so the response only swaps the existing adapter's list.
	 */
	private boolean isSetAdapter = true; 
	public String geoLat = null; 
	public String geoLng = null; 
	View view;
	ImageView mapimage;
	/**
	 * Stays 0 until the first fix in onLocationChanged sets it to 1, so later fixes do not request
	 * the list again.
	 */
	int located = 0;
	/**
	 * Page number last requested; onRefresh resets it to 1 and onLoadMore increments it before
	 * each request.
	 */
	int requestedPage=1;
	JSONArray result;
	FrameLayout shop_View;
	LinearLayout bannerView;//广告图像视图
	private AMapLocation aMapLocation;// 用于判断定位超时 
	private LocationManagerProxy aMapLocManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
	}
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
		Bundle savedInstanceState) {
    	view =inflater.inflate(R.layout.the_store_list, null);
    	
    	mapimage=(ImageView)view.findViewById(R.id.mapimage);
    	mapimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the map image replaces this fragment in the shared container with the
				// found fragment, under the same "tab_found" tag the toolbar uses.
				foundFragment = new F0_FoundFragment();
				FragmentTransaction localFragmentTransaction = G0_ShoppingCartFragment.this.getFragmentManager().beginTransaction();
				localFragmentTransaction.replace(R.id.fragment_container, foundFragment, "tab_found");
				localFragmentTransaction.commit();
			}
		});

    	 shop_View=(FrameLayout)LayoutInflater.from(getActivity()).inflate(R.layout.g0_list, null);
    	 
		mListView = (XListView)view.findViewById(R.id.goods_listview1); 
		// Load-more stays disabled until a response reports a nonzero page.
		mListView.setPullLoadEnable(false); 
		mListView.setRefreshTime(); 
		mListView.setXListViewListener(this, 1); 
		mListView.setAdapter(null); 
		dataModel = new GoodsListModel(getActivity());
		// Registered before Location() starts, so the response triggered by the first fix reaches
		// OnMessageResponse.
		dataModel.addResponseListener(this); 
		Location();
		return view; 
	} 
	
	public void Location(){
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Requests "lbs" updates every 60*1000 = 60000 ms with a threshold of 15, delivered to
		// onLocationChanged.
		aMapLocManager.requestLocationData("lbs", 60*1000, 15, this);
		aMapLocManager.setGpsEnable(false);
		// A Handler on the calling thread runs run() after 12000 ms, as the timeout for the first
		// fix.
		new android.os.Handler().postDelayed(this, 12000);
	}
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException { 
		// Only the shop list endpoint is handled; other responses from this model are ignored.
		if(url.endsWith("/outershop/shoplist")){ 
			
			result = jo.optJSONObject("data").getJSONArray("list");
			mListView.stopRefresh(); 
			mListView.stopLoadMore(); 
			mListView.setRefreshTime(); 
			// On a first load or refresh, a new adapter is built over the model's list, passing 4.
			// On load-more, the same adapter gets the list swapped in and is redrawn.
			if(isSetAdapter){ 
				listAdapter = new B1_ProductListAdapter(getActivity(), dataModel.simplegoodsList1, 4);
				mListView.setAdapter(listAdapter); 
			}else{ 
				listAdapter.dataList = dataModel.simplegoodsList1;
				listAdapter.notifyDataSetChanged(); 
			} 
			// data.page arrives as a string: "0" disables load-more, and "2" would enable it.
			page = Integer.parseInt(jo.optJSONObject("data").getString("page")); 
			if(page == 0){ 
				mListView.setPullLoadEnable(false); 
			}else{ 
				mListView.setPullLoadEnable(true); 
			} 
		} 
	} 
	

    
    @Override 
		public void onLocationChanged(AMapLocation location) {
			if(location != null){		       
		          aMapLocation = location;
		          geoLat = Double.toString(location.getLatitude());
		          geoLng = Double.toString(location.getLongitude());
		          // Only the first fix requests page 1 and then stops updates, so later movement
		          // does not reload the list.
		          if(located == 0)
		          {
					dataModel.NearbyShops(geoLng, geoLat, 1);
					located = 1;
					stopLocation();
		          }
			  }	
		}

		@Override
		public void onLocationChanged(Location location) {
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	 
		/**
		 * Setting the field to null makes repeat calls from the first fix, the timeout or
		 * onDestroyView do nothing after the first call.
		 */
		private void stopLocation() {
		    if (aMapLocManager != null) {
		        aMapLocManager.removeUpdates(this);
		        aMapLocManager.destory();
		    }
		    aMapLocManager = null;
		}
		
	  @Override 
		public void onRefresh(int id) { 
			// The next response rebuilds the adapter, and paging restarts at page 1 with the last
			// known coordinates.
			isSetAdapter = true; 
			requestedPage = 1;
			dataModel.NearbyShops(geoLng, geoLat, 1); 
		} 
	 
		@Override 
		public void onLoadMore(int id) { 
			// The next response replaces the existing adapter's list instead of creating a new
			// adapter.
			isSetAdapter = false; 
			// Pre-increment: after a refresh resets requestedPage to 1, the first load-more asks for
			// page 2.
			dataModel.NearbyShops(geoLng, geoLat, ++requestedPage); 
		} 
	 
	@Override
	public void onDestroyView() {
		// Leaving the screen before a fix also stops the location updates.
		stopLocation();
		super.onDestroyView();
	}

	@Override
	public void run()
	{
		// No fix arrived within the 12000 ms timeout set in Location(), so updates are stopped.
		if (aMapLocation == null) { 
            //定位失败 
            stopLocation();
        }
	}
}
