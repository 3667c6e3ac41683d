package com.elvirix.lich2016.vannien.model;

/**
 * The special days of one date: a solar one (day/month of the solar date) and a lunar one
 * (dayLunar/monthLunar of its lunar date). A zero day means there is none of that kind.
 */
public class SpecialDayDTO {
    public int day;
    public int month;
    public String date;
    public String titleSolar;
    public String logoSolar;

    public int dayLunar;
    public int monthLunar;
    public String titleLunar;
    public String logoLunar;
}
