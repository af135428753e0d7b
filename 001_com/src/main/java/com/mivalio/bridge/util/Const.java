/*
 * Groups named holder classes under Const as static nested types. Each one shown declares no
 * fields, methods or constructors, so the file only defines type names that can be reached as
 * Const.Name without an instance of Const.
 */
package com.mivalio.bridge.util;

public class Const {

	/**
	 * Empty and final, so it can't be subclassed. Like every final holder here, it carries no
	 * values.
	 */
	public static final class EntType {
	}

	/*
	 * Advertisement
	 */
	public static final class AdvertisementType {
	}

	/*
	 * 广告栏位
	 */
	public static final class AdvtisementSlot {
	}

	/*
	 * 消息流类型
	 */
	public static final class MsgFlowTypes {
	}

	/*
	 * 消息流 显示位置
	 */
	public static final class MsgFlowDisplayPage {
	}

	/**
	 * Empty final holder with no constants.
	 */
	public static final class H5UrlType {
	}

	/**
	 * 用户未付款改变录音状态
	 *
	 */
	public static class DrivePayStatus {
	}

	/**
	 * Empty final holder with no constants.
	 */
	public static final class CreditCardType {
	}

    /**
     * Empty, and not final, so unlike the final holders it may be extended.
     */
    public static class AccountVoucherType {
    }

    /**
     * Empty non-final holder with no constants.
     */
    public static class PaymentChannel {
	}

    public static class AlipayPaymentType {
    }

	/**
	 * 顺风车订单支付状态（广播）
	 */
	public static final class SpecialCarOrderPayment {
	}

	/**
	 * Empty final holder with no constants.
	 */
	public static final class BusinessAdvType {
	}

	/**
	 * 顺风车订单阶段
	 */
	public static class SpecialCarOrderStatus {
	}

	/**
	 * 顺风车支付方式
	 */
	public static class SpecialCarVoucher {
	}

	/**
	 * 顺风车订单类型
	 */
	public static class SpecialCarOrderType {
	}

	/**
	 * Empty non-final holder with no constants.
	 */
	public static class CreditCardStatus {
	}

	/**
	 * 支持的币种
	 */
	public static final class SupportedCurrency {
	}

	public static class SpecialCarOrderDisagreementCode {
	}

	/**
	 * 微信支付环境常量
	 *
	 */
	public static class WeiXinConfig {
	}

	/**
	 * 出租车订单支付状态
	 *
	 */
	public static class TaxiOrderPaymentStatus {
	}

	/** 需要流水号的业务模块 */
	public static class RiskSystemArgs {
	}

	/**
	 * 马上用车状态
	 *
	 */
	public static class PaymentChannelState {
	}

	/**
	 * 常用地址类型标识
	 *
	 */
	public static class FavoriateAddressConstant {
	}

	/**
	 * Empty final holder with no constants.
	 */
	public static final class OrderChargePayType {
	}

	/*
	 * 支付宝授权进入口
	 */
	public static final class TBOAuthEntryType {
	}

	/**
	 * Empty final holder with no constants.
	 */
	public static final class OrderType {
    }


	// 订单类型文案
	public static final class OrderTypeText {
	}

	// 更新单订单下面的消息数量
	public static final class OrderTransferTags {
	}

    /*
     * 业务广告状态提示
     */
    public static final class BusinessAdvPromptType {
    }

}
