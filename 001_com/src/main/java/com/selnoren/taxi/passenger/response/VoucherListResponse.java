package com.selnoren.taxi.passenger.response;

import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;

/**
 * 代金券列表 (旧版的名字): 字段与 Voucher 即 TaxiVoucherListResponse.
 */
public class VoucherListResponse extends TaxiVoucherListResponse {
}
