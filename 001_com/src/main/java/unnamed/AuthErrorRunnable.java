package unnamed;

import com.selnoren.taxi.passenger.App;

/**
 * Utils.handleJsonCode posts this for codes -3 and -6 (the login is no longer valid, e.g. the
 * account logged in elsewhere): it logs out with the notice dialog, as TaxiHandler does for the
 * same codes.
 */
public class AuthErrorRunnable implements Runnable {

    @Override
    public void run() {
        App.getInstance().getLoginStateManager().logoutOnOtherLogin(true);
    }
}
