/*
 * Shows a guide split into five topic tabs, each a swipeable pager of slides with a description
 * line and up to four page dots. onCreate adds banners according to the ad config and binds the
 * views. It attaches a page listener that loads the description named "tutorial_<tab>_<page>" and
 * lights the matching dot, then calls refreshTabs. A tab click sets one selection flag and
 * currentTab, shows that tab's first description and gives the pager a new TutorialPagerAdapter
 * for the tab. refreshTabs then restyles the buttons, dots and title. A local broadcast receiver,
 * registered on resume, closes the screen.
 */
package syrevex.ovideo.svault.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import syrevex.ovideo.svault.R;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import unnamed.AdConfig;
import unnamed.AdPolicy;
import unnamed.AdSizes;
import unnamed.BannerAdView;
import unnamed.StringUtils;
import unnamed.TutorialPagerAdapter;

public class TutorialInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Tab buttons in tab order; onClick maps btnType1 to btnType5 onto currentTab 0 to 4.
	 */
	public Button type1Button;
	public Button type2Button;
	public Button type3Button;
	public Button type4Button;
	public Button type5Button;


	/**
	 * The five flags mirror currentTab, and onClick sets exactly one of them true. refreshTabs
	 * reads these flags, not currentTab, to decide the styling.
	 */
	public boolean accessTabSelected;
	public boolean folderTabSelected;
	public boolean hideTabSelected;
	public boolean exportTabSelected;
	public boolean lockTabSelected;
	/**
	 * Page dots; both the page listener and refreshTabs write them, and refreshTabs decides how
	 * many are visible for each tab.
	 */
	public ImageView pinImage1;
	public ImageView pinImage2;
	public ImageView pinImage3;
	public ImageView pinImage4;

	public ViewPager viewPager;
	public TutorialPagerAdapter pagerAdapter;
	public TextView titleView;
	public TextView descriptionView;
	public TutorialInfoActivity activity;
	public AdPolicy connectionChecker;
	public AdConfig adSettings;
	public LinearLayout topAdContainer;
	public LinearLayout bottomAdContainer;
	public AdView topBanner;
	public AdView bottomBanner;
    
    /**
     * Also forms the middle of the description resource names and is passed to each new adapter.
     */
    public int currentTab=0; //0 =access, 1= folder, 2=hide, 3=exprot, 4=lock app

	public TutorialInfoActivity() {
		// The access tab starts selected, matching currentTab 0 and the tutorial_0_0 text that
		// onCreate shows.
		this.accessTabSelected =true;
		this.folderTabSelected=false;
		this.hideTabSelected=false;
		this.exportTabSelected=false;
		this.lockTabSelected=false;
	}

	/**
	 * Any intent delivered with the action registered in onResume closes this screen.
	 */
	public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("AccelerometerService", "UninstallProtectionActivity Finished");
			TutorialInfoActivity.this.finish();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_info);

		// The Audience Network SDK is initialized before the banner views below are created.
		AudienceNetworkAds.initialize(this);

		activity = this;
		connectionChecker=new AdPolicy(this);
		adSettings=new AdConfig(this.activity);
		topAdContainer = findViewById(R.id.topad_tinfo);
		bottomAdContainer = findViewById(R.id.bottomad_tinfo);

		// Same banner rules as the tutorial screen: type "0" uses two Audience Network AdViews,
		// "1" uses two BannerAdViews, and an empty ID or any other type adds none.
		if(connectionChecker.shouldShowAds()) {
			if(adSettings.getAdType().equalsIgnoreCase("0")) {
				if(!adSettings.getFacebookBannerId().equalsIgnoreCase("")){
					topBanner = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
					topAdContainer.addView(topBanner);
					topBanner.loadAd();

					bottomBanner = new AdView(this, adSettings.getFacebookBannerId(), AdSize.BANNER_HEIGHT_50);
					bottomAdContainer.addView(bottomBanner);
					bottomBanner.loadAd();
				}
			}
			else if(adSettings.getAdType().equalsIgnoreCase("1")){
				if(!adSettings.getBannerId().equalsIgnoreCase("")){
					BannerAdView bannerAd = new BannerAdView(activity);
					bannerAd.setAdSize(AdSizes.BANNER);
					StringUtils.loadBanner(adSettings, bannerAd);
					topAdContainer.addView(bannerAd);

					BannerAdView bannerAd2 = new BannerAdView(activity);
					bannerAd2.setAdSize(AdSizes.BANNER);
					StringUtils.loadBanner(adSettings, bannerAd2);
					bottomAdContainer.addView(bannerAd2);
				}
			}
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.interface_font));

		TextView titleTextView = findViewById(R.id.txtTittle);
		titleTextView.setTypeface(tf);

		titleView = findViewById(R.id.txtTutorialTittle);
		titleView.setTypeface(tf);

		descriptionView = findViewById(R.id.txtTutorialDescription);
		descriptionView.setTypeface(tf);
		descriptionView.setText(getString(R.string.tutorial_0_0));

		pinImage1=findViewById(R.id.imgPin1);
		pinImage2=findViewById(R.id.imgPin2);
		pinImage3=findViewById(R.id.imgPin3);
		pinImage4=findViewById(R.id.imgPin4);

		viewPager = findViewById(R.id.viewPagerTutorial);
		// The pager starts on tab 0's slides, matching the initial flags.
		pagerAdapter = new TutorialPagerAdapter(this,0);
		viewPager.setAdapter(pagerAdapter);


		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The resource name is built from the tab and page, so currentTab 1 at
						// page 2 looks up "tutorial_1_2". getIdentifier returns 0 when no such
						// string exists, so each tab and page pair the adapter can show needs a
						// matching string resource.
						int resourceId = getResources()
								.getIdentifier(
										new StringBuilder().append("tutorial_")
												.append(currentTab).append("_")
												.append(position).toString(),
										"string", getPackageName());

						descriptionView.setText(getResources().getString(
								resourceId));
						// Pages 0 to 3 fill the dot with the same index; any other position falls
						// back to filling the first dot.
						switch(position){
							case 0:
								pinImage1.setImageResource(R.drawable.pin_full);
								pinImage2.setImageResource(R.drawable.pin_empty);
								pinImage3.setImageResource(R.drawable.pin_empty);
								pinImage4.setImageResource(R.drawable.pin_empty);
								break;
							case 1:
								pinImage1.setImageResource(R.drawable.pin_empty);
								pinImage2.setImageResource(R.drawable.pin_full);
								pinImage3.setImageResource(R.drawable.pin_empty);
								pinImage4.setImageResource(R.drawable.pin_empty);
								break;
							case 2:
								pinImage1.setImageResource(R.drawable.pin_empty);
								pinImage2.setImageResource(R.drawable.pin_empty);
								pinImage3.setImageResource(R.drawable.pin_full);
								pinImage4.setImageResource(R.drawable.pin_empty);
								break;
							case 3:
								pinImage1.setImageResource(R.drawable.pin_empty);
								pinImage2.setImageResource(R.drawable.pin_empty);
								pinImage3.setImageResource(R.drawable.pin_empty);
								pinImage4.setImageResource(R.drawable.pin_full);
								break;
							default:
								pinImage1.setImageResource(R.drawable.pin_full);
								pinImage2.setImageResource(R.drawable.pin_empty);
								pinImage3.setImageResource(R.drawable.pin_empty);
								pinImage4.setImageResource(R.drawable.pin_empty);
								break;



						}
					}

					@Override
					public void onPageScrolled(int position,
											   float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				};
		viewPager.addOnPageChangeListener(pageChangeListener);


		// All five tab buttons share this activity as click listener and the loaded typeface.
		type1Button=findViewById(R.id.btnType1);
		type1Button.setOnClickListener(this);
		type1Button.setTypeface(tf);


		type2Button=findViewById(R.id.btnType2);
		type2Button.setOnClickListener(this);
		type2Button.setTypeface(tf);


		type3Button=findViewById(R.id.btnType3);
		type3Button.setOnClickListener(this);
		type3Button.setTypeface(tf);


		type4Button=findViewById(R.id.btnType4);
		type4Button.setOnClickListener(this);
		type4Button.setTypeface(tf);


		type5Button=findViewById(R.id.btnType5);
		type5Button.setOnClickListener(this);
		type5Button.setTypeface(tf);

		// The back arrow behaves exactly like the system back key.
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Draws the initial access-tab state: button colours, two visible dots and the title.
		refreshTabs();
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Each tab case resets the description to that tab's page 0 string so it matches the first
		// slide of the new adapter.
		switch (v.getId()) {
		case R.id.btnType1:
			accessTabSelected=true;
			folderTabSelected=false;
			hideTabSelected=false;
			exportTabSelected=false;
			lockTabSelected=false;
			this.currentTab=0;
			this.descriptionView.setText(getString(R.string.tutorial_0_0));
			pagerAdapter = new TutorialPagerAdapter(this,this.currentTab);

			break;
		case R.id.btnType2:
			accessTabSelected=false;
			folderTabSelected=true;
			hideTabSelected=false;
			exportTabSelected=false;
			lockTabSelected=false;
			this.currentTab=1;
			this.descriptionView.setText(getString(R.string.tutorial_1_0));
			pagerAdapter = new TutorialPagerAdapter(this,this.currentTab);
			break;
		case R.id.btnType3:
			accessTabSelected=false;
			folderTabSelected=false;
			hideTabSelected=true;
			exportTabSelected=false;
			lockTabSelected=false;
			this.currentTab=2;
			this.descriptionView.setText(getString(R.string.tutorial_2_0));
			pagerAdapter = new TutorialPagerAdapter(this,this.currentTab);
			break;
		case R.id.btnType4:
			accessTabSelected=false;
			folderTabSelected=false;
			hideTabSelected=false;
			exportTabSelected=true;
			lockTabSelected=false;
			this.currentTab=3;
			this.descriptionView.setText(getString(R.string.tutorial_3_0));
			pagerAdapter = new TutorialPagerAdapter(this,this.currentTab);
			break;
		case R.id.btnType5:
			accessTabSelected=false;
			folderTabSelected=false;
			hideTabSelected=false;
			exportTabSelected=false;
			lockTabSelected=true;
			this.currentTab=4;
			this.descriptionView.setText(getString(R.string.tutorial_4_0));
			pagerAdapter = new TutorialPagerAdapter(this,this.currentTab);
			break;
		default:
			// Clicks on other views return before the adapter swap, so the pager keeps its current
			// adapter.
			return;
		}


		// A new adapter is set after the switch, so only valid tab clicks replace the pager's
		// contents.
		viewPager.setAdapter(pagerAdapter);
		refreshTabs();
	}
	
	/**
	 * Styles each of the five buttons as selected or unselected from its flag. Only the selected
	 * branch resets the dots to "first full", sets how many dots are visible and sets the title.
	 * Because onClick keeps exactly one flag true, exactly one branch does this. The access and
	 * export tabs show two dots, while folder, hide and lock show four. Tabs 1 to 4 use the same
	 * background either way and differ only in text colour, while tab 5 switches background.
	 */
	public final void refreshTabs(){
		if(accessTabSelected){
			type1Button.setBackgroundResource(R.drawable.btn_access_tutorial);
			type1Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
			pinImage1.setImageResource(R.drawable.pin_full);
			pinImage2.setImageResource(R.drawable.pin_empty);
			pinImage3.setImageResource(R.drawable.pin_empty);
			pinImage4.setImageResource(R.drawable.pin_empty);

			pinImage1.setVisibility(View.VISIBLE);
			pinImage2.setVisibility(View.VISIBLE);
			pinImage3.setVisibility(View.GONE);
			pinImage4.setVisibility(View.GONE);

			titleView.setText("How to access your secret gallery");

		}else{
			type1Button.setBackgroundResource(R.drawable.btn_access_tutorial);
			type1Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
		}

		if(folderTabSelected){
			type2Button.setBackgroundResource(R.drawable.btn_create_folder);
			type2Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
			pinImage1.setImageResource(R.drawable.pin_full);
			pinImage2.setImageResource(R.drawable.pin_empty);
			pinImage3.setImageResource(R.drawable.pin_empty);
			pinImage4.setImageResource(R.drawable.pin_empty);

			pinImage1.setVisibility(View.VISIBLE);
			pinImage2.setVisibility(View.VISIBLE);
			pinImage3.setVisibility(View.VISIBLE);
			pinImage4.setVisibility(View.VISIBLE);

			titleView.setText("How to create a new folder");

		}else{
			type2Button.setBackgroundResource(R.drawable.btn_create_folder);
			type2Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
		}

		if(hideTabSelected){
			type3Button.setBackgroundResource(R.drawable.btn_hide_tutorial);
			type3Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
			pinImage1.setImageResource(R.drawable.pin_full);
			pinImage2.setImageResource(R.drawable.pin_empty);
			pinImage3.setImageResource(R.drawable.pin_empty);
			pinImage4.setImageResource(R.drawable.pin_empty);

			pinImage1.setVisibility(View.VISIBLE);
			pinImage2.setVisibility(View.VISIBLE);
			pinImage3.setVisibility(View.VISIBLE);
			pinImage4.setVisibility(View.VISIBLE);
			titleView.setText("How to add files to your secret gallery");
		}else{
			type3Button.setBackgroundResource(R.drawable.btn_hide_tutorial);
			type3Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
		}

		if(exportTabSelected){
			type4Button.setBackgroundResource(R.drawable.btn_unhide_tutorial);
			type4Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));
			pinImage1.setImageResource(R.drawable.pin_full);
			pinImage2.setImageResource(R.drawable.pin_empty);
			pinImage3.setImageResource(R.drawable.pin_empty);
			pinImage4.setImageResource(R.drawable.pin_empty);

			pinImage1.setVisibility(View.VISIBLE);
			pinImage2.setVisibility(View.VISIBLE);
			pinImage3.setVisibility(View.GONE);
			pinImage4.setVisibility(View.GONE);
			titleView.setText("How to export files/folders from your secret gallery");
		}else{
			type4Button.setBackgroundResource(R.drawable.btn_unhide_tutorial);
			type4Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
		}

		if(lockTabSelected){
			type5Button.setBackgroundResource(R.drawable.button_bg);
			type5Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color_selected));

			pinImage1.setImageResource(R.drawable.pin_full);
			pinImage2.setImageResource(R.drawable.pin_empty);
			pinImage3.setImageResource(R.drawable.pin_empty);
			pinImage4.setImageResource(R.drawable.pin_empty);

			pinImage1.setVisibility(View.VISIBLE);
			pinImage2.setVisibility(View.VISIBLE);
			pinImage3.setVisibility(View.VISIBLE);
			pinImage4.setVisibility(View.VISIBLE);
			titleView.setText("How to lock your apps");
		}else{
			type5Button.setBackgroundResource(R.drawable.button_bg_unselect);
			type5Button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.txt_tutorial_btn_tab_color));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases both Audience Network banners and unregisters the finish receiver.
		if (topBanner != null) topBanner.destroy();
		if (bottomBanner != null) bottomBanner.destroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration happens on every resume, but unregistration happens only in onDestroy, so
		// the receiver stays active while the screen is paused or stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter("LOCAL_BROADCAST_MANAGER_INTENT"));
	}
}
