/*
 * Supplies the weekday-header cells of the month grid: one centred, white TextView for each given
 * name.
 */
package com.elvirix.lich2016.vannien.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The weekday header of the month grid: one cell a name, in the order given (Monday first, as the
 * grid).
 */
public class DayOfWeekAdapter extends BaseAdapter {
    public Context mContext;
    public String[] days;

    public DayOfWeekAdapter(Context context, String[] days) {
        this.mContext = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the days array is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its styling and only its text changes, so gravity and colour are
        // set once, when the view is created. The cast assumes every convertView came from this
        // adapter.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(mContext);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.WHITE);
        }
        view.setText(days[position]);
        return view;
    }
}
