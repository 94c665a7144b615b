package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import syrevex.ovideo.svault.R;

/**
 * One dot of MyPatternLayout's 3x3 grid: its number (1-9), row and column (1-3), centre and state.
 */
public class PatternDot {
    public int number, row, col;
    public ImageView imageView;
    public float centerX, centerY;
    public boolean selected = false;
    public Bitmap normalBitmap, selectedBitmap;

    public PatternDot(int number, ImageView imageView, float centerX, float centerY, int row, int col, Context context) {
        this.number = number;
        this.imageView = imageView;
        this.centerX = centerX;
        this.centerY = centerY;
        this.row = row;
        this.col = col;
        normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_pattern_dot);
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_pattern_dot_selected);
        imageView.setImageBitmap(normalBitmap);
    }

    public void select() {
        selected = true;
        imageView.setImageBitmap(selectedBitmap);
    }

    /** True, and the dot selected, when the point is in this not yet selected dot's box. */
    public boolean isTouched(float x, float y, float halfWidth, float halfHeight) {
        if (selected || Math.abs(x - centerX) > halfWidth || Math.abs(y - centerY) > halfHeight)
            return false;
        select();
        return true;
    }
}
