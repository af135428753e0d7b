/*
 * Runnable that asks its overlay to recompute the selected marker's anchor, printing any
 * RemoteException instead of propagating it.
 */
package unnamed;

import android.os.RemoteException;

class AnchorUpdateTask implements Runnable {
    final OverlayImageView overlay;
    AnchorUpdateTask(OverlayImageView overlay) {
      this.overlay = overlay;
    }

    @Override
    public void run() {
      try {
        overlay.updateAnchor();
      } catch (RemoteException re) {
        re.printStackTrace();
      }
    }
  }
