/*
 * Saves server addresses typed into a dialog. On click it checks the four fields, then applies the
 * HTTP and TCP addresses to either the main or the backup URL config, depending on
 * GlobalSwitch.useMainServer. It then stores the same values as a ServerBean in the test settings
 * preference. Invalid input changes nothing and only shows a toast.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.account.test.ServerBean;
import com.selnoren.taxi.passenger.http.URL;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

public class ServerConfigSaveListener implements DialogInterface.OnClickListener {
    private final EditText ipField;
    private final EditText httpPortField;
    private final EditText tcpPortField;
    private final EditText tcpIpField;
    private final Context context;

    public ServerConfigSaveListener(EditText ipField, EditText httpPortField, EditText tcpPortField, EditText tcpIpField, Context ctx) {
        this.ipField = ipField;
        this.httpPortField = httpPortField;
        this.tcpPortField = tcpPortField;
        this.tcpIpField = tcpIpField;
        this.context = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String ip = ipField.getText().toString();
        String httpPort = httpPortField.getText().toString();
        String tcpPort = tcpPortField.getText().toString();
        String tcpIp = tcpIpField.getText().toString();
        // All four fields must be non-empty, and both ports must be digits only. "8080" passes,
        // while "80a" or an empty port sends the click to the toast branch.
        if(!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(httpPort) && !TextUtils.isEmpty(tcpPort)
                && TextUtils.isDigitsOnly(httpPort) && TextUtils.isDigitsOnly(tcpPort) && !TextUtils.isEmpty(tcpIp)) {
            if(GlobalSwitch.useMainServer) {
                URL.mainConfig.setHttpAddress(ip, Integer.parseInt(httpPort));
                URL.mainConfig.setTcpAddress(tcpIp, Integer.parseInt(tcpPort));
            } else {
                URL.backupConfig.setHttpAddress(ip, Integer.parseInt(httpPort));
                URL.backupConfig.setTcpAddress(tcpIp, Integer.parseInt(tcpPort));
            }

            // The preference keeps the ports as the typed strings, while the live config above
            // receives them as ints.
            ServerBean serverBean = new ServerBean();
            serverBean.setIp(ip);
            serverBean.setHttpPort(httpPort);
            serverBean.setTcpPort(tcpPort);
            serverBean.setTcpIp(tcpIp);
            KDPreferenceManager.getTestSettingPreference().setServer(serverBean);
        } else {
            // The toast text is the R.string.confirm resource. The dialog fields keep what was
            // typed.
            ToastUtils.showToastText(this.context, context.getString(R.string.confirm));
        }
    }
}
