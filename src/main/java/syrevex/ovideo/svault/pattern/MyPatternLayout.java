/*
 * Turns finger strokes on a 3x3 grid of dots into a string of dot numbers and draws the lines
 * between the dots that were reached. The constructor inflates the nine dot views and sets up the
 * paint, and initDots records each dot's centre once the window has focus. onTouch fills password
 * while settingPassword is true and inputPattern otherwise, adding any dot jumped over through
 * fillIntermediate. onDraw paints the stored segments plus the live line. On release the listener
 * hears of a match, a mismatch or a new password, and reset clears the selection and the lines.
 */
package syrevex.ovideo.svault.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import syrevex.ovideo.svault.R;

import java.util.ArrayList;

import unnamed.LineSegment;
import unnamed.PatternDot;
import unnamed.PatternListener;

public class MyPatternLayout extends RelativeLayout implements View.OnTouchListener {

    /**
     * inputPattern collects the digits of a stroke while checking. password holds the saved
     * pattern and is rebuilt from the stroke while settingPassword is true. An empty password
     * means none has been set yet.
     */
    public String inputPattern = "", password = "";
    public Context context;
    public ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8, dot9;
    /**
     * Stays empty until initDots runs, so touches before the first window focus reach no dot.
     */
    public ArrayList<PatternDot> dots;
    public PatternListener listener;

    /**
     * Finished lines between reached dots; onDraw paints all of them on every frame.
     */
    public ArrayList<LineSegment> segments;

    /**
     * dotWidth and dotHeight hold the size of dot1 and are used for all nine dots. startX and startY are
     * the centre of the last reached dot. lastX and lastY are the current finger position. A start
     * of (0, 0) means no line is being drawn.
     */
    public int dotWidth, dotHeight, startX, startY, lastX, lastY;

    public Paint linePaint;

    /**
     * hasPath tells whether the stroke began on a dot. If it did not, the first dot reached later
     * gets a zero-length segment instead of a line drawn from (0, 0).
     */
    public boolean settingPassword = false, hasPath = false;

    /**
     * The dot most recently added to the stroke, used to find a dot that was jumped over.
     */
    public PatternDot lastDot ;

    public Path path = new Path();

    public MyPatternLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // A ViewGroup skips onDraw by default, and without this call the lines would never be
        // painted.
        setWillNotDraw(false);
        setOnTouchListener(this);

        // The pattern layout is inflated into this layout and must contain the views img1 to img9.
        LayoutInflater.from(context).inflate(R.layout.my_pattern_layout, this);

        dot1 = findViewById(R.id.img1);
        dot2 = findViewById(R.id.img2);
        dot3 = findViewById(R.id.img3);
        dot4 = findViewById(R.id.img4);
        dot5 = findViewById(R.id.img5);
        dot6 = findViewById(R.id.img6);
        dot7 = findViewById(R.id.img7);
        dot8 = findViewById(R.id.img8);
        dot9 = findViewById(R.id.img9);

        dots = new ArrayList<>();

        segments = new ArrayList<>();

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(ContextCompat.getColor(context, R.color.line_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // 8 dp converted to pixels; for example, a density of 2.0 gives a 16 px stroke.
        linePaint.setStrokeWidth(8 * context.getResources().getDisplayMetrics().density);

        lastX = lastY = startX = startY = 0;

        path.lineTo(0, 0);

        Log.e("OPACITY", String.valueOf(linePaint.getAlpha()));
    }

    /**
     * Dot centres come from laid-out positions relative to this layout, so this must run after
     * layout. For example, getX() = 30 and dotWidth = 61 give centre 30 + 61/2 = 60, because the int
     * division truncates. Rows and columns are numbered 1 to 3.
     */
    public void initDots() {
        dotWidth = dot1.getWidth();
        dotHeight = dot1.getHeight();

        dots = new ArrayList<>();
        dots.add(new PatternDot(1, dot1, dot1.getX() + dotWidth/ 2, dot1.getY() + dotHeight/ 2, 1, 1, context));
        dots.add(new PatternDot(2, dot2, dot2.getX() + dotWidth/ 2, dot2.getY() + dotHeight/ 2, 1, 2, context));
        dots.add(new PatternDot(3, dot3, dot3.getX() + dotWidth/ 2, dot3.getY() + dotHeight/ 2, 1, 3, context));
        dots.add(new PatternDot(4, dot4, dot4.getX() + dotWidth/ 2, dot4.getY() + dotHeight/ 2, 2, 1, context));
        dots.add(new PatternDot(5, dot5, dot5.getX() + dotWidth/ 2, dot5.getY() + dotHeight/ 2, 2, 2, context));
        dots.add(new PatternDot(6, dot6, dot6.getX() + dotWidth/ 2, dot6.getY() + dotHeight/ 2, 2, 3, context));
        dots.add(new PatternDot(7, dot7, dot7.getX() + dotWidth/ 2, dot7.getY() + dotHeight/ 2, 3, 1, context));
        dots.add(new PatternDot(8, dot8, dot8.getX() + dotWidth/ 2, dot8.getY() + dotHeight/ 2, 3, 2, context));
        dots.add(new PatternDot(9, dot9, dot9.getX() + dotWidth/ 2, dot9.getY() + dotHeight/ 2, 3, 3, context));
    }

    public void beginSetPassword() {
        password = "";
        settingPassword = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus arrives after layout, so the dot positions are valid here; the centres are
        // measured again each time focus returns.
        if(hasFocus)
            initDots();
    }

    public void reset() {
        // Zeroing the start point hides the live line in onDraw.
        lastX = lastY = startX = startY = 0;

        for(PatternDot dot : dots) {
            dot.imageView.setImageBitmap(dot.normalBitmap);
            dot.selected = false;
        }

        lastDot = null;
        segments.clear();
        hasPath = false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        setBackgroundColor(Color.TRANSPARENT);

        for(LineSegment segment : segments) {
            canvas.drawLine(segment.startX, segment.startY, segment.endX, segment.endY, linePaint);
        }

        // The live line runs from the last reached dot to the finger.
        if(startX != 0 && startY != 0) {
            canvas.drawLine(startX, startY, lastX, lastY, linePaint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inputPattern = "";

                // With no password saved, a touch only switches to setting mode and skips the dot
                // search, so the dot under this first touch is not recorded, although later moves
                // in the same stroke already fill password.
                if(!settingPassword && password.equals("")) {
                    Toast.makeText(context, "PLEASE SET PASSWORD FIRST", Toast.LENGTH_SHORT).show();
                    reset();
                    beginSetPassword();
                    break;
                }

                Log.e("PATTERN", "ACTION DOWN");

                for (PatternDot dot : dots) {
                    // Hit extents are half of dot1's size, used for every dot.
                    if(dot.isTouched(x, y, dotWidth/ 2, dotHeight/ 2)) {
                        startX = lastX = (int) dot.centerX;
                        startY = lastY = (int) dot.centerY;

                        if(!settingPassword)
                            inputPattern += dot.number;
                        else if (settingPassword) {
                            // In setting mode, each new stroke starts a fresh password from its
                            // first dot.
                            password = "";
                            password += dot.number;
                        }

                        lastDot = dot;

                        hasPath = true;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // A move of under 4 px on both axes from the last recorded point is dropped, for
                // example from (100, 100) to (102, 103).
                if (Math.abs(x - lastX) < 4 && Math.abs(y - lastY) < 4)
                    break;

                lastX = (int) event.getX();
                lastY = (int) event.getY();

                for(PatternDot dot : dots) {
                    // check if any dot is selected
                    if(dot.isTouched(lastX, lastY, dotWidth/ 2, dotHeight/ 2)) {
                        if(hasPath) {
                            segments.add(new LineSegment(startX, startY, dot.centerX, dot.centerY));
                        } else {
                            segments.add(new LineSegment(dot.centerX, dot.centerY, dot.centerX, dot.centerY));
                            hasPath = true;
                        }
                    } else
                        continue;

                    // Same column, different row: a jump from row 1 to row 3, or back, gives a
                    // rowDistance of 2 or -2. Its absolute value, 2, is the middle row, so the
                    // skipped dot in that column is added before the reached one.
                    if(lastDot != null && dot.col == lastDot.col && dot.row != lastDot.row) {
                        int column = dot.col;
                        float rowDistance = (dot.row - lastDot.row);
                        if(Math.abs(rowDistance) > 1) {
                            for (PatternDot d : dots) {
                                if(d.col == column && d.row == Math.abs(rowDistance)) {
                                    d.select();
                                    if(settingPassword)
                                        password += d.number;
                                    else
                                        inputPattern += d.number;
                                }
                            }
                        }
                    } else if(lastDot != null && dot.col != lastDot.col && dot.row == lastDot.row) {
                        int row = dot.row;
                        float colDistance = (dot.col - lastDot.col);
                        if(Math.abs(colDistance) > 1) {
                            for (PatternDot d : dots) {
                                if(d.col == Math.abs(colDistance) && d.row == row) {
                                    d.select();
                                    if(settingPassword)
                                        password += d.number;
                                    else
                                        inputPattern += d.number;
                                }
                            }
                        }
                    } else if(lastDot != null && dot.col == dot.row && lastDot.col == lastDot.row) {
                        fillIntermediate(dot.col, dot.row, lastDot.col, lastDot.row);
                    } else if(lastDot != null && dot.col == lastDot.row && lastDot.col == dot.row) {
                        fillIntermediate(dot.col, dot.row, lastDot.col, lastDot.row);
                    }

                    // The reached dot is appended after any skipped one, so the digits follow the
                    // stroke; going from 1 to 9 gives "159".
                    if(!settingPassword)
                        inputPattern += dot.number;
                    else
                        password += dot.number;

                    // The next segment starts from the centre of this dot.
                    startX = (int) dot.centerX;
                    startY = (int) dot.centerY;

                    lastDot = dot;
                }

                break;
            case MotionEvent.ACTION_UP:
                Log.e("PATTERN", "ACTION UP");

                // In checking mode, the stroke matches only if its digit string equals the saved
                // password exactly.
                if (!settingPassword) {
                    if(password.equals(inputPattern)) {
                        if(listener != null)
                            listener.onPatternMatched();
                    } else {
                        if(listener != null)
                            listener.onPatternMismatched();
                    }

                    reset();
                } else {
                    // At least 4 digits are needed. On success the drawn segments stay on screen,
                    // only the live line is hidden, and settingPassword stays true.
                    if(password.length() >= 4) {
                        if(listener != null)
                            listener.onPasswordSet(password);

                        lastX = lastY = startX = startY = 0;
                    } else {
                        password = "";
                        beginSetPassword();
                        // The warning shows only if a segment was added during moves, that is, if
                        // some dot was reached.
                        if(segments.size() > 0)
                            Toast.makeText(context, "PLEASE CONNECT AL LEAST 4 DOTS", Toast.LENGTH_SHORT).show();
                        reset();
                    }
                }

                break;
        }

        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events keep coming to this
        // listener.
        return true;
    }

    // Selects the dot skipped when the stroke jumps between the ends of a diagonal
    public final void fillIntermediate(int fromCol, int fromRow, int toCol, int toRow){
        // Only a gap of 2 on both axes counts. With indices starting at 1, both absolute distances
        // are then 2, which names the centre dot 5 at row 2, column 2. The caller adds the reached
        // dot's own digit afterwards.
        float colDistance = (toCol - fromCol);
        if(Math.abs(colDistance) > 1) {
            float rowDistance = (toRow - fromRow);
            if(Math.abs(rowDistance) > 1) {
                for (PatternDot d : dots) {
                    if (d.col == Math.abs(colDistance) && d.row == Math.abs(rowDistance)) {
                        d.select();
                        if(settingPassword)
                            password += d.number;
                        else
                            inputPattern += d.number;
                    }
                }
            }
        }
    }

    public void setListener(PatternListener listener) {
        this.listener = listener;
    }
}
