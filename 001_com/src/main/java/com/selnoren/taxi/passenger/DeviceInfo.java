package com.selnoren.taxi.passenger;

import android.net.Uri;

import com.selnoren.taxi.passenger.http.TaxiParameters;
import com.selnoren.taxi.passenger.utils.Utils;

import java.util.Map;

/**
 * 本机与客户端的公共参数 (Utils.fillCommonParams 填的那些), 供表单上传等拼在 URL 上.
 */
public class DeviceInfo {

	/** 写成 URL 查询串, 值已编码, 如 "uuid=...&os=android&..." */
	public String getCommonParams() {
		TaxiParameters params = new TaxiParameters();
		Utils.fillCommonParams(params);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
		}
		return sb.toString();
	}
}
