/*
 * Shows a dialog for editing the HTTP host and port and the TCP host and port. The fields are
 * filled from the server saved in the test-setting preferences. When none is saved, they come from
 * the URL configuration: the main host with the dev ports in test mode, and the backup host with
 * the default ports otherwise. Saving is left to ServerConfigSaveListener, which the OK button
 * receives together with the four fields.
 */
package com.selnoren.taxi.passenger.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.account.test.ServerBean;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import unnamed.ServerConfigSaveListener;

public class ServerChooser {

	public static void showServerChooser(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择服务器");
		View view = LayoutInflater.from(context).inflate(R.layout.server_chooser, null);
		builder.setView(view);
		final EditText ipET = (EditText)view.findViewById(R.id.httpIpET);
		final EditText portET = (EditText)view.findViewById(R.id.httpPortET);
		final EditText tcpIpET = (EditText)view.findViewById(R.id.tcpIpET);
		final EditText tcpPortET = (EditText)view.findViewById(R.id.tcpPortET);
		ServerBean bean = KDPreferenceManager.getTestSettingPreference().getServer();
		if (bean != null) {
			ipET.setText(bean.getIp());
			portET.setText(bean.getHttpPort());
			tcpPortET.setText(bean.getTcpPort());
			tcpIpET.setText(bean.getTcpIp());
		} else {
			if (GlobalSwitch.isTestMode) {
				ipET.setText(URL.mainConfig.getHost());
				// Concatenating with an empty string turns the port values into text for the
				// fields.
				portET.setText(""+URL.devPort);
				tcpPortET.setText(""+URL.devPortB);
				tcpIpET.setText(URL.mainConfig.getTcpHost());
			} else {
				ipET.setText(URL.backupConfig.getHost());
				portET.setText(""+URL.defaultPort);
				tcpIpET.setText(URL.backupConfig.getTcpHost());
				tcpPortET.setText(""+URL.defaultTcpPort);
			}
		}
		
		// The listener takes the TCP port field before the TCP host field, so this argument order
		// must match its constructor.
		builder.setPositiveButton("确定", new ServerConfigSaveListener(ipET, portET, tcpPortET,tcpIpET, context));
		builder.create();
		builder.show();
	}
}
