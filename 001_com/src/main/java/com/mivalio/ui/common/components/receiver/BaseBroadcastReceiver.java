/*
 * Empty abstract base for broadcast receivers, adding nothing to BroadcastReceiver.
 */
package com.mivalio.ui.common.components.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
}
