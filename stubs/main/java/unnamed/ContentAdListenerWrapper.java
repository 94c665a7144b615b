package unnamed;

/**
 * Stand-in for the content-ad listener binder of Google's ads SDK (not served): hands a loaded
 * content ad to the app's handler.
 */
public final class ContentAdListenerWrapper {
    public final ContentAdHandler handler;

    public ContentAdListenerWrapper(ContentAdHandler handler) {
        this.handler = handler;
    }

    public void onContentAdLoaded(String headline, String body, String callToAction) {
        handler.onContentAdLoaded(headline, body, callToAction);
    }
}
