/*
 * Month-grid calendar screen that opens on the day, month and year from the intent extras and
 * returns a tapped day as a "time" result. Buttons and horizontal swipes move between months
 * through showAds, and tapping the title opens a year picker. The banner's place in the sequence
 * is fixed: when count is 2 and the network is up, showAds hides both grids and shows the banner
 * instead of moving. The two menu entries open other apps through gotoOtherApp.
 * setElementFromLayout needs getPropertiesFromUI to have bound the views first.
 */
package com.elvirix.lich2016.vannien;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elvirix.lich2016.vannien.adapter.CalendarAdapter;
import com.elvirix.lich2016.vannien.adapter.DayOfWeekAdapter;
import com.elvirix.lich2016.vannien.utils.OnSwipeTouchListener;
import com.elvirix.lich2016.vannien.utils.Util;


import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

public class CalendarActivity1 extends BaseActivity implements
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
	 * Steps since the last reset. showAds reads it before adding one at its end, so the first step
	 * sees 0.
	 */
	public int count = 0;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		getPropertiesFromUI();
		setElementFromLayout();
	}

	@Override
	public void setElementFromLayout() {
		dayOfWeekAdapter = new DayOfWeekAdapter(this,
				getResources().getStringArray(R.array.arr_day_of_week));
		gridviewDayOfWeek.setAdapter(dayOfWeekAdapter);

		Locale.setDefault(Locale.US);
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		// A missing extra reads as 0, which for MONTH means January; the calendar normalises the
		// three fields together when it is next read.
		month.set(GregorianCalendar.DAY_OF_MONTH, getIntent().getIntExtra("day", 0));
		month.set(GregorianCalendar.MONTH, getIntent().getIntExtra("month", 0));
		month.set(GregorianCalendar.YEAR, getIntent().getIntExtra("year", 0));

		// A separate copy, so the marker loop can advance itemmonth without moving the month on
		// display.
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<String>();

		// Passes the same month instance that the navigation methods and the year picker change in
		// place.
		adapter = new CalendarAdapter(this, month);

		gridview.setAdapter(adapter);

		handler = new Handler();
		// Runs the marker fill later from the main thread's queue, after setup returns.
		handler.post(calendarUpdater);

		title.setText(android.text.format.DateFormat.format("MM/yyyy", month));

		previous.setOnClickListener(this);

		next.setOnClickListener(this);

		menu_vankhan.setOnClickListener(this);

		menu_congiap.setOnClickListener(this);

		title.setOnClickListener(this);

		gridview.setOnItemClickListener(this);

		gridview.setOnTouchListener(new OnSwipeTouchListener(
				CalendarActivity1.this) {
			// Swiping right goes back a month and swiping left goes forward, both through the same
			// step counter as the buttons.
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
		adRequestBuilder.addTestDevice("");
		AdRequest adRequest = adRequestBuilder.build();
		// No listener is attached, so showAds decides only from network state and count, whether
		// or not the banner loaded.
		publisherAdView.loadAd(adRequest);
	}

	private void setImage() {
		final TypedArray myImgs = getResources().obtainTypedArray(
				R.array.arr_image_bg);
		try {
			// Picks an index in [0, length); an empty array makes nextInt throw, and the catch
			// only prints that.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(CalendarActivity1.this);

		builder.setTitle(getString(R.string.select_year));

		final ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(
				CalendarActivity1.this,
				android.R.layout.select_dialog_singlechoice);

		int y = 0;

		// Offers the years 1970 to 2049; a current year of 2016 preselects index 46, and a year
		// outside the range leaves 0 (1970) selected.
		for (int i = 1970; i < 2050; i++) {
			if (month.get(GregorianCalendar.YEAR) == i)
				y = i - 1970;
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
						// Only the year really changes; the day and month keep their values.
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
			gotoOtherApp(getString(R.string.package_khannom));
			break;
		case R.id.menu_congiap:
			gotoOtherApp(getString(R.string.package_congiap));
			break;
		case R.id.title:
			showYear();
			break;
		}
	}

	public void gotoOtherApp(String packageName) {
		Intent intent = getApplicationContext().getPackageManager()
				.getLaunchIntentForPackage(packageName); // null if the app is not installed
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("market://details?id=" + packageName));
		}
		try {
			getApplicationContext().startActivity(intent); // Start the new activity
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The tapped position indexes CalendarAdapter's static dayString list, and that string
		// goes back to the caller as the "time" extra before the screen closes.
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
			// Clearing first stops the list from growing across refreshes; each run adds the same
			// six dates seven times, 42 entries, while itemmonth moves forward seven days.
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
		// December goes to 1 January of the next year. Otherwise the month goes up by one and the
		// day is kept, so 31 January rolls over to 3 March in a non-leap year.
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
		// January goes to 1 December of the previous year; otherwise the month drops by one, with
		// the same lenient rollover of the day.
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
		// The check uses count before the trailing increment. After a reset, the steps with count
		// 0 and 1 change the month and count 2 shows the banner without moving. From 3 on, the
		// month moves on every step, because only the no-network path resets count.
		System.out.println("showAds " + count);
		// check number for get adview
		if (count == 2) {

			// Without network the step becomes a normal month change. count is set to 0, but the
			// increment at the end makes it 1, so the very next step moves the month and the step
			// after that is the banner step again.
			if (Util.isNetworkAvailable(this)) {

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

			refreshCalendar();
			setImage();
		}
		// Runs on every path, including right after the reset above.
		count++;
	}
}
