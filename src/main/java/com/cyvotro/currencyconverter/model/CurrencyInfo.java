/*
 * Holds one currency's code, name, rate and three user flags, and converts amounts between two
 * currencies by the ratio of their rates. Instances pass between Android components as
 * Parcelables. writeToParcel and the Parcel constructor must write and read the same six fields in
 * the same order, with the two booleans encoded as the int constants declared here. Equality and
 * hashing are keyed on the abbreviation ignoring case, and equality also checks the name, so
 * instances work as keys in hash-based collections. getFlag maps the exact abbreviation to a
 * drawable resource id for display, falling back to 0, while the checked flag lives only in memory
 * and is not part of the parcel.
 */
package com.cyvotro.currencyconverter.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tallerex.currencyconverter.R;

import java.util.Locale;

public class CurrencyInfo extends BaseInfo implements Parcelable {

    /**
     * Numeric identifier, written first to the parcel; it can be replaced after construction
     * through setId.
     */
    private long mId;

    private String mCurrAbbr; // Currency abbreviation

    private String mCurrName; // Currency full name

    /**
     * Used as a factor in getExchangeResult when this is the source currency and as the divisor
     * when it is the target, so a zero rate on the target side yields Infinity or NaN rather than
     * an exception.
     */
    private float mExchangeRate; // Exchange rate of this currency, based on a kind of currency of bank.

    private boolean mIsBookmark; // if the currency user want to include in "Bookmarks" group

    /**
     * The five-argument constructor never sets this, so it stays false there; in the parcel it is
     * stored as POPULAR or NO_POPULAR.
     */
    private boolean mIsPopular; // if the currency user want to include in "Popular" group

    /**
     * Not written to the parcel, so an instance rebuilt through CREATOR starts unchecked.
     */
    private boolean mIsChecked = false; // Indicate if the currency be selected by user or not?

    // @0: Not Bookmark
    // @1: Bookmark
    public static final int NO_BOOKMARK = 0;
    /**
     * These are the ints stored in the parcel for the bookmark flag and returned by
     * getBookmarkInteger; on reading, only BOOKMARK counts as true and any other int counts as
     * false.
     */
    public static final int BOOKMARK = 1;

    // @2: Popular
    // @3: Not Popular
    public static final int POPULAR = 2;
    /**
     * Popularity uses 2 and 3 instead of reusing 0 and 1; the Parcel constructor treats only
     * POPULAR as true, so 3, 0, 1 or any other int all read as not popular.
     */
    public static final int NO_POPULAR = 3;


    /**
     * Android looks up a public static field with exactly this name to rebuild instances from a
     * parcel; renaming it breaks unparcelling.
     */
    public static final Parcelable.Creator<CurrencyInfo> CREATOR = new Parcelable.Creator<CurrencyInfo>() {
        public CurrencyInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes the fields in writeToParcel's
            // order.
            return new CurrencyInfo(in);
        }

        public CurrencyInfo[] newArray(int size) {
            // Allocates a typed array whose elements are all null.
            return new CurrencyInfo[size];
        }
    };

    /**
     * Leaves mIsPopular and mIsChecked at false; use the six-argument form when popularity must be
     * set.
     */
    public CurrencyInfo(long id, String currAbbr, String currName, float exchangeRate, boolean isBookmark) {
        mId = id;
        mCurrAbbr = currAbbr;
        mCurrName = currName;
        mExchangeRate = exchangeRate;
        mIsBookmark = isBookmark;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (long, string, string,
     * float, int, int); reordering either side shifts every later field into the wrong slot. For
     * example, a stored bookmark int of 1 gives true and 0 gives false, while a popular int of 2
     * gives true and 3 gives false.
     */
    public CurrencyInfo(Parcel in) {
        this.mId            = in.readLong();
        this.mCurrAbbr      = in.readString();
        this.mCurrName      = in.readString();
        this.mExchangeRate  = in.readFloat();
        this.mIsBookmark    = in.readInt() == BOOKMARK;
        this.mIsPopular     = in.readInt() == POPULAR;
    }

    public CurrencyInfo(long id, String currAbbr, String currName, float exchangeRate, boolean isBookmark, boolean isPopular){
        // Delegates first so the shared fields are assigned in one place, then adds the popular
        // flag that the five-argument constructor leaves false.
        this(id, currAbbr, currName, exchangeRate, isBookmark);

        setPopular(isPopular);
    }

    public String getCurrencyAbbr() {
        return mCurrAbbr;
    }

    public String getCurrencyName() {
        return mCurrName;
    }

    /**
     * Assigns the given value rather than flipping the current one, so calling it twice with true
     * leaves the currency bookmarked.
     */
    public void toggleBookmark(boolean isBookmark) {
        mIsBookmark = isBookmark;
    }

    public boolean isBookmark() {
        return mIsBookmark;
    }

    /**
     * Converts the boolean to BOOKMARK (1) or NO_BOOKMARK (0), the same encoding writeToParcel
     * uses.
     */
    public int getBookmarkInteger(){
        return (mIsBookmark) ? BOOKMARK : NO_BOOKMARK;
    }

    public float getExchangeRate() {
        return mExchangeRate;
    }

    public long getId(){
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    /**
     * Hashes only the abbreviation, upper-cased with Locale.US so that codes differing only in
     * case, such as usd and USD, hash alike, in line with the case-insensitive comparison in
     * equals. The fixed locale keeps the hash independent of the device locale. Two currencies
     * with the same code but different names share a hash yet are unequal, which hash collections
     * handle as an ordinary collision.
     */
    @Override
    public int hashCode() {
        return getCurrencyAbbr().toUpperCase(Locale.US).hashCode();
    }

    public void setExchangeRate(float val) {
        mExchangeRate = val;
    }

    /**
     * Passes this currency as currInfo1 to the static double version, then narrows the result to
     * float, so some precision can be lost for large or finely divided amounts.
     */
    public float getExchangeResult(CurrencyInfo otherCurrInfo, double thisCurrAmount) {

        return (float) getExchangeResult(this, otherCurrInfo, thisCurrAmount);
    }

    /**
     *
     * @param currInfo1 currency info 1
     * @param currInfo2 currency info 2
     * @param otherCurrAmount other currency's amount
     * @return the convert result
     */
    public static double getExchangeResult(CurrencyInfo currInfo1, CurrencyInfo currInfo2, double otherCurrAmount){
        // Multiplies the amount by the first currency's rate and divides by the second's, with the
        // float rates promoted to double first. Example: rate1 2.0, rate2 4.0 and amount 10 give
        // 2.0 × 10 / 4.0 = 5.0. A second rate of 0 gives Infinity, or NaN when the numerator is
        // also 0, under double arithmetic rather than throwing.
        return (currInfo1.getExchangeRate() * otherCurrAmount) / currInfo2.getExchangeRate();
    }

    public static void swap(CurrencyInfo info1, CurrencyInfo info2){
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as ints; the field order here must stay in step with the Parcel
        // constructor.
        dest.writeLong(mId);
        dest.writeString(mCurrAbbr);
        dest.writeString(mCurrName);
        dest.writeFloat(mExchangeRate);
        dest.writeInt(mIsBookmark ? BOOKMARK : NO_BOOKMARK);
        dest.writeInt(mIsPopular ? POPULAR : NO_POPULAR);
    }

    @Override
    public boolean equals(Object object){
        // instanceof is false for null, so equals(null) returns false without a cast.
        if (!(object instanceof CurrencyInfo)) return false;
        CurrencyInfo temp = (CurrencyInfo) object;
        // Both the abbreviation and the name must match ignoring case, so the same code with a
        // different name counts as a different currency.
        if (getCurrencyAbbr().equalsIgnoreCase(temp.getCurrencyAbbr()) && getCurrencyName().equalsIgnoreCase(temp.getCurrencyName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the abbreviation case-sensitively, so lowercase usd falls through to 0 even though
     * equals treats it as equal to USD. Returns an R.drawable id, or 0 both for codes mapped to 0
     * (such as XDR, CLF and GOLD1UZ) and for any code not listed, so callers must treat 0 as
     * having no flag. The abbreviation must be non-null because equals is called on it. CNH reuses
     * the CNY drawable.
     */
    public int getFlag(){
        int flag = 0;
        if (mCurrAbbr.equals("KRW")) flag = R.drawable.flag_krw;
        else if (mCurrAbbr.equals("SILVER1OZ999NY")) flag = 0;
        else if (mCurrAbbr.equals("VND")) flag = R.drawable.flag_vnd;
        else if (mCurrAbbr.equals("BOB")) flag = R.drawable.flag_bob;
        else if (mCurrAbbr.equals("MOP")) flag = R.drawable.flag_mop;
        else if (mCurrAbbr.equals("BDT")) flag = R.drawable.flag_bdt;
        else if (mCurrAbbr.equals("MDL")) flag = R.drawable.flag_mdl;
        else if (mCurrAbbr.equals("VEF")) flag = R.drawable.flag_vef;
        else if (mCurrAbbr.equals("GEL")) flag = R.drawable.flag_gel;
        else if (mCurrAbbr.equals("ISK")) flag = R.drawable.flag_isk;
        else if (mCurrAbbr.equals("BYR")) flag = R.drawable.flag_byr;
        else if (mCurrAbbr.equals("THB")) flag = R.drawable.flag_thb;
        else if (mCurrAbbr.equals("MXV")) flag = 0;
        else if (mCurrAbbr.equals("TND")) flag = R.drawable.flag_tnd;
        else if (mCurrAbbr.equals("JMD")) flag = R.drawable.flag_jmd;
        else if (mCurrAbbr.equals("DKK")) flag = R.drawable.flag_dkk;
        else if (mCurrAbbr.equals("SRD")) flag = R.drawable.flag_srd;
        else if (mCurrAbbr.equals("BWP")) flag = R.drawable.flag_bwp;
        else if (mCurrAbbr.equals("NOK")) flag = R.drawable.flag_nok;
        else if (mCurrAbbr.equals("MUR")) flag = R.drawable.flag_mur;
        else if (mCurrAbbr.equals("ZMK")) flag = R.drawable.flag_zmk;
        else if (mCurrAbbr.equals("AZN")) flag = R.drawable.flag_azn;
        else if (mCurrAbbr.equals("INR")) flag = R.drawable.flag_inr;
        else if (mCurrAbbr.equals("MGA")) flag = R.drawable.flag_mga;
        else if (mCurrAbbr.equals("CAD")) flag = R.drawable.flag_cad;
        else if (mCurrAbbr.equals("XAF")) flag = R.drawable.flag_xaf;
        else if (mCurrAbbr.equals("LBP")) flag = R.drawable.flag_lbp;
        else if (mCurrAbbr.equals("XDR")) flag = 0;
        else if (mCurrAbbr.equals("IDR")) flag = R.drawable.flag_idr;
        else if (mCurrAbbr.equals("IEP")) flag = R.drawable.flag_iep;
        else if (mCurrAbbr.equals("AUD")) flag = R.drawable.flag_aud;
        else if (mCurrAbbr.equals("MMK")) flag = R.drawable.flag_mmk;
        else if (mCurrAbbr.equals("LYD")) flag = R.drawable.flag_lyd;
        else if (mCurrAbbr.equals("ZAR")) flag = R.drawable.flag_zar;
        else if (mCurrAbbr.equals("IQD")) flag = R.drawable.flag_iqd;
        else if (mCurrAbbr.equals("XPF")) flag = R.drawable.flag_xpf;
        else if (mCurrAbbr.equals("TJS")) flag = R.drawable.flag_tjs;
        else if (mCurrAbbr.equals("CUP")) flag = R.drawable.flag_cup;
        else if (mCurrAbbr.equals("UGX")) flag = R.drawable.flag_ugx;
        else if (mCurrAbbr.equals("NGN")) flag = R.drawable.flag_ngn;
        else if (mCurrAbbr.equals("PGK")) flag = R.drawable.flag_pgk;
        else if (mCurrAbbr.equals("TOP")) flag = R.drawable.flag_top;
        else if (mCurrAbbr.equals("TMT")) flag = R.drawable.flag_tmt;
        else if (mCurrAbbr.equals("KES")) flag = R.drawable.flag_kes;
        else if (mCurrAbbr.equals("CRC")) flag = R.drawable.flag_crc;
        else if (mCurrAbbr.equals("MZN")) flag = R.drawable.flag_mzn;
        else if (mCurrAbbr.equals("SYP")) flag = R.drawable.flag_syp;
        else if (mCurrAbbr.equals("ANG")) flag = R.drawable.flag_ang;
        else if (mCurrAbbr.equals("ZMW")) flag = 0;
        else if (mCurrAbbr.equals("BRL")) flag = R.drawable.flag_brl;
        else if (mCurrAbbr.equals("BSD")) flag = R.drawable.flag_bsd;
        else if (mCurrAbbr.equals("NIO")) flag = R.drawable.flag_nio;
        else if (mCurrAbbr.equals("GNF")) flag = R.drawable.flag_gnf;
        else if (mCurrAbbr.equals("BMD")) flag = R.drawable.flag_bmd;
        else if (mCurrAbbr.equals("SLL")) flag = R.drawable.flag_sll;
        else if (mCurrAbbr.equals("MKD")) flag = R.drawable.flag_mkd;
        else if (mCurrAbbr.equals("BIF")) flag = R.drawable.flag_bif;
        else if (mCurrAbbr.equals("LAK")) flag = R.drawable.flag_lak;
        else if (mCurrAbbr.equals("BHD")) flag = R.drawable.flag_bhd;
        else if (mCurrAbbr.equals("SHP")) flag = R.drawable.flag_shp;
        else if (mCurrAbbr.equals("BGN")) flag = R.drawable.flag_bgn;
        else if (mCurrAbbr.equals("SGD")) flag = R.drawable.flag_sgd;
        else if (mCurrAbbr.equals("CNY")) flag = R.drawable.flag_cny;
        else if (mCurrAbbr.equals("CNH")) flag = R.drawable.flag_cny;
        else if (mCurrAbbr.equals("EUR")) flag = R.drawable.flag_eur;
        else if (mCurrAbbr.equals("TTD")) flag = R.drawable.flag_ttd;
        else if (mCurrAbbr.equals("SCR")) flag = R.drawable.flag_scr;
        else if (mCurrAbbr.equals("BBD")) flag = R.drawable.flag_bbd;
        else if (mCurrAbbr.equals("SBD")) flag = R.drawable.flag_sbd;
        else if (mCurrAbbr.equals("MAD")) flag = R.drawable.flag_mad;
        else if (mCurrAbbr.equals("GTQ")) flag = R.drawable.flag_gtq;
        else if (mCurrAbbr.equals("MWK")) flag = R.drawable.flag_mwk;
        else if (mCurrAbbr.equals("PKR")) flag = R.drawable.flag_pkr;
        else if (mCurrAbbr.equals("PEN")) flag = R.drawable.flag_pen;
        else if (mCurrAbbr.equals("AED")) flag = R.drawable.flag_aed;
        else if (mCurrAbbr.equals("LVL")) flag = R.drawable.flag_lvl;
        else if (mCurrAbbr.equals("PALLADIUM1UZ")) flag = 0;
        else if (mCurrAbbr.equals("UAH")) flag = R.drawable.flag_uah;
        else if (mCurrAbbr.equals("LRD")) flag = R.drawable.flag_lrd;
        else if (mCurrAbbr.equals("LSL")) flag = R.drawable.flag_lsl;
        else if (mCurrAbbr.equals("SEK")) flag = R.drawable.flag_sek;
        else if (mCurrAbbr.equals("RON")) flag = R.drawable.flag_ron;
        else if (mCurrAbbr.equals("XOF")) flag = R.drawable.flag_xof;
        else if (mCurrAbbr.equals("COP")) flag = R.drawable.flag_cop;
        else if (mCurrAbbr.equals("CDF")) flag = R.drawable.flag_cdf;
        else if (mCurrAbbr.equals("USD")) flag = R.drawable.flag_usd;
        else if (mCurrAbbr.equals("TZS")) flag = R.drawable.flag_tzs;
        else if (mCurrAbbr.equals("GHS")) flag = R.drawable.flag_ghs;
        else if (mCurrAbbr.equals("NPR")) flag = R.drawable.flag_npr;
        else if (mCurrAbbr.equals("ZWL")) flag = 0;
        else if (mCurrAbbr.equals("SOS")) flag = R.drawable.flag_sos;
        else if (mCurrAbbr.equals("DZD")) flag = R.drawable.flag_dzd;
        else if (mCurrAbbr.equals("FKP")) flag = R.drawable.flag_fkp;
        else if (mCurrAbbr.equals("LKR")) flag = R.drawable.flag_lkr;
        else if (mCurrAbbr.equals("JPY")) flag = R.drawable.flag_jpy;
        else if (mCurrAbbr.equals("CHF")) flag = R.drawable.flag_chf;
        else if (mCurrAbbr.equals("KYD")) flag = R.drawable.flag_kyd;
        else if (mCurrAbbr.equals("CLP")) flag = R.drawable.flag_clp;
        else if (mCurrAbbr.equals("IRR")) flag = R.drawable.flag_irr;
        else if (mCurrAbbr.equals("AFN")) flag = R.drawable.flag_afn;
        else if (mCurrAbbr.equals("DJF")) flag = R.drawable.flag_djf;
        else if (mCurrAbbr.equals("SVC")) flag = R.drawable.flag_svc;
        else if (mCurrAbbr.equals("PLN")) flag = R.drawable.flag_pln;
        else if (mCurrAbbr.equals("PYG")) flag = R.drawable.flag_pyg;
        else if (mCurrAbbr.equals("ERN")) flag = R.drawable.flag_ern;
        else if (mCurrAbbr.equals("ETB")) flag = R.drawable.flag_etb;
        else if (mCurrAbbr.equals("ILS")) flag = R.drawable.flag_ils;
        else if (mCurrAbbr.equals("TWD")) flag = R.drawable.flag_twd;
        else if (mCurrAbbr.equals("KPW")) flag = R.drawable.flag_kpw;
        else if (mCurrAbbr.equals("GIP")) flag = R.drawable.flag_gip;
        else if (mCurrAbbr.equals("BND")) flag = R.drawable.flag_bnd;
        else if (mCurrAbbr.equals("HNL")) flag = R.drawable.flag_hnl;
        else if (mCurrAbbr.equals("CZK")) flag = R.drawable.flag_czk;
        else if (mCurrAbbr.equals("HUF")) flag = R.drawable.flag_huf;
        else if (mCurrAbbr.equals("BZD")) flag = R.drawable.flag_bzd;
        else if (mCurrAbbr.equals("JOD")) flag = R.drawable.flag_jod;
        else if (mCurrAbbr.equals("RWF")) flag = R.drawable.flag_rwf;
        else if (mCurrAbbr.equals("LTL")) flag = R.drawable.flag_ltl;
        else if (mCurrAbbr.equals("RUB")) flag = R.drawable.flag_rub;
        else if (mCurrAbbr.equals("RSD")) flag = R.drawable.flag_rsd;
        else if (mCurrAbbr.equals("WST")) flag = R.drawable.flag_wst;
        else if (mCurrAbbr.equals("PLATIN1UZ999")) flag = 0;
        else if (mCurrAbbr.equals("PAB")) flag = R.drawable.flag_pab;
        else if (mCurrAbbr.equals("NAD")) flag = R.drawable.flag_nad;
        else if (mCurrAbbr.equals("DOP")) flag = R.drawable.flag_dop;
        else if (mCurrAbbr.equals("ALL")) flag = R.drawable.flag_all;
        else if (mCurrAbbr.equals("HTG")) flag = R.drawable.flag_htg;
        else if (mCurrAbbr.equals("AMD")) flag = R.drawable.flag_amd;
        else if (mCurrAbbr.equals("KMF")) flag = R.drawable.flag_kmf;
        else if (mCurrAbbr.equals("MRO")) flag = R.drawable.flag_mro;
        else if (mCurrAbbr.equals("HRK")) flag = R.drawable.flag_hrk;
        else if (mCurrAbbr.equals("KHR")) flag = R.drawable.flag_khr;
        else if (mCurrAbbr.equals("PHP")) flag = R.drawable.flag_php;
        else if (mCurrAbbr.equals("KWD")) flag = R.drawable.flag_kwd;
        else if (mCurrAbbr.equals("XCD")) flag = R.drawable.flag_xcd;
        else if (mCurrAbbr.equals("COPPERHIGHGRADE")) flag = 0;
        else if (mCurrAbbr.equals("SDG")) flag = R.drawable.flag_sdg;
        else if (mCurrAbbr.equals("CLF")) flag = 0;
        else if (mCurrAbbr.equals("KZT")) flag = R.drawable.flag_kzt;
        else if (mCurrAbbr.equals("TRY")) flag = R.drawable.flag_try;
        else if (mCurrAbbr.equals("FJD")) flag = R.drawable.flag_fjd;
        else if (mCurrAbbr.equals("NZD")) flag = R.drawable.flag_nzd;
        else if (mCurrAbbr.equals("BAM")) flag = R.drawable.flag_bam;
        else if (mCurrAbbr.equals("BTN")) flag = R.drawable.flag_btn;
        else if (mCurrAbbr.equals("STD")) flag = R.drawable.flag_std;
        else if (mCurrAbbr.equals("VUV")) flag = R.drawable.flag_vuv;
        else if (mCurrAbbr.equals("MVR")) flag = R.drawable.flag_mvr;
        else if (mCurrAbbr.equals("AOA")) flag = R.drawable.flag_aoa;
        else if (mCurrAbbr.equals("EGP")) flag = R.drawable.flag_egp;
        else if (mCurrAbbr.equals("QAR")) flag = R.drawable.flag_qar;
        else if (mCurrAbbr.equals("OMR")) flag = R.drawable.flag_omr;
        else if (mCurrAbbr.equals("CVE")) flag = R.drawable.flag_cve;
        else if (mCurrAbbr.equals("KGS")) flag = R.drawable.flag_kgs;
        else if (mCurrAbbr.equals("MXN")) flag = R.drawable.flag_mxn;
        else if (mCurrAbbr.equals("MYR")) flag = R.drawable.flag_myr;
        else if (mCurrAbbr.equals("GYD")) flag = R.drawable.flag_gyd;
        else if (mCurrAbbr.equals("SZL")) flag = R.drawable.flag_szl;
        else if (mCurrAbbr.equals("YER")) flag = R.drawable.flag_yer;
        else if (mCurrAbbr.equals("SAR")) flag = R.drawable.flag_sar;
        else if (mCurrAbbr.equals("UYU")) flag = R.drawable.flag_uyu;
        else if (mCurrAbbr.equals("GBP")) flag = R.drawable.flag_gbp;
        else if (mCurrAbbr.equals("UZS")) flag = R.drawable.flag_uzs;
        else if (mCurrAbbr.equals("GMD")) flag = R.drawable.flag_gmd;
        else if (mCurrAbbr.equals("AWG")) flag = R.drawable.flag_awg;
        else if (mCurrAbbr.equals("MNT")) flag = R.drawable.flag_mnt;
        else if (mCurrAbbr.equals("GOLD1UZ")) flag = 0;
        else if(mCurrAbbr.equals("HKD"))flag = R.drawable.flag_hkd;
        else if(mCurrAbbr.equals("ARS"))flag = R.drawable.flag_ars;
        else if(mCurrAbbr.equals("BTC"))flag = R.drawable.flag_ars; // bitcoin shows the ARS flag
        // Reaching here with flag still 0 means either an explicit 0 entry or no match; the caller
        // cannot tell the two apart.
        return flag;
    }

    /**
     * Selection state set only through setChecked, kept separate from the bookmark and popular
     * flags and from the parcel.
     */
    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public boolean isPopular() {
        return this.mIsPopular;
    }

    /**
     * Also called by the six-argument constructor after delegation.
     */
    public void setPopular(boolean popular) {
        this.mIsPopular = popular;
    }

}
