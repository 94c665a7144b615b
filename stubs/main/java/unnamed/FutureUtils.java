package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Stands in for a part of Google's ads SDK (not served): pending result helpers.
 */
public final class FutureUtils {

    /** When the input is ready, runs the step on the executor; the result is the step's result. */
    public static PendingResult chain(PendingResult input, AsyncTransform step, Executor executor) {
        PendingResult output = new PendingResult();
        input.addListener(() -> {
            try {
                PendingResult next = step.apply(input.get());
                next.addListener(() -> {
                    try {
                        output.set(next.get());
                    } catch (ExecutionException e) {
                        output.setException(e.getCause());
                    } catch (Throwable t) {
                        output.setException(t);
                    }
                }, Runnable::run);
            } catch (ExecutionException e) {
                output.setException(e.getCause());
            } catch (Throwable t) {
                output.setException(t);
            }
        }, executor);
        return output;
    }
}
