package unnamed;

/**
 * Stand-in for the banner sizes of Google's ads SDK (not served): width and height in dp.
 */
public final class AdSizes {
    public static final AdSizes BANNER = new AdSizes(320, 50);
    public static final AdSizes SMALL_BANNER_HEIGHT_100 = new AdSizes(320, 100);

    public final int width;
    public final int height;

    public AdSizes(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
