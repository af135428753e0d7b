/*
 * Stores special car settings in the "order_setting" scope: thresholds, tips, flags, invoice data,
 * card and bank lists, cities and order configs. The card, bank and city lists are saved as JSON
 * arrays and read back into new ArrayLists. These readers return null rather than an empty list
 * when nothing usable is stored. The bound cards and the bind status share one key: saving the
 * card list also rewrites "CreditCardBindStatus", while the status setters change only that flag.
 * Setters that use the editor write with commit, so the value is stored when they return, and
 * several older method names at the end forward to the main setters.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivalio.biz.domain.DFHomeEntranceConfigResp;
import com.mivalio.bridge.http.specialcar.request.BankBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.OrderRelatedEntranceConfigResp;
import com.mivalio.bridge.http.specialcar.response.SpecialCarEvaluationTagsResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.cache.SpringSharedPreference;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceBaseInfoFragment;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class KDPreferenceSpecialCar extends SpringSharedPreference {

    /**
     * Log tag taken from the class name.
     */
    private final static String TAG = KDPreferenceSpecialCar.class.getSimpleName();

    KDPreferenceSpecialCar(Context context, String scope) {
        super(context, scope);
    }

    public void setParticalPaidAmountThreslod(float particalPaidAmountThreslod) {
        getSharedPreferences().edit().putFloat("partial_paid_amount_threslod", particalPaidAmountThreslod)
                .commit();
    }

    public float getParticalPaidAmountThreslod() {
        // -1 comes back when no threshold was ever saved, so an unset value differs from 0.
        return getSharedPreferences().getFloat("partial_paid_amount_threslod", -1);
    }

    public boolean getIfAccountRequested() {
        return getSharedPreferences().getBoolean("IfAccountRequested", false);
    }

    public boolean getIfSpecialCarUsed() {
        return getSharedPreferences().getBoolean("IfSpecialCarUsed", false);
    }

    public void setIfSpecialCarUsed(boolean isUsed) {
        getSharedPreferences().edit().putBoolean("IfSpecialCarUsed", isUsed).commit();
    }

    public double getInvoiceBalance() {
        // The balance is kept as text, not as a float, and the "0" default reads as 0 when nothing
        // is saved.
        String balanceStr = getSharedPreferences().getString("UserInvoiceBalance", "0");
        double balance = 0;
        // Text with a comma is read as 0, because Double.valueOf cannot parse it. Text saved
        // earlier may still hold such a comma. Any other
        // non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(balanceStr) && !balanceStr.contains(",")) {
            balance = Double.valueOf(balanceStr);
        }
        return balance;
    }

    public void setInvoiceBalance(double balance) {
        // The pattern "#.00" always gives two decimals and no grouping, and US symbols force a '.'
        // separator on any device locale, so the text parses back with Double.valueOf; 1234.5
        // becomes "1234.50" and 0.5 becomes ".50", which reads back as 0.5.
        DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        String balanceStr = format.format(balance);
        getSharedPreferences().edit().putString("UserInvoiceBalance", String.valueOf(balanceStr)).commit();
    }

    public SharedPreferences getSharedPreference() {
        // Exposes the underlying SharedPreferences, so callers can read or edit any key of this
        // scope directly.
        return super.getSharedPreferences();
    }

    public void clearTips() {
        // All four tips are cleared in one editor with a single commit; the getters default to "",
        // so a cleared tip reads the same as one never set.
        SharedPreferences.Editor ed = getSharedPreferences().edit();
        ed.putString("ordertip", "");
        ed.putString("orderWaitTip", "");
        ed.putString("cardTip", "");
        ed.putString("rOrderCacelTip", "");
        ed.commit();
    }

    public String getOrderTip() {
        return getSharedPreferences().getString("ordertip", "");
    }

    public void setOrderTip(String orderTip) {
        getSharedPreferences().edit().putString("ordertip", orderTip).commit();
    }

    public String getOrderWaitTip() {
        return getSharedPreferences().getString("orderWaitTip", "");
    }

    public void setOrderWaitTip(String waitTip) {
        getSharedPreferences().edit().putString("orderWaitTip", waitTip).commit();
    }

    public String getCardTip() {
        return getSharedPreferences().getString("cardTip", "");
    }

    public void setCardTip(String cardTip) {
        getSharedPreferences().edit().putString("cardTip", cardTip).commit();
    }

    public String getTimelyCancelTip() {
        return getSharedPreferences().getString("rOrderCacelTip", "");
    }

    public void setTimelyCancelTip(String timelyCancelTip) {
        getSharedPreferences().edit().putString("rOrderCacelTip", timelyCancelTip).commit();
    }

    public int getDpositionInterval() {
        // 15 is returned when no interval was saved.
        return getSharedPreferences().getInt("driver_position_interval", 15);
    }

    public void setDpositionInterval(int driverPositionTimerInterval) {
        getSharedPreferences().edit().putInt("driver_position_interval", driverPositionTimerInterval)
                .commit();
    }

    public void setCreditCardStatus(int status) {
        PLog.logVerbose(TAG, "saveCreditCardStatus() method called!");
        // Changes only the flag and leaves the stored card list as it is; the next
        // setBindedCreditCards overwrites this flag.
        getSharedPreferences().edit().putInt("CreditCardBindStatus", status).commit();
    }

    public int getCreditCardStatus() {
        return getSharedPreferences().getInt("CreditCardBindStatus", 0);
    }

    public void addCreditCard(KdCreditCardBean cardBean) {
        PLog.d(TAG, "saveCardBindStatusResponse() method called!");
        // A null card is ignored and nothing is written.
        if (cardBean != null) {
            List<KdCreditCardBean> existingCards = getBindedCreditCards();
            // getBindedCreditCards returns null both when nothing is stored and when the stored
            // array is empty, so either case starts a fresh list.
            if (existingCards == null) {
                existingCards = new ArrayList<KdCreditCardBean>();
                existingCards.add(cardBean);
            } else {
                // A card with a null type matches no stored card and is simply added.
                KdCreditCardBean card = cardBean.getType() == null ? null
                        : findCreditCardByType(cardBean.getType(), existingCards);
                if (card != null) {
                    // A card of the same type replaces the stored one and moves to the end: stored
                    // types [1, 2] plus a new type 1 card give [2, new 1].
                    existingCards.remove(card);
                }
                existingCards.add(cardBean);
            }
            // Saving the list also sets the bind status to 1, because the list is never empty at
            // this point.
            setBindedCreditCards(existingCards);
        }
    }

    /**
     * Returns the first card whose type equals cardType and skips cards with a null type; returns
     * null for a null or empty list or when nothing matches.
     */
    private KdCreditCardBean findCreditCardByType(int cardType, List<KdCreditCardBean> existingCards) {
        if (existingCards != null && !existingCards.isEmpty()) {
            Iterator<KdCreditCardBean> iterator = existingCards.iterator();
            Integer type;
            KdCreditCardBean card;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }
                card = iterator.next();
                type = card.getType();
            } while (type == null || cardType != type);
            return card;
        }
        return null;
    }

    public void setBindedCreditCards(List<KdCreditCardBean> cardStatusList) {
        PLog.d(TAG, "saveBindedCreditCards() method called!");
        if (cardStatusList != null) {
            // The status follows the list, 1 when it has at least one card and 0 when it is empty,
            // and both keys go out in one commit.
            boolean hasBinded = cardStatusList.size() > 0;
            getSharedPreferences().edit()
                    .putInt("CreditCardBindStatus", hasBinded ? 1 : 0)
                    .putString("CreditCardsBinded",
                            JsonUtil.toJson(cardStatusList.toArray(new KdCreditCardBean[cardStatusList.size()])))
                    .commit();
        } else {
            // A null list only resets the flag to 0; the JSON saved earlier under
            // "CreditCardsBinded" stays, and getBindedCreditCards still returns it.
            getSharedPreferences().edit().putInt("CreditCardBindStatus", 0).commit();
        }
    }

    public void setSupportCreditCardBanks(List<BankBean> banks) {
        // A null list writes nothing, so the banks saved earlier are kept.
        if (banks != null) {
            getSharedPreferences().edit()
                    .putString("CreditCardsSupport",
                            JsonUtil.toJson(banks.toArray(new BankBean[banks.size()])))
                    .commit();
        }
    }

    public List<BankBean> getSupportCreditCardBanks() {
        String banksStr = getSharedPreference().getString("CreditCardsSupport", "");
        // Missing or empty text, a null parse result and an empty array all lead to null, never to
        // an empty list.
        if (!TextUtils.isEmpty(banksStr)) {
            BankBean[] banks = JsonUtil.fromJson(banksStr, BankBean[].class);
            if (banks != null && banks.length > 0) {
                List<BankBean> supportBanks = new ArrayList<BankBean>();
                for (BankBean bean : banks) {
                    supportBanks.add(bean);
                }
                return supportBanks;
            }
        }
        return null;
    }

    public KdCreditCardBean getCardBindStatusResponse() {

        // Built fresh from separate name, number and logo keys, not from the JSON card list; unset
        // values come back as 0 and "".
        KdCreditCardBean statusResponse = new KdCreditCardBean();
        int status = getSharedPreferences().getInt("CreditCardBindStatus", 0);
        String bankName = getSharedPreferences().getString("CreditCardBindBankName", "");
        String bankNum = getSharedPreferences().getString("CreditCardBindCardNum", "");
        String bankLogo = getSharedPreferences().getString("CreditCardBindBankLogo", "");
        // The status is narrowed to a byte, so only values from -128 to 127 survive unchanged; a
        // stored 300 becomes 44.
        statusResponse.setStatus((byte) status);
        statusResponse.setBname(bankName);
        statusResponse.setCardNumber(bankNum);
        statusResponse.setBlogo(bankLogo);

        return statusResponse;
    }

    public List<KdCreditCardBean> getBindedCreditCards() {
        // An empty list saved by setBindedCreditCards is stored as "[]" and reads back here as
        // null.
        String cardsListStr = getSharedPreference().getString("CreditCardsBinded", "");
        if (!TextUtils.isEmpty(cardsListStr)) {
            KdCreditCardBean[] cards = JsonUtil.fromJson(cardsListStr, KdCreditCardBean[].class);
            if (cards != null && cards.length > 0) {
                List<KdCreditCardBean> cardsList = new ArrayList<KdCreditCardBean>();
                for (KdCreditCardBean bean : cards) {
                    cardsList.add(bean);
                }
                return cardsList;
            }
        }
        return null;
    }

    /**
     * 保存发票基本信息
     */
    public void setInvoiceBaseInfo(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info, String prefix) {

        // Each field key starts with prefix, so profiles saved under different prefixes do not
        // overlap: prefix "a_" writes "a_invoice_title". "area_id" has no prefix, so all prefixes
        // share it and the last save of any profile wins.
        SharedPreferences pref =
                getSharedPreferences();
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(prefix + "invoice_title", info.title);
        editor.putString(prefix + "invoice_address", info.address);
        editor.putString(prefix + "invoice_contact", info.contact);
        // The key is spelled "invoice_recipent", and getInvoiceBaseInfo uses the same spelling;
        // the two must change together.
        editor.putString(prefix + "invoice_recipent", info.recipient);
        editor.putString(prefix + "invoice_project", info.project);
        editor.putString(prefix + "invoice_province", info.province);
        editor.putString(prefix + "invoice_city", info.city);
        editor.putString(prefix + "invoice_county", info.county);
        editor.putString("area_id", info.areaId);
        editor.commit();
    }


    public SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo getInvoiceBaseInfo(String prefix) {
        SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info =
                new SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo();
        SharedPreferences pref =
                getSharedPreferences();
        // Fields never saved for this prefix come back as null, not "".
        info.title = pref.getString(prefix + "invoice_title", null);
        info.recipient = pref.getString(prefix + "invoice_recipent", null);
        info.contact = pref.getString(prefix + "invoice_contact", null);
        info.project = pref.getString(prefix + "invoice_project", null);
        info.province = pref.getString(prefix + "invoice_province", null);
        info.city = pref.getString(prefix + "invoice_city", null);
        info.county = pref.getString(prefix + "invoice_county", null);
        info.address = pref.getString(prefix + "invoice_address", null);
        // Read without the prefix, so this returns the area from whichever profile was saved last.
        info.areaId = pref.getString("area_id", null);
        return info;
    }

    public List<DFHomeEntranceConfigResp> getEntranceConfigResponse() {
        // Types and messages are kept as two colon-separated strings that pair up by position.
        String hcomp_typeStr = getSharedPreferences().getString("Special_Car_Entrance_TYPE", "");
        String hcomp_msgStr = getSharedPreferences().getString("Special_Car_Entrance_MSG", "");
        List<DFHomeEntranceConfigResp> entranceConfigs = null;
        // If either string is missing or empty the result is null; if both exist but their part
        // counts differ, an empty list is returned instead.
        if (!hcomp_typeStr.equals("") && !hcomp_msgStr.equals("")) {
            entranceConfigs = new ArrayList<DFHomeEntranceConfigResp>();
            List<String> typeList = new ArrayList<>(), msgList = new ArrayList<>();
            // split drops trailing empty parts, so "1:3:" gives two types; a message that contains
            // ':' adds a part and breaks the pairing.
            String[] typeStrArray = hcomp_typeStr.split(":");
            for (String hcomp_type : typeStrArray) {
                typeList.add(hcomp_type);
            }
            String[] msgStrArray = hcomp_msgStr.split(":");
            for (String hcomp_msg : msgStrArray) {
                msgList.add(hcomp_msg);
            }
            if (typeList.size() == msgList.size()) {
                DFHomeEntranceConfigResp entranceConfig;
                for (int i = 0; i < typeList.size(); i++) {
                    entranceConfig = new DFHomeEntranceConfigResp();
                    // Each type must be numeric text or Integer.valueOf throws
                    // NumberFormatException; types "1:3" with messages "a:b" give (1, "a") then
                    // (3, "b").
                    entranceConfig.setHcomp_type(Integer.valueOf(typeList.get(i)));
                    entranceConfig.setHcomp_msg(msgList.get(i));
                    entranceConfigs.add(entranceConfig);
                }
            }
        }
        return entranceConfigs;

    }

    public void setArrearageCache(String arrearage) {
        getSharedPreferences().edit().putString("Special_Car_Arrearage", arrearage).commit();
    }

    public String getArrearageCache() {
        return getSharedPreferences().getString("Special_Car_Arrearage", "");
    }

    public void setArrearagePaymentID(String arrearagePaymentID) {
        // Writes through getSharedPreference, which returns the same store that
        // getSharedPreferences reads.
        getSharedPreference().edit().putString("Special_Car_Arrearage_PaymentID", arrearagePaymentID).commit();
    }

    public String getArrearagePaymentID() {
        return getSharedPreferences().getString("Special_Car_Arrearage_PaymentID", "");
    }

    public boolean isSpecialcarEnable() {
        return getSharedPreferences().getBoolean("specialcar_enable", false);
    }

    public boolean setSpecialcarEnable(boolean enable) {
        // Returns the result of commit, which is true when the value was written to storage.
        return getSharedPreferences().edit().putBoolean("specialcar_enable",
                enable).commit();
    }

    public void setFastCarEnable(boolean enable) {
        getSharedPreferences().edit().putBoolean("fast_car_enable",
                enable).commit();
    }

    public boolean isFastCarEnable() {
        return getSharedPreference().getBoolean("fast_car_enable", false);
    }

    public void setFastCarTipEnable(boolean enable) {
        getSharedPreferences().edit().putBoolean("fast_car_tip_enable",
                enable).commit();
    }

    public boolean isFastCarTipEnable() {
        return getSharedPreference().getBoolean("fast_car_tip_enable", false);
    }


    public long getPartialPaidOrderTimeStamp() {
        // Long.MIN_VALUE is returned when no timestamp is stored.
        return getSharedPreferences().getLong("partial_paid_timestamp",
                Long.MIN_VALUE);
    }

    public void setSupportCities(List<CityBean> cities) {
        // cities must not be null, because calling toArray on a null list throws
        // NullPointerException.
        getSharedPreference().edit()
                .putString("Special_Car_Support_cities", JsonUtil.toJson(cities.toArray(new CityBean[cities
                        .size()]))).commit();
    }

    public List<CityBean> getSupportCities() {
        String citiesStr = getSharedPreference().getString("Special_Car_Support_cities", "");
        if (!TextUtils.isEmpty(citiesStr)) {
            CityBean[] cities = JsonUtil.fromJson(citiesStr, CityBean[].class);
            if (cities != null && cities.length > 0) {
                List<CityBean> cityBeansList = new ArrayList<CityBean>();
                for (CityBean bean : cities) {
                    cityBeansList.add(bean);
                }
                return cityBeansList;
            }
        }
        return null;
    }

    public int getTransferTime() {
        return getSharedPreferences().getInt("transferTime", 0);
    }

    public void setTransferTime(int transferTime) {
        getSharedPreferences().edit().putInt("transferTime", transferTime).commit();
    }

    public void setTimelyOrderConfig(OrderRelatedEntranceConfigResp bean) {
        // putString and getString come from SpringSharedPreference, so that class decides how the
        // value is written, not a commit here.
        putString("Special_Car_Timely_Order_Config", JsonUtil.toJson(bean));
    }

    public OrderRelatedEntranceConfigResp getTimelyOrderConfig() {
        // When nothing is saved, the null default goes straight to JsonUtil.fromJson.
        String result = getString("Special_Car_Timely_Order_Config", null);
        return JsonUtil.fromJson(result, OrderRelatedEntranceConfigResp.class);
    }

    public void setBookOrderConfig(OrderRelatedEntranceConfigResp bean) {
        putString("Special_Car_Book_Order_Config", JsonUtil.toJson(bean));
    }

    public OrderRelatedEntranceConfigResp getBookOrderConfig() {
        String result = getString("Special_Car_Book_Order_Config", null);
        return JsonUtil.fromJson(result, OrderRelatedEntranceConfigResp.class);
    }

    public void setEvaluationTags(String scope, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags tags) {
        // An empty scope or null tags writes nothing; each scope gets its own key, so scope "5" is
        // saved under "evaluation_tags5".
        if (!TextUtils.isEmpty(scope) && tags != null) {
            String tagJson = JsonUtil.toJson(tags);
            putString("evaluation_tags" + scope, tagJson);
        }
    }

    public SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags getEvaluationTags(String scope) {
        if (!TextUtils.isEmpty(scope)) {
            StringBuilder sb = new StringBuilder();
            sb.append("evaluation_tags");
            sb.append(scope);
            // Checking contains first lets a missing key return null without any parsing.
            if (getSharedPreference().contains(sb.toString())) {
                return JsonUtil.fromJson(getString(sb.toString(), ""),
                        SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags.class);
            }
        }
        return null;
    }

    /** The app also calls these setters and getters by these names. */
    public void saveCreditCardBean(KdCreditCardBean cardBean) {
        addCreditCard(cardBean);
    }

    public void setCreditCardBindState(int status) {
        // Like setBindFlag, this sets only the flag and leaves the stored card list alone.
        setCreditCardStatus(status);
    }

    public void setBindFlag(int status) {
        setCreditCardStatus(status);
    }

    /** The bound cards become this one card, or none for null. */
    public void setBindedCreditCard(KdCreditCardBean cardBean) {
        // A null card saves an empty list, which stores "[]" and sets the status to 0.
        List<KdCreditCardBean> cards = new ArrayList<KdCreditCardBean>();
        if (cardBean != null) {
            cards.add(cardBean);
        }
        setBindedCreditCards(cards);
    }

    public SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo getSpecialCarInvoiceBaseInfo(String prefix) {
        return getInvoiceBaseInfo(prefix);
    }

    public void saveBaseInfo(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info, String prefix) {
        setInvoiceBaseInfo(info, prefix);
    }

    public void saveInvoiceBaseInfo(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info, String prefix) {
        setInvoiceBaseInfo(info, prefix);
    }

    public void saveInvoiceInfo(SpecialCarInvoiceBaseInfoFragment.SpecialCarInvoiceBaseInfo info, String prefix) {
        setInvoiceBaseInfo(info, prefix);
    }

    public void saveInvoiceBalance(double balance) {
        setInvoiceBalance(balance);
    }

    public void saveEvaluationTags(String scope, SpecialCarEvaluationTagsResponse.SpecialCarEvaluationTags tags) {
        setEvaluationTags(scope, tags);
    }
}
