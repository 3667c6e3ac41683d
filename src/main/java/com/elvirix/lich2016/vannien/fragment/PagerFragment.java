/*
 * Shows one day as a pager page: day of month, weekday name and a background picture. When the
 * SpecialDayDTO has them, it adds the solar and lunar special-day titles with their dates and
 * logos; otherwise it shows the quote string. getInstance stores the arguments in fields.
 * onCreateView inflates the layout, binds the views in getPropertiesFromUI and then fills them in
 * setElementFromLayout, which needs the bound views, so that order must hold.
 */
package com.elvirix.lich2016.vannien.fragment;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.lich2016.vannien.IBase;
import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.model.SpecialDayDTO;
import com.elvirix.lich2016.vannien.utils.Util;

import java.util.Calendar;
import java.util.Random;

public class PagerFragment extends Fragment implements IBase {

    public View view;
    public int id_bg;
    public Calendar calendar;
    public SpecialDayDTO item;
    public TypedArray imageBg;
    public ImageView imageView;
    public TextView textViewSolar;
    public TextView textViewDayOfWeek;
    public TextView textViewLunar;
    public TextView textViewDayOfMonth;
    public String danhngon;


    /**
     * Shared by all instances to pick background pictures.
     */
    public static final Random random = new Random();

    public PagerFragment() {

    }

    /**
     * Copies the arguments into fields that setElementFromLayout reads later; id_bg receives the
     * pager position.
     */
    public static PagerFragment getInstance(int id_bg, Calendar calendar,
                                            SpecialDayDTO item, String danhngon) {
        PagerFragment pagerFragment = new PagerFragment();
        pagerFragment.id_bg = id_bg;
        pagerFragment.calendar = calendar;
        pagerFragment.item = item;
        pagerFragment.danhngon = danhngon;
        return pagerFragment;
    }

    @Override
    public void getPropertiesFromUI() {
        imageView = view.findViewById(R.id.imgPackThumb);
        textViewLunar = view.findViewById(R.id.contentLunar);
        textViewSolar = view.findViewById(R.id.contentSolar);
        textViewDayOfMonth = view.findViewById(R.id.txt_dayofmonth);
        textViewDayOfWeek = view.findViewById(R.id.txt_dayofweek);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pager_fragment, null);
        getPropertiesFromUI();
        setElementFromLayout();
        return view;
    }


    @Override
    public void setElementFromLayout() {
        // Nothing is filled in when no date was given.
        if(calendar != null) {
            String[] arrayDayOfWeekArrays = getResources().getStringArray(
                    R.array.arr_day_of_week_full);
            textViewDayOfMonth.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");
            Calendar today = Calendar.getInstance();
            // Today is matched by year and day of year and its weekday turns yellow. The weekend
            // check below runs afterwards, so on a Saturday or Sunday it recolours the weekday.
            if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                    && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                textViewDayOfWeek.setTextColor(Color.YELLOW);
            if ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendar
                    .get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)) {
                textViewDayOfWeek.setTextColor(Color.GREEN);
                textViewDayOfMonth.setTextColor(Color.parseColor("#DD0000"));
            }
            // DAY_OF_WEEK starts at SUNDAY = 1, so Sunday reads index 0 of the array.
            textViewDayOfWeek.setText(arrayDayOfWeekArrays[calendar
                    .get(Calendar.DAY_OF_WEEK) - 1]);

            // A random entry of arr_image_bg becomes the default background, and special-day logos
            // below replace it. The TypedArray is recycled once the id is read.
            imageBg = getResources().obtainTypedArray(R.array.arr_image_bg);
            try {
                imageView.setBackgroundResource(imageBg.getResourceId(
                        random.nextInt(imageBg.length()), -1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageBg.recycle();

            // A non-zero day marks a solar special day. The line shows its title plus item.date
            // when that is non-empty, otherwise day/month, e.g. " - 2/9".
            if (item.day != 0) {
                textViewSolar.setVisibility(View.VISIBLE);
                textViewSolar.setText(item.titleSolar);
                if (Util.isEmpty(item.date)) {
                    String date = " - " + item.day + "/" + item.month;
                    textViewSolar.append(date);
                } else {
                    String date = " - " + item.date;
                    textViewSolar.append(date);
                }
                if (!Util.isEmpty(item.logoSolar)) {
                    // The logo name is resolved at runtime as a drawable of this package.
                    int drawableResourceId = getResources().getIdentifier(getActivity().getPackageName()+":drawable/" + item.logoSolar, null, null);
                    imageView.setBackgroundResource(drawableResourceId);
                }
            }

            // The lunar title and date are appended to the view's existing text. A lunar logo is
            // set after any solar one, so it wins when both exist.
            if (item.dayLunar != 0) {
                textViewLunar.setVisibility(View.VISIBLE);
                textViewLunar.append(item.titleLunar);
                String date = " - " + item.dayLunar + "/" + item.monthLunar + " " + getString(R.string.label_amlich);
                textViewLunar.append(date);
                if (!Util.isEmpty(item.logoLunar)) {
                    int drawableResourceId = getResources().getIdentifier(getActivity().getPackageName()+":drawable/" + item.logoLunar, null, null);
                    imageView.setBackgroundResource(drawableResourceId);
                }
            }
            // With neither kind of special day, the quote takes over the solar line.
            if (item.day == 0 && item.dayLunar == 0 && danhngon != null) {
                textViewSolar.setText(danhngon);
                textViewSolar.setVisibility(View.VISIBLE);
            }

        }
    }
}
