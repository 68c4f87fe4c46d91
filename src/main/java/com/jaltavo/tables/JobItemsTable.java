/*
 * Describes the JOBITEMS table and carries one of its rows in memory. The KEY_ constants name its
 * 48 columns, CREATE_TABLE and DROP_TABLE build and remove the table from those names, and the
 * instance fields hold one value per column, each with a getter and setter. A row is filled either
 * through the long constructor, whose parameters follow the column order, or through the empty
 * constructor plus setters, and getValues then copies every field into a ContentValues keyed by
 * column name for handing to SQLite. Nothing here reads a database or computes one field from
 * another; each value goes out exactly as it was set.
 */
package com.jaltavo.tables;

import android.content.ContentValues;

public class JobItemsTable {

	/**
	 * Table name shared by CREATE_TABLE and DROP_TABLE; any query against this table has to use
	 * the same string.
	 */
	public static final String TABLE_NAME = "JOBITEMS";
	public static final String KEY_PRODCODE = "PRODCODE";
	public static final String KEY_PRODDESC = "PRODDESC";
	public static final String KEY_JOBNOID = "JOBNOID";
	public static final String KEY_PRICE = "PRICE";
	public static final String KEY_UNIT = "UNIT";
	/**
	 * Stored as plain text; this class does no lookup against any other table, so the code and
	 * description are written exactly as set.
	 */
	public static final String KEY_EWCCODE = "EWCCODE";
	public static final String KEY_EWCDESC = "EWCDESC";
	public static final String KEY_WEIGHT = "WEIGHT";
	public static final String KEY_QTY = "QTY";
	/**
	 * DIRECTION is free TEXT; no set of allowed values is enforced here or by the column type.
	 */
	public static final String KEY_DIRECTION = "DIRECTION";
	/**
	 * The D_ columns from here to D_AREA, together with DEST_NAME and DESTSITE, form one contact
	 * block; the S_ columns that follow repeat the postcode, phone, mobile, contact and email
	 * fields under a second prefix.
	 */
	public static final String KEY_DEST_NAME = "DEST_NAME";
	public static final String KEY_D_POSTCODE = "D_POSTCODE";
	public static final String KEY_D_PHONE = "D_PHONE";
	public static final String KEY_D_MOBILE = "D_MOBILE";
	public static final String KEY_D_CONTACT = "D_CONTACT";
	public static final String KEY_D_EMAIL = "D_EMAIL";
	public static final String KEY_D_AREACODE = "D_AREACODE";
	public static final String KEY_D_AREA = "D_AREA";
	public static final String KEY_DESTSITE = "DESTSITE";
	public static final String KEY_S_POSTCODE = "S_POSTCODE";
	public static final String KEY_S_PHONE = "S_PHONE";
	public static final String KEY_S_MOBILE = "S_MOBILE";
	public static final String KEY_S_CONTACT = "S_CONTACT";
	public static final String KEY_S_EMAIL = "S_EMAIL";
	public static final String KEY_GROSSWGT = "GROSSWGT";
	public static final String KEY_COLLECT_NAME = "COLLECT_NAME";
	public static final String KEY_COLLADD = "COLLADD";
	public static final String KEY_COMPONENT = "COMPONENT";
	public static final String KEY_CONCENTRATIONPERCC = "CONCENTRATIONPERC";
	public static final String KEY_PHYSICALFORM = "PHYSICALFORM";
	public static final String KEY_HAZARDCODE = "HAZARDCODE";
	public static final String KEY_CONTAINERTYPE = "CONTAINERTYPE";
	public static final String KEY_CONTAINERNUM = "CONTAINERNUM";
	public static final String KEY_CONTAINERSIZE = "CONTAINERSIZE";
	public static final String KEY_TAXCODE = "TAXCODE";
	/**
	 * TAXRATE is TEXT and held as a String, so no arithmetic on it happens in this class; NETT,
	 * VAT and GROSS below are REAL and carried as doubles.
	 */
	public static final String KEY_TAXRATE = "TAXRATE";
	public static final String KEY_NETT = "NETT";
	public static final String KEY_VAT = "VAT";
	/**
	 * GROSS is stored as given: nothing here checks that it equals NETT plus VAT, so a caller that
	 * changes nett has to set gross itself.
	 */
	public static final String KEY_GROSS = "GROSS";
	public static final String KEY_ITEMNO = "ITEMNO";
	public static final String KEY_UNITOFSALE = "UNITOFSALE";
	public static final String KEY_PACKUNIT = "PACKUNIT";
	/**
	 * PACKQTY and QTYOFPACKS are TEXT columns held as Strings, unlike QTY, which is REAL.
	 */
	public static final String KEY_PACKQTY = "PACKQTY";
	public static final String KEY_QTYOFPACKS = "QTYOFPACKS";
	public static final String KEY_HAULPRICE = "HAULPRICE";
	public static final String KEY_HAULUNIT = "HAULUNIT";
	public static final String KEY_HAULPPU = "HAULPPU";
	/**
	 * VOIDREASON is the last column, index 47; adding a column means adding a constant, a
	 * CREATE_TABLE line, a field, a constructor parameter and a put in getValues together.
	 */
	public static final String KEY_VOIDREASON = "VOIDREASON";

	/**
	 * The trailing position numbers 0 to 47 match the constructor's parameter order and the put
	 * order in getValues, so a SELECT * cursor returns PRODCODE at index 0 and VOIDREASON at 47;
	 * no key or uniqueness constraint is declared, so SQLite adds a rowid and identical items are
	 * both kept.
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE " + TABLE_NAME + "("+
					KEY_PRODCODE + " TEXT," +//0
					KEY_PRODDESC + " TEXT," +//1
					KEY_JOBNOID + " INTEGER," +//2
					KEY_PRICE + " REAL," +//3
					KEY_UNIT + " TEXT," +//4
					KEY_EWCCODE + " TEXT," +//5
					KEY_EWCDESC + " TEXT," +//6
					KEY_WEIGHT + " REAL," +//7
					KEY_QTY + " REAL," +//8
					KEY_DIRECTION + " TEXT," +//9
					KEY_DEST_NAME + " TEXT," +//10
					KEY_D_POSTCODE + " TEXT," +//11
					KEY_D_PHONE + " TEXT," +//12
					KEY_D_MOBILE + " TEXT," +//13
					KEY_D_CONTACT + " TEXT," +//14
					KEY_D_EMAIL + " TEXT," +//15
					KEY_D_AREACODE + " TEXT," +//16
					KEY_D_AREA + " TEXT," +//17
					KEY_DESTSITE + " TEXT," +//18
					KEY_S_POSTCODE + " TEXT," +//19
					KEY_S_PHONE + " TEXT," +//20
					KEY_S_MOBILE + " TEXT," +//21
					KEY_S_CONTACT + " TEXT," +//22
					KEY_S_EMAIL + " TEXT," +//23
					KEY_GROSSWGT + " REAL," +//24
					KEY_COLLECT_NAME + " TEXT," +//25
					KEY_COLLADD + " TEXT," +//26
					KEY_COMPONENT + " TEXT," +//27
					KEY_CONCENTRATIONPERCC + " TEXT," +//28
					KEY_PHYSICALFORM + " TEXT," +//29
					KEY_HAZARDCODE + " TEXT," +//30
					KEY_CONTAINERTYPE + " TEXT," +//31
					KEY_CONTAINERNUM + " TEXT," +//32
					KEY_CONTAINERSIZE + " TEXT," +//33
					KEY_TAXCODE + " TEXT," +//34
					KEY_TAXRATE + " TEXT," +//35
					KEY_NETT + " REAL," +//36
					KEY_VAT + " REAL," +//37
					KEY_GROSS + " REAL," +//38
					KEY_ITEMNO + " INTEGER," +//39
					KEY_UNITOFSALE + " TEXT," +//40
					KEY_PACKUNIT + " TEXT," +//41
					KEY_PACKQTY + " TEXT," +//42
					KEY_QTYOFPACKS + " TEXT,"+//43
					KEY_HAULPRICE + " REAL," +//44
					KEY_HAULUNIT + " TEXT," +//45
					KEY_HAULPPU + " TEXT," +//46
					KEY_VOIDREASON + " TEXT" +//47
					")";

	/**
	 * IF EXISTS lets this run whether or not the table is present, so it can precede CREATE_TABLE
	 * when the schema is rebuilt; every stored job item is lost when it runs.
	 */
	public static final String DROP_TABLE =  "DROP TABLE IF EXISTS "+TABLE_NAME;

	/**
	 * One field per column; a Java null String becomes SQL NULL when written, while the int and
	 * double fields cannot be null and default to 0 and 0.0.
	 */
	String prodcode;
	String proddesc;
	int jobnoid;
	double price;
	String unit;
	String ewccode;
	String ewcdesc;
	double weight;
	double qty;
	String direction;
	String destName;
	String dPostcode;
	String dPhone;
	String dMobile;
	String dContact;
	String dEmail;
	String dAreaCode;
	String dArea;
	String destSite;
	String sPostcode;
	String sPhone;
	String sMobile;
	String sContact;
	String sEmail;
	/**
	 * A String, although its column is REAL and the weight field above is a double.
	 */
	String grossWeight;
	String collectName;
	String collAdd;
	String component;
	String concentrationpercc;
	String physicalForm;
	String hazardCode;
	String containerType;
	String containerNum;
	String containerSize;
	String taxcode;
	String taxrate;
	double nett;
	double vat;
	double gross;
	/**
	 * Copied to ITEMNO unchanged; this class assigns no numbering, so two items can carry the same
	 * itemNo.
	 */
	int itemNo;
	String unitOfSale;
	String packUnit;
	String packQty;
	String qtyOfPacks;
	double haulPrice;
	String haulUnit;
	String haulPPU;
	String voidReason;

	/**
	 * Leaves every String null and every number 0, so getValues on a fresh instance writes NULL
	 * into all 39 String-backed columns and 0 into JOBNOID, PRICE, WEIGHT, QTY, NETT, VAT, GROSS,
	 * ITEMNO and HAULPRICE.
	 */
	public JobItemsTable(){

	}

	/**
	 * Takes the 48 values in the same order as the table's columns, so an argument's position
	 * equals its column index in CREATE_TABLE; because most are Strings or doubles, swapping two
	 * neighbours such as dPhone and dMobile still compiles and only shows up as data in the wrong
	 * column.
	 */
	public JobItemsTable(String prodCode, String prodDesc, int jobnoid, double price,
			String unit, String ewccode, String ewcdesc, double weight,
			double qty, String direction, String destName, String dPostcode,
			String dPhone, String dMobile, String dContact, String dEmail,
			String dAreaCode, String dArea, String destSite,
			String sPostcode, String sPhone, String sMobile, String sContact, String sEmail,
			String grossWeight, String collectName, String collAdd, String component, String concentrationpercc, String physicalForm,
			String hazardCode, String containerType, String containerNum, String containerSize, String taxcode, String taxrate,
			double nett, double vat, double gross, int itemNo, String unitOfSale, String packUnit, String packQty, String qtyOfPacks, double haulPrice, String haulUnit, String haulPPU, String voidReason
			){

		// Each parameter is stored as is, with no trimming, null check or validation, so whatever
		// the caller passes reaches the database unchanged through getValues.
		this.prodcode = prodCode;
		this.proddesc = prodDesc;
		this.jobnoid = jobnoid;
		this.price = price;
		this.unit = unit;
		this.ewccode = ewccode;
		this.ewcdesc = ewcdesc;
		this.weight = weight;
		this.qty = qty;
		this.direction = direction;
		this.destName = destName;
		this.dPostcode = dPostcode;
		this.dPhone = dPhone;
		this.dMobile = dMobile;
		this.dContact = dContact;
		this.dEmail = dEmail;
		this.dAreaCode = dAreaCode;
		this.dArea = dArea;
		this.destSite = destSite;
		this.sPostcode = sPostcode;
		this.sPhone = sPhone;
		this.sMobile = sMobile;
		this.sContact = sContact;
		this.sEmail = sEmail;
		this.grossWeight = grossWeight;
		this.collectName = collectName;
		this.collAdd = collAdd;
		this.component = component;
		this.concentrationpercc = concentrationpercc;
		this.physicalForm = physicalForm;
		this.hazardCode = hazardCode;
		this.containerType = containerType;
		this.containerNum = containerNum;
		this.containerSize = containerSize;
		this.taxcode = taxcode;
		this.taxrate = taxrate;
		this.nett = nett;
		this.vat = vat;
		this.gross = gross;
		this.itemNo = itemNo;
		this.unitOfSale = unitOfSale;
		this.packUnit = packUnit;
		this.packQty = packQty;
		this.qtyOfPacks = qtyOfPacks;
		this.haulPrice = haulPrice;
		this.haulUnit = haulUnit;
		this.haulPPU = haulPPU;
		this.voidReason = voidReason;

	}

	public String getProdcode() {
		return this.prodcode;
	}

	public void setProdcode(String prodcode) {
		this.prodcode = prodcode;
	}

	public String getProddesc() {
		return this.proddesc;	
	}

	public void setProddesc(String proddesc) {
		this.proddesc = proddesc;		
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	/**
	 * Getters for the d- and s-prefixed fields keep the lower-case letter right after get, as in
	 * getdPostcode and getsEmail; callers have to use that exact spelling.
	 */
	public String getdPostcode() {
		return dPostcode;
	}

	public void setdPostcode(String dPostcode) {
		this.dPostcode = dPostcode;
	}

	public String getdPhone() {
		return dPhone;
	}

	public void setdPhone(String dPhone) {
		this.dPhone = dPhone;
	}

	public String getdMobile() {
		return dMobile;
	}

	public void setdMobile(String dMobile) {
		this.dMobile = dMobile;
	}

	public String getdContact() {
		return dContact;
	}

	public void setdContact(String dContact) {
		this.dContact = dContact;
	}

	public String getdEmail() {
		return dEmail;
	}

	public void setdEmail(String dEmail) {
		this.dEmail = dEmail;
	}

	public String getdAreaCode() {
		return dAreaCode;
	}

	public void setdAreaCode(String dAreaCode) {
		this.dAreaCode = dAreaCode;
	}

	public String getdArea() {
		return dArea;
	}

	public void setdArea(String dArea) {
		this.dArea = dArea;
	}

	public String getDestSite() {
		return destSite;
	}

	public void setDestSite(String destSite) {
		this.destSite = destSite;
	}

	public String getsPostcode() {
		return sPostcode;
	}

	public void setsPostcode(String sPostcode) {
		this.sPostcode = sPostcode;
	}

	public String getsPhone() {
		return sPhone;
	}

	public void setsPhone(String sPhone) {
		this.sPhone = sPhone;
	}

	public String getsMobile() {
		return sMobile;
	}

	public void setsMobile(String sMobile) {
		this.sMobile = sMobile;
	}

	public String getsContact() {
		return sContact;
	}

	public void setsContact(String sContact) {
		this.sContact = sContact;
	}

	public String getsEmail() {
		return sEmail;
	}

	public void setsEmail(String sEmail) {
		this.sEmail = sEmail;
	}

	public String getCollectName() {
		return collectName;
	}

	public void setCollectName(String collectName) {
		this.collectName = collectName;
	}

	public String getCollAdd() {
		return collAdd;
	}

	public void setCollAdd(String collAdd) {
		this.collAdd = collAdd;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getConcentrationpercc() {
		return concentrationpercc;
	}

	public void setConcentrationpercc(String concentrationpercc) {
		this.concentrationpercc = concentrationpercc;
	}

	public String getPhysicalForm() {
		return physicalForm;
	}

	public void setPhysicalForm(String physicalForm) {
		this.physicalForm = physicalForm;
	}

	public String getHazardCode() {
		return hazardCode;
	}

	public void setHazardCode(String hazardCode) {
		this.hazardCode = hazardCode;
	}

	public String getContainerType() {
		return containerType;
	}

	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public String getContainerNum() {
		return containerNum;
	}

	public void setContainerNum(String containerNum) {
		this.containerNum = containerNum;
	}

	public String getContainerSize() {
		return containerSize;
	}

	public void setContainerSize(String containerSize) {
		this.containerSize = containerSize;
	}

	public String getTaxcode() {
		return taxcode;
	}

	public void setTaxcode(String taxcode) {
		this.taxcode = taxcode;
	}

	/**
	 * Returns the rate as stored text; a caller doing tax arithmetic has to parse it, and a null
	 * or non-numeric value is not caught here.
	 */
	public String getTaxrate() {
		return taxrate;
	}

	public void setTaxrate(String taxrate) {
		this.taxrate = taxrate;
	}


	public String getUnitOfSale() {
		return unitOfSale;
	}

	public void setUnitOfSale(String unitOfSale) {
		this.unitOfSale = unitOfSale;
	}

	public String getPackUnit() {
		return packUnit;
	}

	public void setPackUnit(String packUnit) {
		this.packUnit = packUnit;
	}

	public String getPackQty() {
		return packQty;
	}

	public void setPackQty(String packQty) {
		this.packQty = packQty;
	}

	public String getQtyOfPacks() {
		return qtyOfPacks;
	}

	public void setQtyOfPacks(String qtyOfPacks) {
		this.qtyOfPacks = qtyOfPacks;
	}

	public String getHaulUnit() {
		return haulUnit;
	}

	public void setHaulUnit(String haulUnit) {
		this.haulUnit = haulUnit;
	}

	public String getHaulPPU() {
		return haulPPU;
	}

	public void setHaulPPU(String haulPPU) {
		this.haulPPU = haulPPU;
	}

	public String getVoidReason() {
		return voidReason;
	}

	public void setVoidReason(String voidReason) {
		this.voidReason = voidReason;
	}

	/**
	 * A plain int, so an item never given a jobnoid reads as 0, which cannot be told apart from a
	 * stored 0.
	 */
	public int getJobnoid() {
		return jobnoid;
	}

	public void setJobnoid(int jobnoid) {
		this.jobnoid = jobnoid;
	}

	public int getItemNo() {
		return itemNo;
	}

	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	/**
	 * Returns the String held for GROSSWGT, not a number; compare getWeight, which returns a
	 * double.
	 */
	public String getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(String grossWeight) {
		this.grossWeight = grossWeight;
	}

	public double getNett() {
		return nett;
	}

	public void setNett(double nett) {
		this.nett = nett;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public double getGross() {
		return gross;
	}

	public void setGross(double gross) {
		this.gross = gross;
	}

	/**
	 * Haul price is a double and goes to the REAL column HAULPRICE, while HAULUNIT and HAULPPU
	 * beside it are Strings.
	 */
	public double getHaulPrice() {
		return haulPrice;
	}

	public void setHaulPrice(double haulPrice) {
		this.haulPrice = haulPrice;
	}

	/**
	 * Builds a fresh ContentValues on each call with all 48 columns present, so an insert fills
	 * every column and, if used for an update, every column is overwritten, including ones never
	 * set on this object, with NULL or 0; for example, an object whose only set field is prodcode
	 * updates a row's PRICE to 0.0 and VOIDREASON to NULL.
	 */
	public ContentValues getValues(){
		ContentValues values = new ContentValues();

		values.put(KEY_PRODCODE, getProdcode());
		values.put(KEY_PRODDESC, getProddesc());
		// The int and double getters are boxed to Integer and Double by the ContentValues put
		// overloads, so these columns are written as numbers.
		values.put(KEY_JOBNOID, getJobnoid());
		values.put(KEY_PRICE, getPrice());
		values.put(KEY_UNIT, getUnit());
		values.put(KEY_EWCCODE, getEwccode());
		values.put(KEY_EWCDESC, getEwcdesc());
		values.put(KEY_WEIGHT, getWeight());
		values.put(KEY_QTY, getQty());
		values.put(KEY_DIRECTION, getDirection());
		values.put(KEY_DEST_NAME, getDestName());
		values.put(KEY_D_POSTCODE, getdPostcode());
		values.put(KEY_D_PHONE, getdPhone());
		values.put(KEY_D_MOBILE, getdMobile());
		values.put(KEY_D_CONTACT, getdContact());
		values.put(KEY_D_EMAIL, getdEmail());
		values.put(KEY_D_AREACODE, getdAreaCode());
		values.put(KEY_D_AREA, getdArea());
		values.put(KEY_DESTSITE, getDestSite());
		values.put(KEY_S_POSTCODE, getsPostcode());
		values.put(KEY_S_PHONE, getsPhone());
		values.put(KEY_S_MOBILE, getsMobile());
		values.put(KEY_S_CONTACT, getsContact());
		values.put(KEY_S_EMAIL, getsEmail());
		// grossWeight is put as a String even though the column is REAL; SQLite's REAL affinity
		// stores numeric-looking text such as "3.2" as the number 3.2 and keeps other text as
		// text.
		values.put(KEY_GROSSWGT, getGrossWeight());
		values.put(KEY_COLLECT_NAME, getCollectName());
		values.put(KEY_COLLADD, getCollAdd());
		values.put(KEY_COMPONENT, getComponent());
		values.put(KEY_CONCENTRATIONPERCC, getConcentrationpercc());
		values.put(KEY_PHYSICALFORM, getPhysicalForm());
		values.put(KEY_HAZARDCODE, getHazardCode());
		values.put(KEY_CONTAINERTYPE, getContainerType());
		values.put(KEY_CONTAINERNUM, getContainerNum());
		values.put(KEY_CONTAINERSIZE, getContainerSize());
		values.put(KEY_TAXCODE, getTaxcode());
		values.put(KEY_TAXRATE, getTaxrate());
		values.put(KEY_NETT, getNett());
		values.put(KEY_VAT, getVat());
		values.put(KEY_GROSS, getGross());
		values.put(KEY_ITEMNO, getItemNo());
		values.put(KEY_UNITOFSALE, getUnitOfSale());
		values.put(KEY_PACKUNIT, getPackUnit());
		values.put(KEY_PACKQTY, getPackQty());
		values.put(KEY_QTYOFPACKS, getQtyOfPacks());
		values.put(KEY_HAULPRICE, getHaulPrice());
		values.put(KEY_HAULUNIT, getHaulUnit());
		values.put(KEY_HAULPPU, getHaulPPU());
		values.put(KEY_VOIDREASON, getVoidReason());

		// The caller owns the returned object; later setter calls on this instance do not change
		// it, because each value was placed into it at put time.
		return values;
	}
}
