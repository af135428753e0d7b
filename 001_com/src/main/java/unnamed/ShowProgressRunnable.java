package unnamed;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.platform.TaxiHandler;

public class ShowProgressRunnable implements Runnable {
    final TaxiHandler handler;
    
    public ShowProgressRunnable(TaxiHandler handler) {

        this.handler = handler;
    }

    @Override
    public void run() {

        // Despite the class name, this logs out with the notice for a login elsewhere.
        App.getInstance().getLoginStateManager().logoutOnOtherLogin(true);
    }
}
