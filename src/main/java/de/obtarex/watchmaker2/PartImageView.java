/*
 * A part image on the desk that scales itself down by how far its stored position lies beyond 1,
 * and outlines itself when marked. setXY stores the larger of |x| and |y| with the name and lost
 * flag. onDraw combines these with the desk bounds from the constructor and
 * BaseView.get_bitmap_size_norm of its own size to choose a scale of at least 0.3. It then draws a
 * red or green border.
 */
package de.obtarex.watchmaker2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;

public class PartImageView extends AppCompatImageView {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean lost;
    public boolean drawLine = false;
    public boolean isHintElement = false;
    float viewposition;
    float plate_width;
    float desk_right_norm;
    float desk_bottom_norm;
    String name;
    BaseView baseView;
    /**
     * Stays -1 until setElement is called.
     */
    private int element = -1;

    public PartImageView(Context context, BaseView myParent, float plateWidth, float deskRightNorm, float deskBottomNorm) {
        super(context);
        plate_width = plateWidth;
        desk_right_norm = deskRightNorm;
        desk_bottom_norm = deskBottomNorm;
        baseView = myParent;
    }

    public void setElement(int element) {
        this.element = element;
    }

    public int getElement() {
        return element;
    }

    public void setXY(float x, float y, String myName, boolean isLost) {
        viewposition = Math.max(Math.abs(x), Math.abs(y));
        name = myName;
        lost = isLost;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Scaling applies only to parts that are not lost, lie beyond 1, and whose normalized
        // width plus height exceed 1.25 with each side above 0.2. All others draw at scale 1.
        if (!lost && viewposition > 1 && baseView.get_bitmap_size_norm(getWidth())+baseView.get_bitmap_size_norm(getHeight()) > 1.25f && baseView.get_bitmap_size_norm(getHeight()) > 0.2f && baseView.get_bitmap_size_norm(getWidth()) > 0.2f) {
            float visibility;

            // With desk norms 1.2 and 1.5 and position 1.5: (1.5 − 0.5) / 1.5 ≈ 0.667, times (1 −
            // 0.5) gives ≈ 0.333. At position 1.2 the result is ≈ 0.693.
            visibility = (Math.max(desk_right_norm,desk_bottom_norm)-(viewposition-1));
            visibility /= Math.max(desk_right_norm,desk_bottom_norm);

            visibility *= (1-(viewposition-1));

            // Keeps the scale from falling below 0.3, however far out the part lies.
            float visMax = Math.max(0.3f,visibility);
            setScaleX(visMax);
            setScaleY(visMax);
        } else {
            setScaleX(1);
            setScaleY(1);
        }

        if (drawLine || isHintElement) {
            paint.setStrokeWidth(2);
            // A hint outline takes priority over the red line: it is green and 3 px wide instead
            // of 2.
            if (isHintElement) {
                paint.setColor(Color.GREEN);
                paint.setStrokeWidth(3);
            } else {
                paint.setColor(Color.RED);
            }
            canvas.drawLine(0, 0, getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, getHeight(), paint);
            canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), paint);
        }
    }
}
