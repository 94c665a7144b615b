package unnamed;

/**
 * A line MyPatternLayout draws between two reached dots.
 */
public class LineSegment {
    public float startX, startY, endX, endY;

    public LineSegment(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
