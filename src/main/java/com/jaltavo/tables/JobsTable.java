/*
 * Describes one job record, which is stored locally in a SQLite table named JOB and also carried
 * around in memory as a plain object with one field per column. Its column-name constants feed
 * both the CREATE_TABLE statement and getValues, so a column name is written in one place only. A
 * job is filled through a constructor or setters, and getValues then turns it into ContentValues
 * for an insert or update. databaseValidateFields separately describes, as MysqlField entries, the
 * column definitions some other database is expected to have.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

import java.util.HashMap;

/**
 * Works both as the schema holder, through its static strings, and as a mutable row object. One
 * instance is not tied to any row until a caller writes its getValues result.
 */
public class JobsTable {    //Class defines the schema of the table containing Jobs

    /**
     * The CREATE_TABLE and DROP_TABLE strings both use this name, so renaming it here renames the
     * table in both statements.
     */
    public static final String TABLE_NAME = "JOB";

    /**
     * Each string is the real column name, and it does not always match its constant letter for
     * letter: KEY_DRIVER is "DIRVER", KEY_ADDTOIAL is "ADDTOTAL", KEY_NEW_DRIVER is "NEWDRIVER"
     * and KEY_NEW_VEHICLE is "NEWVEHICLE". Queries should use the constants, because a hand-typed
     * name such as "DRIVER" would point at a column that does not exist. Changing a string here
     * renames the column in new tables and in getValues, but an existing table keeps its old
     * column name.
     */
    public static final String KEY_JOBNO = "JOBNO" , KEY_TICKETNO="TICKETNO", KEY_JOBDATE="JOBDATE", KEY_INVNAME="INVNAME",
            KEY_INVADD1="INVADD1", KEY_INVADD2="INVADD2", KEY_INVADD3="INVADD3", KEY_INVADD4="INVADD4", KEY_INVADD5="INVADD5",
            KEY_INVPOSTCODE="INVPOSTCODE", KEY_COMPLETE="COMPLETE", KEY_ACCOUNT="ACCOUNT", KEY_SITE_NAME="SITE_NAME",
            KEY_SITEADD1="SITEADD1", KEY_SITEADD2="SITEADD2", KEY_SITEADD3="SITEADD3", KEY_SITEADD4="SITEADD4", KEY_SITEADD5="SITEADD5",
            KEY_S_POSTCODE="S_POSTCODE", KEY_EWCCODE="EWCCODE", KEY_EWCDESC="EWCDESC", KEY_HAULIER="HAULIER", KEY_NETWGHT="NETWGHT",
            KEY_GROSSWGHT="GROSSWGHT", KEY_TAREWGHT="TAREWGHT", KEY_DIRECTION="DIRECTION", KEY_JOBTYPE="JOBTYPE", KEY_RECYCLENAME="RECYCLENAME",
            KEY_PRODCODE="PRODCODE", KEY_PRODDESC="PRODDESC", KEY_TICKETDATE="TICKETDATE", KEY_CONTAINER="CONTAINER", KEY_VEHICLE="VEHICLE", KEY_SKIPJOB="SKIPJOB",
            KEY_HAULNOTES="HAULNOTES", KEY_PDASTATUS="PDASTATUS", KEY_IMEI="IMEI", KEY_WASTE_EXISTS="WASTE_EXISTS", KEY_IS_SYNCED="IS_SYNCED", KEY_GEN_NOTE="GEN_NOTE",
            KEY_COLLADD="COLLADD", KEY_SITEADD="SITEADD", KEY_D_CONTACT="D_CONTACT", KEY_D_PHONE="D_PHONE", KEY_D_MOBILE="D_MOBILE", KEY_D_EMAIL="D_EMAIL",
            KEY_S_CONTACT="S_CONTACT", KEY_S_PHONE="S_PHONE", KEY_S_MOBILE="S_MOBILE", KEY_S_EMAIL="S_EMAIL", KEY_PAID_YN="PAID_YN", KEY_ACTUALSTART="ACTUALSTART",
            KEY_ACTUALFINISH="ACTUALFINISH", KEY_SITEACCESS="SITEACCESS", KEY_UNIT="UNIT", KEY_SICCODE="SICCODE", KEY_DRIVER="DIRVER", KEY_CUSTORDER="CUSTORDER",
            KEY_WEIGHT="WEIGHT", KEY_PRICE="PRICE", KEY_TIMEALLOW="TIMEALLOW", KEY_TIMEPRICE="TIMEPRICE", KEY_TIMETOTS="TIMETOTS", KEY_TIMEVAT="TIMEVAT",
            KEY_TIMEUNIT="TIMEUNIT", KEY_PDA_TOS="PDA_TOS", KEY_CUSTTICKET="CUSTTICKET", KEY_MANTICKET="MANTICKET", KEY_COSTPRICE1="COSTPRICE1",
            KEY_TAXRATE="TAXRATE",KEY_HAULPRICE="HAULPRICE",KEY_ADDTOIAL="ADDTOTAL", KEY_QTY="QTY", KEY_DSIG="DSIG", KEY_CSIGCOL="CSIGCOL", KEY_CSIGDEL="CSIGDEL",
            KEY_COLNAME="COLNAME", KEY_DELNAME="DELNAME", KEY_JOB_STATUS="JOB_STATUS", KEY_DELSTART="DELSTART", KEY_DELFINISH="DELFINISH",
            KEY_DEL_TOS="DEL_TOS", KEY_JOB_DIRECTION="JOB_DIRECTION", KEY_CUSTSITE="CUSTSITE",KEY_WEIGHTTICKET="WEIGHTTICKET",KEY_DESTSITE="DESTSITE",
            KEY_NEED_WB="NEED_WB", KEY_USERID="USERID", KEY_NEW_DRIVER="NEWDRIVER", KEY_NEW_VEHICLE="NEWVEHICLE", KEY_TURNAROUND="TURNAROUND",
            KEY_D_WML="D_WML", KEY_S_WML="S_WML", KEY_D_W3W="D_W3W", KEY_S_W3W="S_W3W";

    /**
     * The statement has no PRIMARY KEY, UNIQUE or NOT NULL constraint, so the table accepts
     * duplicate JOBNO values and NULL in any column. Callers must enforce uniqueness themselves.
     * Several numeric-looking values, such as WEIGHT, PRICE, QTY and TAXRATE, are declared TEXT,
     * so they sort and compare as text. For example, "10" sorts before "9". BOOLEAN has no storage
     * class of its own in SQLite, so those columns hold the 1 or 0 that a Boolean is bound as.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + KEY_JOBNO + " INTEGER," + KEY_TICKETNO + " INTEGER," + KEY_JOBDATE + " TEXT,"
            + KEY_INVNAME + " TEXT," + KEY_INVADD1 + " TEXT," + KEY_INVADD2 + " TEXT," + KEY_INVADD3 + " TEXT,"
            + KEY_INVADD4 + " TEXT," + KEY_INVADD5 + " TEXT," + KEY_INVPOSTCODE + " TEXT," + KEY_COMPLETE + " TEXT,"
            + KEY_ACCOUNT + " TEXT," + KEY_SITE_NAME + " TEXT," + KEY_SITEADD1 + " TEXT," + KEY_SITEADD2 + " TEXT,"
            + KEY_SITEADD3 + " TEXT," + KEY_SITEADD4 + " TEXT," + KEY_SITEADD5 + " TEXT," + KEY_S_POSTCODE + " TEXT,"
            + KEY_EWCCODE + " TEXT," + KEY_EWCDESC + " TEXT," + KEY_HAULIER + " TEXT," + KEY_NETWGHT + " REAL,"
            + KEY_GROSSWGHT + " REAL," + KEY_TAREWGHT + " REAL," + KEY_DIRECTION + " TEXT," + KEY_JOBTYPE + " TEXT,"
            + KEY_RECYCLENAME + " TEXT,"+ KEY_PRODCODE + " TEXT," + KEY_PRODDESC + " TEXT," + KEY_TICKETDATE + " TEXT,"
            + KEY_CONTAINER + " TEXT," + KEY_VEHICLE + " TEXT," + KEY_SKIPJOB + " TEXT," + KEY_HAULNOTES + " TEXT,"
            + KEY_PDASTATUS + " TEXT," + KEY_IMEI + " TEXT," + KEY_WASTE_EXISTS + " BOOLEAN," + KEY_IS_SYNCED + " BOOLEAN,"
            + KEY_GEN_NOTE + " TEXT," + KEY_COLLADD + " TEXT," + KEY_SITEADD + " TEXT," + KEY_D_CONTACT + " TEXT,"
            + KEY_D_PHONE + " TEXT," + KEY_D_MOBILE + " TEXT," + KEY_D_EMAIL + " TEXT," + KEY_S_CONTACT + " TEXT,"
            + KEY_S_PHONE + " TEXT," + KEY_S_MOBILE + " TEXT," + KEY_S_EMAIL + " TEXT," + KEY_PAID_YN + " TEXT,"
            + KEY_ACTUALSTART + " TEXT," + KEY_ACTUALFINISH + " TEXT," + KEY_SITEACCESS + " TEXT," + KEY_UNIT + " TEXT,"
            + KEY_SICCODE + " TEXT," + KEY_DRIVER + " TEXT," + KEY_CUSTORDER + " TEXT," + KEY_WEIGHT + " TEXT,"
            + KEY_PRICE + " TEXT," + KEY_TIMEALLOW + " INTEGER," + KEY_TIMEPRICE + " TEXT," + KEY_TIMETOTS + " TEXT,"
            + KEY_TIMEVAT + " TEXT," + KEY_TIMEUNIT + " TEXT," + KEY_PDA_TOS + " TEXT," + KEY_CUSTTICKET + " TEXT,"
            + KEY_MANTICKET + " TEXT," + KEY_COSTPRICE1 + " TEXT," + KEY_TAXRATE + " TEXT," + KEY_HAULPRICE + " REAL,"
            + KEY_ADDTOIAL + " REAL," + KEY_QTY + " TEXT," + KEY_DSIG + " BLOB," + KEY_CSIGCOL + " BLOB,"
            + KEY_CSIGDEL + " BLOB," + KEY_COLNAME + " TEXT," + KEY_DELNAME + " TEXT," + KEY_JOB_STATUS + " INTEGER,"
            + KEY_DELSTART + " TEXT," + KEY_DELFINISH + " TEXT," + KEY_DEL_TOS + " TEXT," + KEY_JOB_DIRECTION + " TEXT,"
            + KEY_CUSTSITE + " TEXT," + KEY_WEIGHTTICKET + " TEXT," + KEY_DESTSITE + " TEXT," + KEY_NEED_WB + " TEXT,"
            + KEY_USERID + " TEXT," + KEY_NEW_DRIVER + " TEXT," + KEY_NEW_VEHICLE + " TEXT," + KEY_TURNAROUND + " BOOLEAN,"
            + KEY_D_WML + " TEXT," + KEY_S_WML + " TEXT," + KEY_D_W3W + " TEXT," + KEY_S_W3W + " TEXT)";

    /**
     * IF EXISTS keeps the statement from failing on a fresh database. Running it and then
     * CREATE_TABLE throws away every stored job.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    //Job Variables
    private int jobno, ticketno;
    /**
     * These map to the REAL columns. A float keeps only about seven significant digits, so a value
     * such as 12345.678 may not read back exactly.
     */
    private float netwght, grosswght, tarewght, haulprice, addtotal;
    /**
     * Every text field defaults to null until it is set, and getValues writes a null field as a
     * SQL NULL rather than leaving the column out.
     */
    private String jobdate, invname, invadd1, invadd2, invadd3, invadd4, invadd5, invpostcode, complete, account, site_name,
            siteadd1, siteadd2, siteadd3, siteadd4, siteadd5, s_postcode, ewccode, ewcdesc, haulier, direction, jobtype, recylcename,
            prodcode, proddesc, ticketdate, container, vehicle, skipjob, haulnotes, pdastatus, imei, gen_note, colladd, siteadd,
            d_contact, d_phone, d_mobile, d_email, s_contact, s_phone, s_mobile, s_email, paid_yn, actualStart, actualFinish,
            siteaccess, unit, siccode, driver, custorder, weight, price, timeprice, timetots, timevat, timeunit, pda_tos, custticket,
            manticket, costprice1, taxrate, qty, colname, delname, delstart, delfinish, del_tos, job_direction, custsite, weightticket,
            destsite, need_wb, userid, newdriver, newvehicle, d_wml, s_wml, s_w3w, d_w3w;
    /**
     * Both map to INTEGER columns, TIMEALLOW and JOB_STATUS, and default to 0 when not set.
     */
    private int timeallow, jobstatus;
    /**
     * The three signature fields map to BLOB columns. The constructor and setters store the array
     * reference they are given, so changing that array afterwards changes what this object holds.
     */
    private byte[] dsig, csigcol, csigdel;
    /**
     * All three default to false. They are written through ContentValues as Boolean, which SQLite
     * stores as 1 or 0.
     */
    private boolean waste_exists, isSynced, turnaround;

    /**
     * Leaves every field at its Java default. In particular, complete stays null, so
     * getHtmlComplete throws NullPointerException until setComplete has been called with a
     * non-null value.
     */
    public JobsTable(){}

    /**
     * Stores only jobno and the thirteen arguments below, and most of those arguments land in
     * fields whose names do not match them. totalprice goes to timeprice, vat to timevat and gross
     * to price. costtotal1, costqty1, totalcost, jobprofit, extendedprice, custticket and
     * manticket fill invname, invadd1 to invadd5 and invpostcode, in that order. To read these
     * values back, use the getters of the fields they were stored in; getCustticket, for example,
     * still returns null. Every other field keeps its default.
     */
    public JobsTable(int jobno, String gen_note, String weight, String qty, String totalprice, String vat, String gross,
                     String costtotal1, String costqty1, String totalcost, String jobprofit, String extendedprice,
                     String custticket, String manticket){
        this.jobno = jobno;
        this.gen_note = gen_note;
        this.weight = weight;
        this.qty = qty;
        this.timeprice = totalprice;
        this.timevat = vat;
        this.price = gross;
        // From here the seven cost and ticket arguments fill the invoice name, the five address
        // lines and the postcode, in that order. getValues would therefore write them into the
        // INVNAME to INVPOSTCODE columns.
        this.invname = costtotal1;
        this.invadd1 = costqty1;
        this.invadd2 = totalcost;
        this.invadd3 = jobprofit;
        this.invadd4 = extendedprice;
        this.invadd5 = custticket;
        this.invpostcode = manticket;
    }

    /**
     * The parameters follow the column order of CREATE_TABLE, and many adjacent ones are Strings.
     * Swapping two of them, such as d_phone and d_mobile, still compiles and silently stores each
     * value under the other column. The inv_ and site_ parameters feed fields named without the
     * underscore.
     */
    public JobsTable(int jobno, int ticketno, String jobdate, String inv_name, String inv_add1, String inv_add2,
                     String inv_add3, String inv_add4, String inv_add5, String inv_postcode, String complete, String account,
                     String site_name, String site_add1, String site_add2, String site_add3, String site_add4, String site_add5,
                     String site_postcode, String ewccode, String ewcdesc, String haulier, float netwght, float grosswght,
                     float tarewght, String direction, String jobtype, String recylcename, String prodcode, String proddesc,
                     String ticketdate, String container, String vehicle, String skipjob, String haulnotes, String pdastatus,
                     String imei, boolean waste_exists, boolean isSynced, String gen_note, String colladd, String siteadd,
                     String d_contact, String d_phone, String d_mobile, String d_email, String s_contact, String s_phone,
                     String s_mobile, String s_email, String paid_yn, String actualStart, String actualFinish,
                     String siteaccess, String unit, String siccode, String driver, String custorder, String weight,
                     String price, int timeallow, String timeprice, String timetots, String timevat, String timeunit,
                     String pda_tos, String custticket, String manticket, String costprice1, String taxrate,
                     float haulprice, float addtotal, String qty, byte[] dsig, byte[] csigcol, byte[] csigdel,
                     String colname, String delname, int jobstatus, String delstart, String delfinish, String del_tos,
                     String job_direction, String custsite, String weightticket, String destsite, String need_wb,
                     String userid, String newdriver, String newvehicle, boolean turnaround, String d_wml,
                     String s_wml, String d_w3w, String s_w3w){

        // Each argument is copied as given, with no null checks, trimming or parsing, so null
        // Strings and null arrays stay null.
        this.jobno = jobno;
        this.ticketno = ticketno;
        this.jobdate = jobdate;
        this.invname = inv_name;
        this.invadd1 = inv_add1;
        this.invadd2 = inv_add2;
        this.invadd3 = inv_add3;
        this.invadd4 = inv_add4;
        this.invadd5 = inv_add5;
        this.invpostcode = inv_postcode;
        this.complete = complete;
        this.account = account;
        this.site_name = site_name;
        this.siteadd1 = site_add1;
        this.siteadd2 = site_add2;
        this.siteadd3 = site_add3;
        this.siteadd4 = site_add4;
        this.siteadd5 = site_add5;
        this.s_postcode = site_postcode;
        this.ewccode = ewccode;
        this.ewcdesc = ewcdesc;
        this.haulier = haulier;
        // The three weights are stored independently: nothing in the class works out net weight
        // from gross and tare, so callers must keep them consistent.
        this.netwght = netwght;
        this.grosswght = grosswght;
        this.tarewght = tarewght;
        this.direction = direction;
        this.jobtype = jobtype;
        this.recylcename = recylcename;
        this.prodcode = prodcode;
        this.proddesc = proddesc;
        this.ticketdate = ticketdate;
        this.container = container;
        this.vehicle = vehicle;
        this.skipjob = skipjob;
        this.haulnotes = haulnotes;
        this.pdastatus = pdastatus;
        this.imei = imei;
        // These two booleans come straight from the caller. Both getValues and the getters return
        // whatever was passed here.
        this.waste_exists = waste_exists;
        this.isSynced = isSynced;
        this.gen_note = gen_note;
        this.colladd = colladd;
        this.siteadd = siteadd;
        this.d_contact = d_contact;
        this.d_phone = d_phone;
        this.d_mobile = d_mobile;
        this.d_email = d_email;
        this.s_contact = s_contact;
        this.s_phone = s_phone;
        this.s_mobile = s_mobile;
        this.s_email = s_email;
        this.paid_yn = paid_yn;
        this.actualStart = actualStart;
        this.actualFinish = actualFinish;
        this.siteaccess = siteaccess;
        this.unit = unit;
        this.siccode = siccode;
        this.driver = driver;
        this.custorder = custorder;
        // weight is kept as a String, as is its TEXT column, unlike the three float weight fields
        // above.
        this.weight = weight;
        this.price = price;
        this.timeallow = timeallow;
        this.timeprice = timeprice;
        this.timetots = timetots;
        this.timevat = timevat;
        this.timeunit = timeunit;
        this.pda_tos = pda_tos;
        this.custticket = custticket;
        this.manticket = manticket;
        this.costprice1 = costprice1;
        this.taxrate = taxrate;
        this.haulprice = haulprice;
        this.addtotal = addtotal;
        this.qty = qty;
        this.dsig = dsig;
        this.csigcol = csigcol;
        this.csigdel = csigdel;
        this.colname = colname;
        this.delname = delname;
        this.jobstatus = jobstatus;
        // These pairs are assigned in a different order from the parameter list. Order does not
        // matter here, because each assignment is independent.
        this.del_tos = del_tos;
        this.delstart = delstart;
        this.delfinish = delfinish;
        this.job_direction = job_direction;
        this.custsite = custsite;
        this.weightticket = weightticket;
        this.destsite = destsite;
        this.need_wb = need_wb;
        this.userid = userid;
        this.newdriver = newdriver;
        this.newvehicle = newvehicle;
        this.turnaround = turnaround;
        this.d_wml = d_wml;
        this.s_wml = s_wml;
        // s_w3w and d_w3w are each taken from the parameter of the same name, despite the order in
        // which they are assigned.
        this.s_w3w = s_w3w;
        this.d_w3w = d_w3w;
    }


    /**
     * Returns 0 if the job number was never set.
     */
    public int getJobno() {
        return jobno;
    }

    public void setJobno(int jobno) {
        this.jobno = jobno;
    }

    public String getPdastatus() {
        return pdastatus;
    }

    public void setPdastatus(String pdastatus) {
        this.pdastatus = pdastatus;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Like jobno, this is a primitive int, so an unset ticket number reads as 0 rather than null.
     */
    public int getTicketno() {
        return ticketno;
    }

    public void setTicketno(int ticketno) {
        this.ticketno = ticketno;
    }

    /**
     * This getter and the two after it return the raw float. getValues stores it in the matching
     * REAL column.
     */
    public float getNetwght() {
        return netwght;
    }

    public void setNetwght(float netwght) {
        this.netwght = netwght;
    }

    public float getGrosswght() {
        return grosswght;
    }

    public void setGrosswght(float grosswght) {
        this.grosswght = grosswght;
    }

    public float getTarewght() {
        return tarewght;
    }

    public void setTarewght(float tarewght) {
        this.tarewght = tarewght;
    }

    public String getJobdate() {
        return jobdate;
    }

    public void setJobdate(String jobdate) {
        this.jobdate = jobdate;
    }

    public String getInvname() {
        return invname;
    }

    public void setInvname(String invname) {
        this.invname = invname;
    }

    public String getInvadd1() {
        return invadd1;
    }

    public void setInvadd1(String invadd1) {
        this.invadd1 = invadd1;
    }

    public String getInvadd2() {
        return invadd2;
    }

    public void setInvadd2(String invadd2) {
        this.invadd2 = invadd2;
    }

    public String getInvadd3() {
        return invadd3;
    }

    public void setInvadd3(String invadd3) {
        this.invadd3 = invadd3;
    }

    public String getInvadd4() {
        return invadd4;
    }

    public void setInvadd4(String invadd4) {
        this.invadd4 = invadd4;
    }

    public String getInvadd5() {
        return invadd5;
    }

    public void setInvadd5(String invadd5) {
        this.invadd5 = invadd5;
    }

    public String getInvpostcode() {
        return invpostcode;
    }

    public void setInvpostcode(String invpostcode) {
        this.invpostcode = invpostcode;
    }

    public String getComplete() {
        return complete;
    }

    /**
     * Picks a label by testing the status text for substrings, in a fixed order: "Z" first, then
     * "L", then "N". The first match wins, so "ZL" reads as Failed To Sync and "LN" as Complete.
     * Any text with none of the three letters, including an empty string, gives Not Complete. The
     * match is case-sensitive, so "l" does not count. The result is an HTML font tag with bold
     * text, not plain text.
     */
    public String getHtmlComplete(){
        if(complete.contains("Z")){ return "<font COLOR=\"ORANGE\"><b>Failed To Sync</b></font>";}
        else{
            // Reached only when no "Z" is present. That ordering is what keeps a sync failure from
            // being shown as Complete.
            if(complete.contains("L")){ return "<font COLOR=\"LIME\"><b>Complete</b></font>";}
            else{
                // Both a new job and any unmatched status use the colour RED, so only the text
                // tells the two apart.
                if(complete.contains("N")){ return "<font COLOR=\"RED\"><b>New Job</b></font>";}
                else{return "<font COLOR=\"RED\"><b>Not Complete</b></font>";}
            }
        }
    }

    /**
     * This value is what getHtmlComplete inspects. A null here makes that method throw
     * NullPointerException.
     */
    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getSiteadd1() {
        return siteadd1;
    }

    public void setSiteadd1(String siteadd1) {
        this.siteadd1 = siteadd1;
    }

    public String getSiteadd2() {
        return siteadd2;
    }

    public void setSiteadd2(String siteadd2) {
        this.siteadd2 = siteadd2;
    }

    public String getSiteadd3() {
        return siteadd3;
    }

    public void setSiteadd3(String siteadd3) {
        this.siteadd3 = siteadd3;
    }

    public String getSiteadd4() {
        return siteadd4;
    }

    public void setSiteadd4(String siteadd4) {
        this.siteadd4 = siteadd4;
    }

    public String getSiteadd5() {
        return siteadd5;
    }

    public void setSiteadd5(String siteadd5) {
        this.siteadd5 = siteadd5;
    }

    public String getS_postcode() {
        return s_postcode;
    }

    public void setS_postcode(String s_postcode) {
        this.s_postcode = s_postcode;
    }

    public String getEwccode() {
        return ewccode;
    }

    public void setEwccode(String ewccode) {
        this.ewccode = ewccode;
    }

    public String getEwcdesc() {
        return ewcdesc;
    }

    public void setEwcdesc(String ewcdesc) {
        this.ewcdesc = ewcdesc;
    }

    public String getHaulier() {
        return haulier;
    }

    public void setHaulier(String haulier) {
        this.haulier = haulier;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getJobtype() {
        return jobtype;
    }

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public String getRecylcename() {
        return recylcename;
    }

    public void setRecylcename(String recylcename) {
        this.recylcename = recylcename;
    }

    public String getProdcode() {
        return prodcode;
    }

    public void setProdcode(String prodcode) {
        this.prodcode = prodcode;
    }

    public String getProddesc() {
        return proddesc;
    }

    public void setProddesc(String proddesc) {
        this.proddesc = proddesc;
    }

    public String getTicketdate() {
        return ticketdate;
    }

    public void setTicketdate(String ticketdate) {
        this.ticketdate = ticketdate;
    }

    public String getContainer() {
        return container;
    }

    public void setContainer(String container) {
        this.container = container;
    }

    public String getVehicle() {
        return vehicle;
    }

    /**
     * This plain setter feeds the VEHICLE column. The separate newvehicle field is written to
     * NEWVEHICLE.
     */
    public void setVehicle(String vehicle) { this.vehicle = vehicle;}

    public String getSkipjob() {
        return skipjob;
    }

    public void setSkipjob(String skipjob) {
        this.skipjob = skipjob;
    }

    public String getHaulnotes() {
        return haulnotes;
    }

    public void setHaulnotes(String haulnotes) {
        this.haulnotes = haulnotes;
    }

    public boolean isWaste_exists() {
        return waste_exists;
    }

    public void setWaste_exists(boolean waste_exists) {
        this.waste_exists = waste_exists;
    }

    /**
     * Shares its name with the field it reads. The setter is named setSynced, not setIsSynced.
     */
    public boolean isSynced() {
        return isSynced;
    }

    /**
     * Stores the flag that getValues writes to IS_SYNCED as 1 or 0.
     */
    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public String getGen_note() {
        return gen_note;
    }

    public void setGen_note(String gen_note) {
        this.gen_note = gen_note;
    }

    public String getColladd() {
        return colladd;
    }

    public void setColladd(String colladd) {
        this.colladd = colladd;
    }

    public String getSiteadd() {
        return siteadd;
    }

    public void setSiteadd(String siteadd) {
        this.siteadd = siteadd;
    }

    /**
     * A plain int, so an unset allowance reads as 0 and is written to the INTEGER column as 0,
     * never NULL.
     */
    public int getTimeallow() {
        return timeallow;
    }

    public void setTimeallow(int timeallow) {
        this.timeallow = timeallow;
    }

    /**
     * Like addtotal, this is one of the two float money fields. Other prices, such as price and
     * timeprice, are Strings.
     */
    public float getHaulprice() {
        return haulprice;
    }

    public void setHaulprice(float haulprice) {
        this.haulprice = haulprice;
    }

    public float getAddtotal() {
        return addtotal;
    }

    /**
     * Writes the field that getValues stores under KEY_ADDTOIAL, whose column is named ADDTOTAL.
     */
    public void setAddtotal(float addtotal) {
        this.addtotal = addtotal;
    }

    public String getD_contact() {
        return d_contact;
    }

    public void setD_contact(String d_contact) {
        this.d_contact = d_contact;
    }

    public String getD_phone() {
        return d_phone;
    }

    public void setD_phone(String d_phone) {
        this.d_phone = d_phone;
    }

    public String getD_mobile() {
        return d_mobile;
    }

    public void setD_mobile(String d_mobile) {
        this.d_mobile = d_mobile;
    }

    public String getD_email() {
        return d_email;
    }

    public void setD_email(String d_email) {
        this.d_email = d_email;
    }

    public String getS_contact() {
        return s_contact;
    }

    public void setS_contact(String s_contact) {
        this.s_contact = s_contact;
    }

    public String getS_phone() {
        return s_phone;
    }

    public void setS_phone(String s_phone) {
        this.s_phone = s_phone;
    }

    public String getS_mobile() {
        return s_mobile;
    }

    public void setS_mobile(String s_mobile) {
        this.s_mobile = s_mobile;
    }

    public String getS_email() {
        return s_email;
    }

    public void setS_email(String s_email) {
        this.s_email = s_email;
    }

    public String getPaid_yn() {
        return paid_yn;
    }

    public void setPaid_yn(String paid_yn) {
        this.paid_yn = paid_yn;
    }

    public String getActualStart() {
        return actualStart;
    }

    public void setActualStart(String actualStart) {
        this.actualStart = actualStart;
    }

    public String getActualFinish() {
        return actualFinish;
    }

    public void setActualFinish(String actualFinish) {
        this.actualFinish = actualFinish;
    }

    public String getSiteaccess() {
        return siteaccess;
    }

    public void setSiteaccess(String siteaccess) {
        this.siteaccess = siteaccess;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSiccode() {
        return siccode;
    }

    public void setSiccode(String siccode) {
        this.siccode = siccode;
    }

    /**
     * Writes to the column KEY_DRIVER names, which is spelled "DIRVER".
     */
    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getCustorder() {
        return custorder;
    }

    public void setCustorder(String custorder) {
        this.custorder = custorder;
    }

    /**
     * Returns the text weight, which is separate from the netwght, grosswght and tarewght floats.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimeprice() {
        return timeprice;
    }

    public void setTimeprice(String timeprice) {
        this.timeprice = timeprice;
    }

    public String getTimetots() {
        return timetots;
    }

    public void setTimetots(String timetots) {
        this.timetots = timetots;
    }

    public String getTimevat() {
        return timevat;
    }

    public void setTimevat(String timevat) {
        this.timevat = timevat;
    }

    public String getTimeunit() {
        return timeunit;
    }

    public void setTimeunit(String timeunit) {
        this.timeunit = timeunit;
    }

    public String getPda_tos() {
        return pda_tos;
    }

    public void setPda_tos(String pda_tos) {
        this.pda_tos = pda_tos;
    }

    public String getCustticket() {
        return custticket;
    }

    public void setCustticket(String custticket) {
        this.custticket = custticket;
    }

    public String getManticket() {
        return manticket;
    }

    public void setManticket(String manticket) {
        this.manticket = manticket;
    }

    public String getCostprice1() {
        return costprice1;
    }

    public void setCostprice1(String costprice1) {
        this.costprice1 = costprice1;
    }

    public String getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(String taxrate) {
        this.taxrate = taxrate;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes also changes this
     * object's signature data.
     */
    public byte[] getDsig() {
        return dsig;
    }

    public void setDsig(byte[] dsig) {
        this.dsig = dsig;
    }

    /**
     * Like getDsig, this hands back the held reference, which may be null.
     */
    public byte[] getCsigcol() {
        return csigcol;
    }

    public void setCsigcol(byte[] csigcol) {
        this.csigcol = csigcol;
    }

    public byte[] getCsigdel() {
        return csigdel;
    }

    public void setCsigdel(byte[] csigdel) {
        this.csigdel = csigdel;
    }

    public String getColname() {
        return colname;
    }

    public void setColname(String colname) {
        this.colname = colname;
    }

    public String getDelname() {
        return delname;
    }

    public void setDelname(String delname) {
        this.delname = delname;
    }

    /**
     * Returns the int stored in JOB_STATUS. Nothing in the class links it to the complete text
     * read by getHtmlComplete.
     */
    public int getJobstatus() {
        return jobstatus;
    }

    public void setJobstatus(int jobstatus) {
        this.jobstatus = jobstatus;
    }

    public String getDelstart() {
        return delstart;
    }

    public void setDelstart(String delstart) {
        this.delstart = delstart;
    }

    public String getDelfinish() {
        return delfinish;
    }

    public void setDelfinish(String delfinish) {
        this.delfinish = delfinish;
    }

    public String getDel_tos() {
        return del_tos;
    }

    public void setDel_tos(String del_tos) {
        this.del_tos = del_tos;
    }

    public String getJob_direction() {
        return job_direction;
    }

    public void setJob_direction(String job_direction) {
        this.job_direction = job_direction;
    }

    public String getCustsite() {
        return custsite;
    }

    public void setCustsite(String custsite) {
        this.custsite = custsite;
    }

    public String getWeightticket() {
        return weightticket;
    }

    public void setWeightticket(String weightticket) {
        this.weightticket = weightticket;
    }

    public String getDestsite() {
        return destsite;
    }

    public void setDestsite(String destsite) {
        this.destsite = destsite;
    }

    public String getNeed_wb() {
        return need_wb;
    }

    public void setNeed_wb(String need_wb) {
        this.need_wb = need_wb;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Feeds the NEWDRIVER column, which is separate from driver and its DIRVER column.
     */
    public String getNewdriver() {
        return newdriver;
    }

    public void setNewdriver(String newdriver) {
        this.newdriver = newdriver;
    }

    public String getNewvehicle() {
        return newvehicle;
    }

    public void setNewvehicle(String newvehicle) {
        this.newvehicle = newvehicle;
    }

    /**
     * Read by getValues for TURNAROUND and defaults to false. The MysqlField built in
     * databaseValidateFields uses a default of "0" for the same column name.
     */
    public boolean isTurnaround() {
        return turnaround;
    }

    public void setTurnaround(boolean turnaround) {
        this.turnaround = turnaround;
    }

    public String getD_wml() {
        return d_wml;
    }

    public void setD_wml(String d_wml) {
        this.d_wml = d_wml;
    }

    public String getS_wml() {
        return s_wml;
    }

    public void setS_wml(String s_wml) {
        this.s_wml = s_wml;
    }

    public String getD_w3w() {
        return d_w3w;
    }

    public void setD_w3w(String d_w3w) {
        this.d_w3w = d_w3w;
    }

    public String getS_w3w() {
        return s_w3w;
    }

    public void setS_w3w(String s_w3w) {
        this.s_w3w = s_w3w;
    }

    /**
     * Builds a fresh ContentValues with one put for every column of CREATE_TABLE, in the same
     * order, keyed by the KEY_ constants. Every column is included even when its field is unset:
     * null Strings and arrays become SQL NULL, and unset ints, floats and booleans become 0, 0.0
     * and false. So using this result in an update overwrites every column of the matched rows. An
     * object built with the short constructor would blank out, or zero, everything it did not set.
     */
    public ContentValues getValues(){
        ContentValues values = new ContentValues();
        // Ints go in as Integer, so an unset jobno is written as 0. With no key constraint,
        // several unsaved jobs can end up with JOBNO 0.
        values.put(KEY_JOBNO, getJobno());
        values.put(KEY_TICKETNO, getTicketno());
        values.put(KEY_JOBDATE, getJobdate());
        values.put(KEY_INVNAME, getInvname());
        values.put(KEY_INVADD1, getInvadd1());
        values.put(KEY_INVADD2, getInvadd2());
        values.put(KEY_INVADD3, getInvadd3());
        values.put(KEY_INVADD4, getInvadd4());
        values.put(KEY_INVADD5, getInvadd5());
        values.put(KEY_INVPOSTCODE, getInvpostcode());
        values.put(KEY_COMPLETE, getComplete());
        values.put(KEY_ACCOUNT, getAccount());
        values.put(KEY_SITE_NAME, getSite_name());
        values.put(KEY_SITEADD1, getSiteadd1());
        values.put(KEY_SITEADD2, getSiteadd2());
        values.put(KEY_SITEADD3, getSiteadd3());
        values.put(KEY_SITEADD4, getSiteadd4());
        values.put(KEY_SITEADD5, getSiteadd5());
        values.put(KEY_S_POSTCODE, getS_postcode());
        values.put(KEY_EWCCODE, getEwccode());
        values.put(KEY_EWCDESC, getEwcdesc());
        values.put(KEY_HAULIER, getHaulier());
        // The three weights go in as Float values into the REAL columns.
        values.put(KEY_NETWGHT, getNetwght());
        values.put(KEY_GROSSWGHT, getGrosswght());
        values.put(KEY_TAREWGHT, getTarewght());
        values.put(KEY_DIRECTION, getDirection());
        values.put(KEY_JOBTYPE, getJobtype());
        values.put(KEY_RECYCLENAME, getRecylcename());
        values.put(KEY_PRODCODE, getProdcode());
        values.put(KEY_PRODDESC, getProddesc());
        values.put(KEY_TICKETDATE, getTicketdate());
        values.put(KEY_CONTAINER, getContainer());
        values.put(KEY_VEHICLE, getVehicle());
        values.put(KEY_SKIPJOB, getSkipjob());
        values.put(KEY_HAULNOTES, getHaulnotes());
        values.put(KEY_PDASTATUS, getPdastatus());
        values.put(KEY_IMEI, getImei());
        // Booleans go in as Boolean objects, and SQLite stores them as 1 or 0 in these
        // BOOLEAN-declared columns.
        values.put(KEY_WASTE_EXISTS, isWaste_exists());
        values.put(KEY_IS_SYNCED,isSynced());
        values.put(KEY_GEN_NOTE, getGen_note());
        values.put(KEY_COLLADD, getColladd());
        values.put(KEY_SITEADD, getSiteadd());
        values.put(KEY_D_CONTACT, getD_contact());
        values.put(KEY_D_PHONE, getD_phone());
        values.put(KEY_D_MOBILE, getD_mobile());
        values.put(KEY_D_EMAIL, getD_email());
        values.put(KEY_S_CONTACT, getS_contact());
        values.put(KEY_S_PHONE, getS_phone());
        values.put(KEY_S_MOBILE, getS_mobile());
        values.put(KEY_S_EMAIL, getS_email());
        values.put(KEY_PAID_YN, getPaid_yn());
        values.put(KEY_ACTUALSTART, getActualStart());
        values.put(KEY_ACTUALFINISH, getActualFinish());
        values.put(KEY_SITEACCESS, getSiteaccess());
        values.put(KEY_UNIT, getUnit());
        values.put(KEY_SICCODE, getSiccode());
        // Keyed by KEY_DRIVER, so the value lands in the column named "DIRVER".
        values.put(KEY_DRIVER, getDriver());
        values.put(KEY_CUSTORDER, getCustorder());
        values.put(KEY_WEIGHT, getWeight());
        values.put(KEY_PRICE, getPrice());
        values.put(KEY_TIMEALLOW, getTimeallow());
        values.put(KEY_TIMEPRICE, getTimeprice());
        values.put(KEY_TIMETOTS, getTimetots());
        values.put(KEY_TIMEVAT, getTimevat());
        values.put(KEY_TIMEUNIT, getTimeunit());
        values.put(KEY_PDA_TOS, getPda_tos());
        values.put(KEY_CUSTTICKET, getCustticket());
        values.put(KEY_MANTICKET, getManticket());
        values.put(KEY_COSTPRICE1, getCostprice1());
        values.put(KEY_TAXRATE, getTaxrate());
        values.put(KEY_HAULPRICE, getHaulprice());
        // The constant is KEY_ADDTOIAL, but the column it writes is ADDTOTAL.
        values.put(KEY_ADDTOIAL, getAddtotal());
        values.put(KEY_QTY, getQty());
        // A null signature array is put as null, which clears any BLOB already stored in the row
        // when this is used for an update.
        values.put(KEY_DSIG, getDsig());
        values.put(KEY_CSIGCOL, getCsigcol());
        values.put(KEY_CSIGDEL, getCsigdel());
        values.put(KEY_COLNAME, getColname());
        values.put(KEY_DELNAME, getDelname());
        values.put(KEY_JOB_STATUS, getJobstatus());
        values.put(KEY_DELSTART, getDelstart());
        values.put(KEY_DELFINISH, getDelfinish());
        values.put(KEY_DEL_TOS, getDel_tos());
        values.put(KEY_JOB_DIRECTION, getJob_direction());
        values.put(KEY_CUSTSITE, getCustsite());
        values.put(KEY_WEIGHTTICKET, getWeightticket());
        values.put(KEY_DESTSITE, getDestsite());
        values.put(KEY_NEED_WB, getNeed_wb());
        values.put(KEY_USERID, getUserid());
        values.put(KEY_NEW_DRIVER, getNewdriver());
        values.put(KEY_NEW_VEHICLE, getNewvehicle());
        // Written last among the flags. Its column is the one named in databaseValidateFields.
        values.put(KEY_TURNAROUND, isTurnaround());
        values.put(KEY_D_WML, getD_wml());
        values.put(KEY_S_WML, getS_wml());
        values.put(KEY_D_W3W, getD_w3w());
        values.put(KEY_S_W3W, getS_w3w());

        // Each call returns a new map, so a caller can add or remove keys without affecting later
        // calls.
        return values;
    }

    //Fields to be validated
    public static HashMap<MysqlField, Boolean> databaseValidateFields(){
        // Builds a new map on each call, holding exactly one entry, for the TURNAROUND column. The
        // column definition uses MySQL syntax, TINYINT(1) with NOT NULL and a default of "0",
        // unlike the local BOOLEAN column. MysqlField does not override equals or hashCode, so its
        // keys match by identity. A freshly built MysqlField with the same strings will not find
        // this entry, so callers need to iterate the map rather than look entries up.
        HashMap<MysqlField, Boolean> values = new HashMap<>();
        // The arguments are, in order, the column name, the default value text, the nullability
        // clause and the column type.
        MysqlField turnaround = new MysqlField(KEY_TURNAROUND, "0", "NOT NULL", "TINYINT(1)");

        // The entry is stored with the value false. Nothing in this class reads the map back.
        values.put(turnaround, false);

        return values;
    }

    /**
     * Holds four pieces of text describing one column definition. Being a static nested class, it
     * keeps no reference to a JobsTable. Its fields have no access modifier, so code in the same
     * package can change them, while other code can only read them through the getters.
     */
    public static class MysqlField{
        String field_name, default_value, nullable, column_type;
        /**
         * Stores the four strings as given, with no checks. The default is kept as text, for
         * example "0", not as a number, and a null argument stays null.
         */
        public MysqlField(String field_name, String default_value, String nullable, String column_type){
            this.field_name = field_name;
            this.default_value = default_value;
            this.nullable = nullable;
            this.column_type = column_type;
        }

        /**
         * Returns the name passed in, which here is the constant's string value, such as
         * "TURNAROUND".
         */
        public String getField_name() {
            return field_name;
        }

        /**
         * Returns the default as text exactly as given, so "0" is the one-character string, not
         * the int 0.
         */
        public String getDefault_value() {
            return default_value;
        }

        /**
         * Returns the nullability clause text itself, for example "NOT NULL", rather than a
         * boolean.
         */
        public String getNullable() {
            return nullable;
        }

        /**
         * Returns the type text as given, such as "TINYINT(1)", with no mapping to a local SQLite
         * type.
         */
        public String getColumn_type() {
            return column_type;
        }
    }
}
