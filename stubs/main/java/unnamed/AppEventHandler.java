// Stands in for a part of Google's ads SDK (not served): a handler of app events.

package unnamed;

public interface AppEventHandler {
    void onAppEvent(String name, String data);
}
