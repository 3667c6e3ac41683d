/*
 * Supplies one PagerFragment per PagerDTO date to a pager. For each page, getItem looks that date
 * up in DataBaseHelper and picks a random string from the list read from the XML resource named by
 * R.string.locationxml. It passes both, with the date, to PagerFragment.getInstance. If either
 * source failed to load in the constructor, the page is built without it.
 */
package com.elvirix.lich2016.vannien.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvirix.lich2016.vannien.R;
import com.elvirix.lich2016.vannien.fragment.PagerFragment;
import com.elvirix.lich2016.vannien.helper.DataBaseHelper;
import com.elvirix.lich2016.vannien.model.PagerDTO;
import com.elvirix.lich2016.vannien.model.SpecialDayDTO;
import com.elvirix.lich2016.vannien.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class PagerAdapter extends FragmentStatePagerAdapter {

    public ArrayList<PagerDTO> items;
    public DataBaseHelper dataBaseHelper;
    public ArrayList<String> danhngon;

    public PagerAdapter(Context context, FragmentManager fm, ArrayList<PagerDTO> items) {
        super(fm);

        this.items = items;

        // On failure dataBaseHelper stays null, and getItem then passes a null special day.
        try {
            dataBaseHelper = new DataBaseHelper(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            danhngon = Util.getDataFromXML(context, context.getString(R.string.locationxml));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {

        SpecialDayDTO specialDayDTO = null;
        String content = null;
        if(danhngon != null && danhngon.size() > 0){
            // A new random pick on every call, so a recreated page may show a different line.
            Random random = new Random();
            int index = random.nextInt(danhngon.size());
            content = danhngon.get(index);
        }
        if (dataBaseHelper != null) {
            // Calendar.MONTH is zero-based, hence the + 1 for the lookup.
            specialDayDTO = dataBaseHelper.getSpecialDayDTO(items.get(position).calendar.get(
                    Calendar.DAY_OF_MONTH), items.get(position).calendar.get(Calendar.MONTH) + 1,
                    items.get(position).calendar.get(Calendar.YEAR));

        }
        return PagerFragment.getInstance(position, items.get(position).calendar,
                specialDayDTO, content);
    }

    public void setItems(ArrayList<PagerDTO> items) {
        this.items = items;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so a list given to setItems is shown.
        return POSITION_NONE;
    }
}
