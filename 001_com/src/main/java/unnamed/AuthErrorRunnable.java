package unnamed;

import com.selnoren.taxi.passenger.App;

/**
 * Utils.handleJsonCode posts this for codes -3 and -6 (the login is no longer valid): it updates
 * the login state, as TaxiHandler does for the same codes.
 */
public class AuthErrorRunnable implements Runnable {

    @Override
    public void run() {
        App.getInstance().getLoginStateManager().updateLoginState(true);
    }
}
