/*
 * Lists two kinds of share: text alone, and text with an image.
 */
package com.mivalio.bridge.socialshare.weiboopenapi;

public enum KDSinaWeiboOpenAPITypes {
	TEXT_ONLY,
	TEXT_IMAGE
}
