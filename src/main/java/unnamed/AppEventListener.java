/*
 * Forwards app events, a name and a data string, to a remote listener that can be set or replaced
 * at any time. Every method locks this object, so a swap cannot interleave with a forward.
 */
package unnamed;

import android.os.RemoteException;

import javax.annotation.concurrent.GuardedBy;

public final class AppEventListener implements AppEventHandler {
   @GuardedBy("this")
   public RemoteAppEventListener listener;

   public final synchronized RemoteAppEventListener getListener() {
      return this.listener;
   }

   @Override
   public final synchronized void onAppEvent(String name, String data) {
      // With no listener set, the event is dropped.
      if(this.listener != null) {
         try {
            this.listener.onAppEvent(name, data);
         } catch (RemoteException e) {
            // A remote failure is logged and swallowed, so the caller never sees it.
            GmsUtil.logException("Remote Exception at onAppEvent.", e);
         }
      }

   }

   public final synchronized void setListener(RemoteAppEventListener listener) {
      this.listener = listener;
   }
}
