/*
 * When run, enables the login state manager held by the App singleton.
 */
package unnamed;

import com.selnoren.taxi.passenger.App;

public class EnableFlagRunnable implements Runnable {

    @Override
    public void run() {
        App app = App.getInstance();
        app.getLoginStateManager().setEnabled(true);
    }
}
