/*
 * Month-grid calendar screen that opens on the day, month and year passed as intent extras and
 * returns a tapped day as a "time" result. The previous and next buttons and horizontal swipes all
 * go through showAds. On most steps showAds moves the month with setNextMonth or setPreviousMonth
 * and then calls refreshCalendar; on a step chosen by remote config values it hides the grids and
 * shows a banner instead. setElementFromLayout needs getPropertiesFromUI to have bound the views
 * first. The screen also loads an interstitial that onStop sometimes shows, draws a random
 * background on each month change and sends a OneSignal tag.
 */
package com.elvirix.lich2016.vannien;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvirix.lich2016.vannien.adapter.CalendarAdapter;
import com.elvirix.lich2016.vannien.adapter.DayOfWeekAdapter;
import com.elvirix.lich2016.vannien.utils.OnSwipeTouchListener;
import com.elvirix.lich2016.vannien.utils.Util;

import com.onesignal.OneSignal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class CalendarActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IBase,
		AdapterView.OnItemSelectedListener {
	public static final Random random = new Random();
	public GregorianCalendar month, itemmonth;// calendar instances.
	public CalendarAdapter adapter;// adapter instance
	public DayOfWeekAdapter dayOfWeekAdapter;
	public Handler handler;// for grabbing some event values for showing the dot
							// marker.
	public ArrayList<String> items; // container to store calendar items which
										// needs showing the event marker
	public ImageView previous, next;
	public GridView gridview, gridviewDayOfWeek;
	public TextView title;
	public LinearLayout menu_vankhan, menu_congiap;
	public ImageView bgImage;
	/**
	 * Navigation steps since the last reset; showAds compares it with the remote frequency and
	 * start values.
	 */
	public int count = 0;
	/**
	 * Set once the banner fails to load and never cleared, so from then on showAds treats every ad
	 * step as a normal month change.
	 */
	public boolean isFailToLoadAd = false;

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		String selectedItem = parent.getItemAtPosition(position).toString();
		title.setText(selectedItem);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	public AdView publisherAdView;
	public InterstitialAd mPublisherInterstitialAd;

	/**
	 * Only creates the interstitial and starts loading it; onStop shows it later, and only if
	 * loading has finished by then.
	 */
	private void showInterstitial() {
		// Create the interstitial ad and set the ad unit id.
		mPublisherInterstitialAd = new InterstitialAd(this);
		// Defined in res/values/strings.xml
		mPublisherInterstitialAd.setAdUnitId(getString(R.string.fullscreen_ad_unit_id));

		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("71DC4F3EE17D866971FE864E2F663E7C");
		AdRequest adRequest = adRequestBuilder.build();
		mPublisherInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		getPropertiesFromUI();
		setElementFromLayout();
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void setElementFromLayout() {
		dayOfWeekAdapter = new DayOfWeekAdapter(this,
				getResources().getStringArray(R.array.arr_day_of_week));
		gridviewDayOfWeek.setAdapter(dayOfWeekAdapter);

		// Changes the default locale for the whole process, not just this screen, before the
		// calendar and formatters are created.
		Locale.setDefault(Locale.US);
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		// A missing extra reads as 0, which for MONTH means January; the three fields are set one
		// at a time and normalised together when the calendar is next read.
		month.set(GregorianCalendar.DAY_OF_MONTH, getIntent().getIntExtra("day", 0));
		month.set(GregorianCalendar.MONTH, getIntent().getIntExtra("month", 0));
		month.set(GregorianCalendar.YEAR, getIntent().getIntExtra("year", 0));

		// A separate copy, so calendarUpdater can advance itemmonth without moving the month on
		// display.
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<String>();

		// Passes the same month instance that setNextMonth, setPreviousMonth and the year picker
		// later change in place.
		adapter = new CalendarAdapter(this, month);

		gridview.setAdapter(adapter);

		handler = new Handler();
		// Posting puts the marker fill on the main thread's queue, so it runs after setup returns.
		handler.post(calendarUpdater);

		title.setText(android.text.format.DateFormat.format("MM/yyyy", month));

		previous.setOnClickListener(this);

		next.setOnClickListener(this);

		menu_vankhan.setOnClickListener(this);

		menu_congiap.setOnClickListener(this);

		title.setOnClickListener(this);

		gridview.setOnItemClickListener(this);

		gridview.setOnTouchListener(new OnSwipeTouchListener(
				CalendarActivity.this) {
			// Swiping right goes back a month and swiping left goes forward, both counted as ad
			// steps just like the buttons.
			public void onSwipeRight() {
				showAds(false);
			}

			public void onSwipeLeft() {
				showAds(true);
			}

			public void onSwipeBottom() {
			}

			public void onSwipeTop() {
			}

		});

		setImage();
		publisherAdView = this.findViewById(R.id.adView);
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("71DC4F3EE17D866971FE864E2F663E7C");
		AdRequest adRequest = adRequestBuilder.build();
		publisherAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				isFailToLoadAd = true;
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("ADDEBUG", "Ad Loaded");
			}
		});
		publisherAdView.loadAd(adRequest);

		showInterstitial();
		// Any failure while building or sending the tag is caught and printed, so setup still
		// completes.
		try{
			JSONObject referralObj = new JSONObject();
			referralObj.put("APP_ACTION", "VIEW_CONTENT");
			OneSignal.sendTags(referralObj);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void setImage() {
		final TypedArray myImgs = getResources().obtainTypedArray(
				R.array.arr_image_bg);
		try {
			// Picks an index in [0, length); with 5 images, nextInt returns 0 to 4. An empty array
			// makes nextInt throw, and the catch swallows that.
			bgImage.setBackgroundResource(myImgs.getResourceId(
					random.nextInt(myImgs.length()), -1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Placed outside the try, so the array is recycled even when setting the background
		// failed.
		myImgs.recycle();

	}

	@Override
	public void getPropertiesFromUI() {
		gridview = findViewById(R.id.gridview);
		gridviewDayOfWeek = findViewById(R.id.gridviewDayOfWeek);
		title = findViewById(R.id.title);
		previous = findViewById(R.id.previous);
		next = findViewById(R.id.next);
		bgImage = findViewById(R.id.imgPackThumb);
		menu_vankhan = findViewById(R.id.menu_khannom);
		menu_congiap = findViewById(R.id.menu_congiap);
	}

	private void showYear() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity.this);

		builder.setTitle(getString(R.string.select_year));

		final ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(
				CalendarActivity.this,
				android.R.layout.select_dialog_singlechoice);

		int y = 0;

		// Offers the years 1970 to 2049. y becomes the current year's offset, so 2016 gives index
		// 46; a year outside that range leaves y at 0, which preselects 1970.
		for (int i = 1970; i < 2050; i++) {
			if (month.get(GregorianCalendar.YEAR) == i) {
				y = i - 1970;
			}
			arrayAdapter.add(i);
		}

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}

				});

		builder.setSingleChoiceItems(arrayAdapter, y,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// Only the year really changes here; the day and month keep their values.
						month.set(GregorianCalendar.MONTH, month.get(GregorianCalendar.MONTH));
						month.set(GregorianCalendar.YEAR,
								arrayAdapter.getItem(which));
						refreshCalendar();
						setImage();
						title.setText(android.text.format.DateFormat.format("MM/yyyy", month));
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.previous: {
			showAds(false);
			break;
		}
		case R.id.next: {
			showAds(true);
			break;
		}
		case R.id.menu_khannom:
			Util.gotoOtherApp(this, getString(R.string.khannom), getString(R.string.package_khannom));
			getAppEventControler().log("onclick_vankhan");
			break;
		case R.id.menu_congiap:
			Util.gotoOtherApp(this, getString(R.string.congiap12), getString(R.string.package_congiap));
			getAppEventControler().log("onclick_congiap");
			break;
		case R.id.title:
			showYear();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The tapped position indexes CalendarAdapter's static dayString list, and the string
		// found there goes back to the caller as the "time" extra before the screen closes.
		String selectedGridDate = CalendarAdapter.dayString.get(position);
		Intent intent = new Intent();
		intent.putExtra("time", selectedGridDate);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void refreshCalendar() {
		TextView title = findViewById(R.id.title);

		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MM/yyyy", month));
	}

	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			// Clearing first stops the list from growing across refreshes. Each run then adds the
			// same six dates seven times, 42 entries in all, while itemmonth moves forward seven
			// days.
			items.clear();

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			for (int i = 0; i < 7; i++) {
				String itemvalue = df.format(itemmonth.getTime());
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add("2012-09-12");
				items.add("2012-10-07");
				items.add("2012-10-15");
				items.add("2012-10-20");
				items.add("2012-11-30");
				items.add("2012-11-28");
			}

			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	};

	public void setNextMonth() {
		// In December (month 11, the actual maximum) the date jumps to 1 January of the next year.
		// Otherwise only the month goes up by one and the day is kept, which the lenient calendar
		// may roll over: 31 January becomes 3 March in a non-leap year.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) + 1);
		}

	}

	public void setPreviousMonth() {
		// In January the date goes to 1 December of the previous year. Otherwise the month drops
		// by one, with the same lenient rollover of the day.
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.set(GregorianCalendar.MONTH,
					month.get(GregorianCalendar.MONTH) - 1);
		}

	}

	private void showAds(boolean isNext) {
		// count goes up before the check and is not reset when the ad shows. With freq 5 and start
		// 3, steps 1 and 2 change the month, step 3 shows the ad without moving, steps 4 to 7 move
		// the month, and step 8 is the next ad step.
		count++;
		long freq = getRemoteConfigNumber("calendar_ad_freq");
		long start = getRemoteConfigNumber("calendar_ad_start");

		// check number for get adview
		if (count % freq == start) {
			// When the ad is shown, this step is used up and the month stays put. When it cannot
			// be shown, the step becomes a normal month change and count restarts at 0, so the
			// next ad step is a full period away.
			if (Util.isNetworkAvailable(this) && !isFailToLoadAd) {
				// show ads view
				publisherAdView.setVisibility(View.VISIBLE);
				gridviewDayOfWeek.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				title.setText(getString(R.string.top_in_month));

			} else {
				// hide ads view
				publisherAdView.setVisibility(View.GONE);
				gridviewDayOfWeek.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.VISIBLE);
				if (!isNext) {
					setPreviousMonth();
				} else {
					setNextMonth();

				}
				refreshCalendar();
				setImage();
				count = 0;
			}
		} else {
			// hide ads view
			publisherAdView.setVisibility(View.GONE);
			gridviewDayOfWeek.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.VISIBLE);
			if (!isNext) {
				setPreviousMonth();
			} else {
				setNextMonth();
			}

			// The grid is rebuilt after the month changes, so the adapter picks up the new month.
			refreshCalendar();
			setImage();
		}
	}

	// Shows the loaded interstitial ad with a one in four chance.
	@Override
	public void onStop() {
		super.onStop();

		// Draws 0 to 3 afresh on each stop, so the 1 that shows the ad comes up on about a quarter
		// of stops.
		Random rand = new Random();
		int  n = rand.nextInt(4);
		if (n==1 && mPublisherInterstitialAd.isLoaded()) {
			mPublisherInterstitialAd.show();
		}
	}
}
