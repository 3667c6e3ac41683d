/*
 * Feeds a grid view with 42 day cells, six rows of seven starting on Monday, for the month held in
 * month. refreshDays rebuilds the shared dayString list of yyyy-MM-dd strings, running from the
 * previous month's tail through the next month's head, with getMaxP giving the previous month's
 * length. getView turns each string into a cell with a day number, a label from
 * Lunar.convertSolar2Lunar, weekend and out-of-month colouring, a highlight for today and an icon
 * for dates found in items. refreshDays empties items, so setItems has to come after it.
 */
package com.elvirix.lich2016.vannien.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.utils.Lunar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends BaseAdapter {

    public Context mContext;
    /**
     * Set to day 1 in the constructor; refreshDays and getMaxP read its year, month and weekday
     * from that day.
     */
    public java.util.Calendar month;
    public GregorianCalendar pmonth; // calendar instance for previous month
    /**
     * calendar instance for previous month for getting complete view
     */
    public GregorianCalendar pmonthmaxset;

    /**
     * 	days with events
     */
    public ArrayList<String> items;
    /**
     * Static, so every adapter instance shares one list; constructing another adapter replaces it,
     * and refreshDays on any instance rewrites it.
     */
    public static List<String> dayString;

    public View previousView;

    public String curentDateString;
    public DateFormat df;
    public GregorianCalendar selectedDate;
    /**
     * Weekday of the 1st (Calendar.SUNDAY = 1 to SATURDAY = 7); refreshDays may raise it so that
     * getView can treat positions below firstDay - 1 as previous-month cells.
     */
    public int firstDay;
    public int maxWeeknumber;
    /**
     * Length of the previous month; calMaxP below is the previous-month day just before the first
     * grid cell.
     */
    public int maxP;
    public int calMaxP;
    public int mnthlength;

    public String itemvalue;


    public CalendarAdapter(Context contextMonth, GregorianCalendar month) {
        dayString = new ArrayList<String>();
        // Changes the default locale for the whole process, not just for this adapter.
        Locale.setDefault(Locale.US);
        this.month = month;
        // Cloned before the day is reset to 1, so it keeps the day the caller passed in.
        this.selectedDate = (GregorianCalendar) month.clone();
        this.mContext = contextMonth;
        this.month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        this.items = new ArrayList<String>();
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.curentDateString = df.format(calendar.getTime());

        refreshDays();

    }

    /**
     * Moves pmonth, which refreshDays has just cloned from month, back one month and returns that
     * month's day count. In January it sets December of the previous year explicitly. For March
     * 2016 this gives February 2016 and returns 29. pmonth is null until refreshDays assigns it.
     */
    private int getMaxP() {
        if (month.get(GregorianCalendar.MONTH) == month
                .getActualMinimum(GregorianCalendar.MONTH)) {
            pmonth.set((month.get(GregorianCalendar.YEAR) - 1),
                    month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            pmonth.set(GregorianCalendar.MONTH,
                    month.get(GregorianCalendar.MONTH) - 1);
        }

        return pmonth.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
    }

    @Override
    public int getCount() {
        return dayString.size();
    }

    @Override
    public Object getItem(int position) {
        return dayString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view = convertView;

        // A recycled view keeps its ViewHolder in the tag, so the three child lookups happen only
        // when a cell is first inflated.
        if (view == null) {
            LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            view = inflater.inflate(R.layout.calendar_item, null);

            holder = new ViewHolder();
            holder.dateView = view.findViewById(R.id.date);
            holder.dateLunar = view.findViewById(R.id.dateLunar);
            holder.dateIcon = view.findViewById(R.id.date_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String[] separatedTime = dayString.get(position).split("-");
        // Day part without leading zeros, e.g. "2016-03-05" gives "5".
        String gridvalue = separatedTime[2].replaceFirst("^0*", "");
        if (dayString.get(position).equals(curentDateString)) {
            view = setSelected(view);
            previousView = view;
        } else {
            view.setBackgroundColor(Color.parseColor("#99A6C245"));
        }

        // Previous-month cells are those with a day above 1 at a position before the 1st. With a
        // Wednesday 1st (firstDay 4) and a 30-day previous month, positions 0 and 1 hold 29 and 30
        // and are greyed, while position 2 holds 1 and fails the > 1 test.
        if ((Integer.parseInt(gridvalue) > 1) && (position < firstDay - 1)) {
            holder.dateView.setTextColor(Color.parseColor("#E9E9E9"));
            holder.dateView.setClickable(false);
            holder.dateView.setFocusable(false);
            holder.dateLunar.setTextColor(Color.parseColor("#E9E9E9"));
            holder.dateLunar.setClickable(false);
            holder.dateLunar.setFocusable(false);
            view.setBackgroundColor(Color.parseColor("#80B18021"));
        } else if ((Integer.parseInt(gridvalue) < 14) && (position > 28)) {
            holder.dateView.setTextColor(Color.parseColor("#E9E9E9"));
            holder.dateView.setClickable(false);
            holder.dateView.setFocusable(false);
            holder.dateLunar.setTextColor(Color.parseColor("#E9E9E9"));
            holder.dateLunar.setClickable(false);
            holder.dateLunar.setFocusable(false);
            view.setBackgroundColor(Color.parseColor("#80B18021"));
        } else {
            // Positions 5, 12, 19 and so on form the Saturday column, and 6, 13, 20 and so on the
            // Sunday column of the Monday-first grid; each column gets its own text colour.
            if (position == 5 || (position > 5 && ((position + 2) % 7) == 0)) {
                holder.dateView.setTextColor(Color.parseColor("#BB0000"));
            } else if (((position + 1) % 7) == 0) {
                holder.dateView.setTextColor(Color.parseColor("#FF0000"));
            } else {
                holder.dateView.setTextColor(Color.WHITE);
            }
            holder.dateLunar.setTextColor(Color.BLACK);
        }

        holder.dateView.setText(gridvalue);

        int[] result = Lunar.convertSolar2Lunar(Integer.parseInt(separatedTime[2].replaceFirst("^0*", "")),
                Integer.parseInt(separatedTime[1].replaceFirst("^0*", "")),
                Integer.parseInt(separatedTime[0]), 7.0);
        // A cell whose first value is 1 also shows the second value, e.g. "1/3"; every other cell
        // shows only the first value.
        if (result[0] == 1) {
            holder.dateLunar.setText(result[0] + "/" + result[1]);
        } else {
            holder.dateLunar.setText(result[0] + "");
        }

        // create date string for comparison
        String date = dayString.get(position);

        if (date.length() == 1) {
            date = "0" + date;
        }

        // The icon shows only when items holds exactly the cell's string, so entries must use the
        // same yyyy-MM-dd form.
        if (date.length() > 0 && items != null && items.contains(date)) {
            holder.dateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.dateIcon.setVisibility(View.INVISIBLE);
        }
        return view;

    }


    /**
     * Builds dayString for month. The first cell is the previous month's day calMaxP + 1, and 42
     * consecutive days are added, with Calendar.add rolling across month ends. Also empties items,
     * so event dates must be supplied again through setItems afterwards.
     */
    public void refreshDays() {

        items.clear();
        dayString.clear();
        Locale.setDefault(Locale.US);
        pmonth = (GregorianCalendar) month.clone();
        // month start day. ie; sun, mon, etc
        firstDay = month.get(GregorianCalendar.DAY_OF_WEEK);
        // finding number of weeks in current month.
        maxWeeknumber = month.getActualMaximum(GregorianCalendar.WEEK_OF_MONTH);
        // the gridview always shows six weeks
        mnthlength = 42;
        maxP = getMaxP(); // previous month maximum day 31,30....
        // months with fewer than six weeks starting on Sunday or Monday get a full leading row of the previous month
        if (maxWeeknumber < 6 && (firstDay == GregorianCalendar.MONDAY || firstDay == GregorianCalendar.SUNDAY)) {
            // For a Sunday or Monday 1st in a month with under six weeks, firstDay + 5
            // previous-month cells come first: 6 for Sunday and 7 for Monday. A Monday 1st after a
            // 31-day month starts the grid on the 25th. Raising firstDay by 6 keeps getView's
            // firstDay - 1 bound at the 1st.
            calMaxP = maxP - (firstDay + 5);
            firstDay = firstDay + 6;
        } else {
            // Otherwise firstDay - 2 leading cells fill the row from Monday up to the 1st's
            // weekday. A Friday 1st (6) after a 29-day month gives calMaxP 25, so the grid begins
            // with cells 26 to 29.
            calMaxP = maxP - (firstDay - 2);
        }

        // Cloned so that walking forward through the grid does not move pmonth.
        pmonthmaxset = (GregorianCalendar) pmonth.clone();
        // setting the start date as previous month's required date.
        pmonthmaxset.set(GregorianCalendar.DAY_OF_MONTH, calMaxP + 1);

        // filling date array
        for (int n = 0; n < mnthlength; n++) {
            itemvalue = df.format(pmonthmaxset.getTime());
            pmonthmaxset.add(GregorianCalendar.DATE, 1);

            dayString.add(itemvalue);

        }
    }

    /**
     * Holds a cell's day-number, lunar-label and event-icon views.
     */
    private class ViewHolder {
        public TextView dateView;
        public TextView dateLunar;
        public ImageView dateIcon;
    }

    /**
     * Pads one-character entries with a leading zero in place, then keeps the caller's list
     * itself; refreshDays later clears that same list.
     */
    public void setItems(ArrayList<String> items) {
        for (int i = 0; i != items.size(); i++) {
            if (items.get(i).length() == 1) {
                items.set(i, "0" + items.get(i));
            }
        }
        this.items = items;
    }

    /**
     * Gives the view the selection background and records it as previousView.
     */
    public View setSelected(View view) {
        previousView = view;
        view.setBackgroundColor(Color.parseColor("#801774d0"));
        return view;
    }
}
