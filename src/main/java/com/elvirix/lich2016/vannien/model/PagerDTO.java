package com.elvirix.lich2016.vannien.model;

import java.util.Calendar;

/**
 * One day page of the main screen: its date and its index among the pages.
 */
public class PagerDTO {
    public Calendar calendar;
    public int position;

    public PagerDTO(Calendar calendar, int position) {
        this.calendar = calendar;
        this.position = position;
    }
}
