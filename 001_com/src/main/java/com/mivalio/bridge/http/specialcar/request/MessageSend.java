/*
 * Any MessageSend is Serializable and must supply a string tag through getTag.
 */
package com.mivalio.bridge.http.specialcar.request;

import java.io.Serializable;

public interface MessageSend extends Serializable {
	public String getTag();
}
