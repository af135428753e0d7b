/*
 * Enumerates the two share kinds, TEXT_ONLY and TEXT_IMAGE.
 */
package com.normelor.platform.share.api.weiboopenapi;

public enum KDSinaWeiboOpenAPITypes {

	TEXT_ONLY, TEXT_IMAGE

}
