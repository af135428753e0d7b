/*
 * Turns per-city payment configuration into UI channel entries, each holding a code, name, icon
 * and promotional text, for channels 1 and 2. Subclasses supply the configs through
 * loadPaymentConfigs. The constructor calls it, and findChannelEntry calls it again while configs
 * is still null. getKuaidiPaymentChannels orders the enabled entries by the passenger's last-used
 * channel and builds default entries for both channels when neither is enabled.
 * buildChannelEntries converts any given config array without checking the enable flag.
 */
package com.mivalio.biz.managers;

import android.content.Context;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem.PaymentChannelEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付渠道管理器
 * 渠道编码：1 支付宝，2 微信，3 信用卡
 */
public abstract class KuaidiPaymentChannelManager {

    /**
     * Name and icon lookups keyed by channel code. Only codes 1, 2 and 3 are filled, in the
     * constructor.
     */
    private Map<Integer, String> channelNames = new HashMap<>();
    private Map<Integer, Integer> channelIcons = new HashMap<>();
    /**
     * Null when loading returned null. findChannelEntry retries the load on every call while it
     * stays null.
     */
    protected KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] configs;
    private Context context;
    private String city;

    public KuaidiPaymentChannelManager(Context context, String city) {
        this.context = context;
        this.city = city;
        configs = loadPaymentConfigs(context, city);

        channelNames.put(1, context.getString(R.string.payment_channel_alipay));
        channelNames.put(2, context.getString(R.string.payment_channel_weixin));
        channelNames.put(3, context.getString(R.string.payment_channel_credit_card));

        channelIcons.put(1, R.drawable.zhifu_zhifubao);
        channelIcons.put(2, R.drawable.zhifu_weixin);
        channelIcons.put(3, R.drawable.icon_pay_creditcard);
    }

    /**
     * Runs from the superclass constructor, so an implementation cannot rely on subclass fields
     * that the subclass constructor sets. It may return null or an empty array.
     */
    protected abstract KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] loadPaymentConfigs(Context context, String cityName);

    /**
     * activity carries the config's promote text. Name and icon come from the maps filled in the
     * constructor.
     */
    protected PaymentChannelEntry createChannelEntry(int channel, String activity) {
        PaymentChannelEntry entry = new PaymentChannelEntry();
        entry.channelCode = channel;
        entry.activityText = activity;
        entry.iconRes = channelIcons.get(channel);
        entry.name = channelNames.get(channel);
        return entry;
    }

    public PaymentChannelEntry getWeiXinChannelEntry() {
        return findChannelEntry(2);
    }

    public PaymentChannelEntry getAlipayChannelEntry() {
        return findChannelEntry(1);
    }

    public synchronized List<PaymentChannelEntry> getKuaidiPaymentChannels() {
        List<PaymentChannelEntry> list = new ArrayList<>();
        // Defaults to 1 so that Alipay comes first when there is no user or passenger info.
        int lastPayChl = 1;

        // 获取最近一次支付方式
        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo usrInfo = userSession.getUser();
        if (usrInfo != null && usrInfo.getPassengerInfo() != null) {
            PassengerUser passengerInfo = usrInfo.getPassengerInfo();
            if (passengerInfo != null) {
                lastPayChl = passengerInfo.getLastpaychl();
                // A stored 0 is treated as unset and mapped to 1.
                if (lastPayChl == 0) {
                    lastPayChl = 1;
                }
            }
        }

        //获取具体的微信支付，支付宝支付项
        PaymentChannelEntry weiXinE = getWeiXinChannelEntry();
        PaymentChannelEntry alipayE = getAlipayChannelEntry();

        // Defaults are built only when both channels are missing, and they carry no activity text.
        // If just one is missing, the list has a single entry.
        if (weiXinE == null && alipayE == null) { // 防御，若后台数据出错
            weiXinE = new PaymentChannelEntry();
            weiXinE.channelCode = 2;
            weiXinE.name = channelNames.get(2);
            weiXinE.iconRes = channelIcons.get(2);

            alipayE = new PaymentChannelEntry();
            alipayE.channelCode = 1;
            alipayE.name = channelNames.get(1);
            alipayE.iconRes = channelIcons.get(1);
        }

        // Example: a last channel of 2 gives [WeiXin, Alipay]. A value of 1, 3 or anything else
        // gives [Alipay, WeiXin].
        if (lastPayChl == 2) {
            if (weiXinE != null) {
                list.add(weiXinE);
            }
            if (alipayE != null) {
                list.add(alipayE);
            }
        } else {
            if (alipayE != null) {
                list.add(alipayE);
            }
            if (weiXinE != null) {
                list.add(weiXinE);
            }
        }
        return list;
    }

    public synchronized List<PaymentChannelEntry> buildChannelEntries(KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] cfgs) {
        List<PaymentChannelEntry> list = null;
        // A null or empty array logs and returns null rather than an empty list, so callers must
        // null-check.
        if (cfgs != null && cfgs.length >= 1) {
            list = new ArrayList<>();
            for (int i = 0; i < cfgs.length; i++) {
                PaymentChannelEntry entry = null;
                KuaidiPaymentConfigResponse.KuaidiPaymentConfig cfg = cfgs[i];
                // Only channels 1 and 2 are converted, and other codes, including 3, are skipped.
                // Unlike findChannelEntry, this loop does not consult the enable flag.
                if (cfg.getChannel() == 1) {
                    entry = createChannelEntry(1, cfg.getPromote());
                } else if (cfg.getChannel() == 2) {
                    entry = createChannelEntry(2, cfg.getPromote());
                }
                if (entry != null) {
                    list.add(entry);
                }
            }
        } else {
            PLog.logDebug("KuaidiPaymentChannelManager", "getDrivePaymentChannels failed, configs is null");
        }
        return list;
    }

    /**
     * @param channelCode 支付渠道编码，支付宝或微信
     * @return 对应渠道编码的PaymentChannelEntry，如果此支付渠道"enable" != 1，则返回null
     * 如果对应的支付渠道编码实体不存在，则返回null
     */
    private PaymentChannelEntry findChannelEntry(int channelCode) {
        PaymentChannelEntry entry = null;
        if(configs == null){
            configs = loadPaymentConfigs(context, city);
        }
        if (configs != null && configs.length > 0) {
            for (KuaidiPaymentConfigResponse.KuaidiPaymentConfig config : configs) {
                // The first config with a matching code and enable == 1 wins. Example: [ch2 enable
                // 0, ch2 enable 1] yields the second entry, and [ch2 enable 0] alone yields null.
                if (config.getChannel() == channelCode && config.getEnable() == 1) {
                    entry = createChannelEntry(channelCode, config.getPromote());
                    break;
                }
            }
        }
        return entry;
    }
}
