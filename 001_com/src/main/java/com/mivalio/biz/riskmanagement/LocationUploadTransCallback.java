/*
 * Marker interface with no members; RiskControllerManager implements it.
 */
package com.mivalio.biz.riskmanagement;

public interface LocationUploadTransCallback {

}
