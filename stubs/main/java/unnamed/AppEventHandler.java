package unnamed;

/**
 * Stands in for a part of Google's ads SDK (not served): a handler of app events.
 */
public interface AppEventHandler {
    void onAppEvent(String name, String data);
}
