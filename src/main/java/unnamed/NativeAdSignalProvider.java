/*
 * Given a list, starts a JavaScript call for publisher custom rendered impression signals on the
 * collector and passes its pending result to FutureUtils.chain with an ImpressionSignalsRequest
 * and the collector's executor.
 */
package unnamed;

import java.util.ArrayList;

public final class NativeAdSignalProvider implements AsyncTransform {
   public final NativeAdSignalCollector collector;

   public NativeAdSignalProvider(NativeAdSignalCollector collector) {
      this.collector = collector;
   }

   @Override
   public final PendingResult apply(Object input) {
      NativeAdSignalCollector collector = this.collector;
      // The input must be an ArrayList, or this cast throws.
      ArrayList list = (ArrayList)input;
      return FutureUtils.chain(collector.invokeJs("google.afma.nativeAds.getPublisherCustomRenderedImpressionSignals"), new ImpressionSignalsRequest(collector, list), collector.executor);
   }
}
