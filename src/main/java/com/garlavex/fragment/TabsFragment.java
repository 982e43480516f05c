/*
 * Runs the bottom toolbar with five tabs and swaps the matching screen into
 * R.id.fragment_container. Each tab's click listener calls OnTabSelected with its name. That call
 * commits a replace transaction, then recolours the five text labels, sets each tab's active or
 * normal icon and shows only the chosen tab's background image. init selects the home tab when the
 * view is created. onActivityResult switches to profile or cart when a started activity returns
 * with data. The cart badge lives in static fields that the static setShoppingcartNum updates from
 * the ShoppingCartModel singleton, on every onResume and from any caller.
 */
package com.garlavex.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavex.R;
import com.garlavex.model.ShoppingCartModel;

public class TabsFragment extends Fragment {
	/**
	 * Created once and reused each time the home tab is selected; the other tab fragments are
	 * created anew on each selection.
	 */
	B0_IndexFragment  homeFragment;
	D0_CategoryFragment searchFragment;
	/**
	 * The map tab shows this nearby-shops fragment, despite its class name.
	 */
	G0_ShoppingCartFragment nearbyShopsFragment;
    C0_ShoppingCartFragment shoppingCartFragment;
  
    E0_ProfileFragment profileFragment;    
	
    ImageView tab_found;//地图
    ImageView tab_foundbg;
    
	ImageView tab_one; // home
	ImageView tab_onebg;

	ImageView tab_two; // search
	ImageView tab_twobg;
	
	ImageView tab_three; // shopping cart
	ImageView tab_threebg;

	ImageView tab_four; // profile
	ImageView tab_fourbg;
	
	private TextView text1,text2,text3,text4,text5;

    private SharedPreferences shared;
    private SharedPreferences.Editor editor;
	
	/**
	 * Static, so setShoppingcartNum can run without an instance; they hold the views from the most
	 * recent init call.
	 */
	private static TextView shopping_cart_num;
	private static LinearLayout shopping_cart_num_bg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	

		View mainView = inflater.inflate(R.layout.toolbar, container, false);
		
	
		
		init(mainView);
		
		// Opens the private "userInfo" preferences and keeps an editor for them.
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
		editor = shared.edit();
	
		return mainView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance, and the fragment references in its fields, across activity
		// recreation such as a rotation.
		setRetainInstance(true);
	}
	
	
	
	void init(View mainView) {

		// The badge views must be bound here before setShoppingcartNum runs, because it
		// dereferences them without a check.
		shopping_cart_num = (TextView)mainView.findViewById(R.id.shopping_cart_num);
		shopping_cart_num_bg = (LinearLayout) mainView.findViewById(R.id.shopping_cart_num_bg);
		
		text1=(TextView)mainView.findViewById(R.id.text1);
		text2=(TextView)mainView.findViewById(R.id.text2);
		text3=(TextView)mainView.findViewById(R.id.text3);
		text4=(TextView)mainView.findViewById(R.id.text4);
		text5=(TextView)mainView.findViewById(R.id.text5);
		
		// home
		tab_one = (ImageView) mainView.findViewById(R.id.toolbar_tabone);
		tab_onebg=(ImageView) mainView.findViewById(R.id.toolbar_tabonebg); 
		tab_one.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				OnTabSelected("tab_one");
			}
		});
	
        // 地图
		tab_found = (ImageView) mainView.findViewById(R.id.toolbar_found);
		tab_foundbg=(ImageView) mainView.findViewById(R.id.toolbar_foundbg); 
		tab_found.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OnTabSelected("tab_found");
			}
		});
    
        // search
		tab_two = (ImageView) mainView.findViewById(R.id.toolbar_tabtwo);
		tab_twobg=(ImageView) mainView.findViewById(R.id.toolbar_tabtwobg); 
		tab_two.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			OnTabSelected("tab_two");
		}
		});
		
		// shopping cart
		tab_three = (ImageView) mainView.findViewById(R.id.toolbar_tabthree);
		tab_threebg=(ImageView) mainView.findViewById(R.id.toolbar_tabthreebg); 
		tab_three.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			OnTabSelected("tab_three");
		}
		});
		
		// profile
		tab_four = (ImageView) mainView.findViewById(R.id.toolbar_tabfour);
		tab_fourbg=(ImageView) mainView.findViewById(R.id.toolbar_tabfourbg); 
		tab_four.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			OnTabSelected("tab_four");
		}
		});


		// Runs after all the listeners and views are bound, so the first screen is the home tab
		// with its highlight already applied.
		OnTabSelected("tab_one");


	}
	
	/**
	 * tabName is compared with == against literals, which matches by reference. The calls in this
	 * class pass the same literals, which Java interns, so they match. A name built at run time
	 * would match no branch, and nothing would change.
	 */
	public void OnTabSelected(String tabName) {
		
		// This check is separate from the chain below, so "tab_found" goes through it and then
		// matches none of the other branches.
		if(tabName == "tab_found")//地图
		{
			nearbyShopsFragment = new G0_ShoppingCartFragment();
			// The first colour marks the selected tab's label, and the second is used for the
			// other four labels.
			text5.setTextColor(0xffBA0E2F);
			text3.setTextColor(0xff5F646E);
			text1.setTextColor(0xff5F646E);
			text2.setTextColor(0xff5F646E);
			text4.setTextColor(0xff5F646E);
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			// The tab name doubles as the fragment tag, so the container always holds a fragment
			// tagged with the current tab.
			localFragmentTransaction.replace(R.id.fragment_container, nearbyShopsFragment, tabName);
			localFragmentTransaction.commit();
			tab_one.setImageResource(R.drawable.footer_home_icon);
			tab_two.setImageResource(R.drawable.footer_search_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_icon);
			tab_four.setImageResource(R.drawable.footer_user_icon);
			// The map tab uses footer_user_location as its selected icon and
			// footer_user_location_icon when it is not selected.
			tab_found.setImageResource(R.drawable.footer_user_location);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_foundbg.setVisibility(View.VISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
		}
		
		if (tabName == "tab_one") {//首页
			// Only this branch reuses an existing instance, so the home screen fragment is shared
			// across selections.
			if (homeFragment == null) {
				homeFragment = new B0_IndexFragment();
			}
			text1.setTextColor(0xffBA0E2F);
			text2.setTextColor(0xff5F646E);
			text3.setTextColor(0xff5F646E);
			text4.setTextColor(0xff5F646E);
			text5.setTextColor(0xff5F646E);
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			localFragmentTransaction.replace(R.id.fragment_container, homeFragment, tabName);
			localFragmentTransaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_active_icon);
			tab_two.setImageResource(R.drawable.footer_search_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_icon);
			tab_four.setImageResource(R.drawable.footer_user_icon);
			tab_found.setImageResource(R.drawable.footer_user_location_icon);
			tab_onebg.setVisibility(View.VISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_foundbg.setVisibility(View.INVISIBLE);

		} else if (tabName == "tab_two") {//分类
			// A fresh fragment on every selection, so state from an earlier visit is not carried
			// over.
			searchFragment = new D0_CategoryFragment();
			text2.setTextColor(0xffBA0E2F);
			text1.setTextColor(0xff5F646E);
			text3.setTextColor(0xff5F646E);
			text4.setTextColor(0xff5F646E);
			text5.setTextColor(0xff5F646E);
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			localFragmentTransaction.replace(R.id.fragment_container, searchFragment, tabName);
			localFragmentTransaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon);
			tab_two.setImageResource(R.drawable.footer_search_active_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_icon);
			tab_four.setImageResource(R.drawable.footer_user_icon);
			tab_found.setImageResource(R.drawable.footer_user_location_icon);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.VISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_foundbg.setVisibility(View.INVISIBLE);
		
		} else if (tabName == "tab_three") {//购物车
			// A new cart fragment on each selection; onActivityResult reuses this same field if it
			// is already set.
			shoppingCartFragment = new C0_ShoppingCartFragment();
			text3.setTextColor(0xffBA0E2F);
			text1.setTextColor(0xff5F646E);
			text2.setTextColor(0xff5F646E);
			text4.setTextColor(0xff5F646E);
			text5.setTextColor(0xff5F646E);
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			localFragmentTransaction.replace(R.id.fragment_container, shoppingCartFragment, tabName);
			localFragmentTransaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon);
			tab_two.setImageResource(R.drawable.footer_search_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_active_icon);
			tab_four.setImageResource(R.drawable.footer_user_icon);
			tab_found.setImageResource(R.drawable.footer_user_location_icon);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.VISIBLE);
			tab_fourbg.setVisibility(View.INVISIBLE);
			tab_foundbg.setVisibility(View.INVISIBLE);
		
		} else if (tabName == "tab_four") {//用户
			// A new profile fragment on each selection, also stored for reuse by onActivityResult
			// request code 1.
			profileFragment = new E0_ProfileFragment();
			text4.setTextColor(0xffBA0E2F);
			text1.setTextColor(0xff5F646E);
			text2.setTextColor(0xff5F646E);
			text3.setTextColor(0xff5F646E);
			text5.setTextColor(0xff5F646E);
			FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
			localFragmentTransaction.replace(R.id.fragment_container, profileFragment, tabName);
			localFragmentTransaction.commit();
			
			tab_one.setImageResource(R.drawable.footer_home_icon);
			tab_two.setImageResource(R.drawable.footer_search_icon);
			tab_three.setImageResource(R.drawable.footer_shopping_cart_icon);
			tab_four.setImageResource(R.drawable.footer_user_active_icon);
			tab_found.setImageResource(R.drawable.footer_user_location_icon);
			tab_onebg.setVisibility(View.INVISIBLE);
			tab_twobg.setVisibility(View.INVISIBLE);
			tab_threebg.setVisibility(View.INVISIBLE);
			tab_foundbg.setVisibility(View.INVISIBLE);
			tab_fourbg.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with non-null data opens the profile tab, and code 2 opens the cart. A
		// null data intent or any other code leaves the current tab as it is.
		if(requestCode == 1){
			if (data != null){
				// Unlike OnTabSelected, this reuses the profile fragment created by an earlier
				// selection when one exists.
				if (profileFragment == null) {
					profileFragment = new E0_ProfileFragment();
				}
				FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
				// Uses the same "tab_four" tag as OnTabSelected, so both paths label the profile
				// screen alike.
				localFragmentTransaction.replace(R.id.fragment_container, profileFragment, "tab_four");
				localFragmentTransaction.commit();
				text4.setTextColor(0xffBA0E2F);
				text1.setTextColor(0xff5F646E);
				text2.setTextColor(0xff5F646E);
				text3.setTextColor(0xff5F646E);
				text5.setTextColor(0xff5F646E);

				tab_one.setImageResource(R.drawable.footer_home_icon);
				tab_two.setImageResource(R.drawable.footer_search_icon);
				tab_three.setImageResource(R.drawable.footer_shopping_cart_icon);
				tab_four.setImageResource(R.drawable.footer_user_active_icon);
				tab_found.setImageResource(R.drawable.footer_user_location_icon);
				tab_onebg.setVisibility(View.INVISIBLE);
				tab_twobg.setVisibility(View.INVISIBLE);
				tab_threebg.setVisibility(View.INVISIBLE);
				tab_foundbg.setVisibility(View.INVISIBLE);
				tab_fourbg.setVisibility(View.VISIBLE);
			}
		}else if(requestCode == 2){
			if (data != null){
				// Reuses the cart fragment from an earlier selection if there is one, and
				// otherwise creates it.
				if (shoppingCartFragment == null) {
					shoppingCartFragment = new C0_ShoppingCartFragment();
				}
				FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
				localFragmentTransaction.replace(R.id.fragment_container, shoppingCartFragment, "tab_three");
				localFragmentTransaction.commit();
				text3.setTextColor(0xffBA0E2F);
				text1.setTextColor(0xff5F646E);
				text2.setTextColor(0xff5F646E);
				text4.setTextColor(0xff5F646E);
				text5.setTextColor(0xff5F646E);

				tab_one.setImageResource(R.drawable.footer_home_icon);
				tab_two.setImageResource(R.drawable.footer_search_icon);
				tab_three.setImageResource(R.drawable.footer_shopping_cart_active_icon);
				tab_four.setImageResource(R.drawable.footer_user_icon);
				tab_found.setImageResource(R.drawable.footer_user_location_icon);
				tab_onebg.setVisibility(View.INVISIBLE);
				tab_twobg.setVisibility(View.INVISIBLE);
				tab_threebg.setVisibility(View.VISIBLE);
				tab_fourbg.setVisibility(View.INVISIBLE);
				tab_foundbg.setVisibility(View.INVISIBLE);
			}
		}
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes the badge whenever the toolbar becomes visible again, for example after
		// returning from another activity that changed the cart.
		setShoppingcartNum();
	}
	
	
	
	/**
	 * Reads goods_num from the cart singleton. With 0 the badge is hidden with GONE, so it takes
	 * no space; with 3 it is shown with the text "3".
	 */
	public static void setShoppingcartNum(){
		if (ShoppingCartModel.getInstance().goods_num == 0) {
			shopping_cart_num_bg.setVisibility(View.GONE);
		}else{
			shopping_cart_num_bg.setVisibility(View.VISIBLE);
			// Appending "" turns the int count into the string that setText displays.
			shopping_cart_num.setText(ShoppingCartModel.getInstance().goods_num + "");
		}
	}
}
