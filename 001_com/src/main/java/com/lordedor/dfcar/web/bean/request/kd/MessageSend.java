/*
 * A Serializable message that exposes a tag string, as ClientEnvInfo does.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import java.io.Serializable;

public interface MessageSend extends Serializable {

	public String getTag();

}
