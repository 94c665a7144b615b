/*
 * Forwards three view events to a delegate that can be replaced and drops them while none is set.
 * Every method locks this object, so each delegate call runs under that lock and cannot overlap a
 * swap.
 */
package unnamed;

import android.view.View;

import javax.annotation.concurrent.GuardedBy;

public final class DelegatingListener implements ViewEventListener {
   @GuardedBy("this")
   public ViewEventListener delegate;

   @Override
   public final synchronized void onEvent() {
      if(this.delegate != null) {
         this.delegate.onEvent();
      }
   }

   @Override
   public final synchronized void onViewEvent(View view) {
      if(this.delegate != null) {
         this.delegate.onViewEvent(view);
      }
   }

   @Override
   public final synchronized void onAlternateEvent() {
      if(this.delegate != null) {
         this.delegate.onAlternateEvent();
      }
   }

   public final synchronized void setDelegate(ViewEventListener delegate) {
      this.delegate = delegate;
   }
}
