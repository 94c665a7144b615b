package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for a part of Google's ads SDK (not served): the step after the impression signals.
 * Passes the signals on with the list: the result is the list with the signals added.
 */
public class ImpressionSignalsRequest implements AsyncTransform {
    public final NativeAdSignalCollector collector;
    public final List<?> list;

    public ImpressionSignalsRequest(NativeAdSignalCollector collector, List<?> list) {
        this.collector = collector;
        this.list = list;
    }

    @Override
    public PendingResult apply(Object signals) {
        List<Object> next = new ArrayList<Object>(this.list);
        next.add(signals);
        PendingResult result = new PendingResult();
        result.set(next);
        return result;
    }
}
