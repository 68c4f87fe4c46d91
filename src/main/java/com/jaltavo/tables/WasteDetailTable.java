/*
 * Defines the WASTEDETAIL SQLite table and a plain holder for one of its rows, with the column
 * names and the CREATE and DROP statements kept as constants. A row object is filled by the
 * ten-argument constructor or by setters. getValues then turns its ten fields into a ContentValues
 * keyed by those same column names. Nothing here computes one field from another, so each value is
 * stored exactly as it was set.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class WasteDetailTable {

    public static final String TABLE_NAME = "WASTEDETAIL";

    public static final String KEY_JOBNO        = "JOBNO";
    public static final String KEY_ITEM         = "ITEM";
    public static final String KEY_EWCCODE      = "EWCCODE";
    public static final String KEY_EWCDESC      = "EWCDESC";
    public static final String KEY_PERCENT      = "PERCENT";
    public static final String KEY_KG           = "KG";
    public static final String KEY_RECPER       = "RECPER";
    public static final String KEY_DESTINATION  = "DESTINATION";
    public static final String KEY_FACTOR       = "FACTOR";
    public static final String KEY_WEIGHT       = "WEIGHT";


    /**
     * No PRIMARY KEY is declared, so the same JOBNO and ITEM pair may appear more than once. KG,
     * RECPER, FACTOR and WEIGHT are REAL columns fed from double fields. PERCENT is INTEGER and
     * its field is an int, so this class can only hold whole percentages.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + "(" + KEY_JOBNO + " INTEGER,"
            + KEY_ITEM + " INTEGER,"
            + KEY_EWCCODE + " TEXT,"
            + KEY_EWCDESC + " TEXT,"
            + KEY_PERCENT + " INTEGER,"
            + KEY_KG + " REAL,"
            + KEY_RECPER + " REAL,"
            + KEY_DESTINATION + " TEXT,"
            + KEY_FACTOR + " REAL,"
            + KEY_WEIGHT + " REAL)";

    /**
     * IF EXISTS lets this run without failing even when the table is absent, such as before
     * CREATE_TABLE has ever been executed.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    int jobno;
    int item;
    String ewccode;
    String ewcdesc;
    /**
     * Whole numbers only, so a value such as 12.5 has to be converted to an int by the caller
     * before it reaches setPercent.
     */
    int percent;
    double kg;
    double recper;
    String destination;
    double factor;
    double weight;

    public WasteDetailTable() {
    }

    /**
     * Parameters follow CREATE_TABLE column order. kg, recper, factor and weight are all doubles,
     * so passing them in the wrong order still compiles and stores the values under the wrong
     * columns.
     */
    public WasteDetailTable(int jobno, int item, String ewccode, String ewcdesc, int percent, double kg,
                            double recper, String destination, double factor, double weight) {
        this.jobno          = jobno;
        this.item           = item;
        this.ewccode        = ewccode;
        this.ewcdesc        = ewcdesc;
        this.percent        = percent;
        this.kg             = kg;
        this.recper         = recper;
        this.destination    = destination;
        this.factor         = factor;
        this.weight         = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getFactor() {
        return factor;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public double getRecper() {
        return recper;
    }

    public void setRecper(double recper) {
        this.recper = recper;
    }

    public double getKg() {
        return kg;
    }

    public void setKg(double kg) {
        this.kg = kg;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getEwcdesc() {
        return ewcdesc;
    }

    public void setEwcdesc(String ewcdesc) {
        this.ewcdesc = ewcdesc;
    }

    public String getEwccode() {
        return ewccode;
    }

    public void setEwccode(String ewccode) {
        this.ewccode = ewccode;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getJobno() {
        return jobno;
    }

    public void setJobno(int jobno) {
        this.jobno = jobno;
    }

    /**
     * Adds ten entries, one per column. The ints are boxed to Integer and the doubles to Double,
     * so the database receives whole-number and floating-point values that match the INTEGER and
     * REAL declarations.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put(KEY_JOBNO, getJobno());
        values.put(KEY_ITEM, getItem());
        values.put(KEY_EWCCODE, getEwccode());
        values.put(KEY_EWCDESC, getEwcdesc());
        values.put(KEY_PERCENT, getPercent());
        values.put(KEY_KG, getKg());
        values.put(KEY_RECPER, getRecper());
        values.put(KEY_DESTINATION, getDestination());
        values.put(KEY_FACTOR, getFactor());
        values.put(KEY_WEIGHT, getWeight());

        return values;
    }

}
