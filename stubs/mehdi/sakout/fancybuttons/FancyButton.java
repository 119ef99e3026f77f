// Stand-in for the FancyButtons library (mehdi.sakout.fancybuttons), which no registry we reach
// serves: a labelled button whose fill and border are one GradientDrawable.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {

    private static final int BORDER_WIDTH = 4;
    private final GradientDrawable shape = new GradientDrawable();

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape.setCornerRadius(16);
        shape.setColor(Color.rgb(31, 58, 147));
        shape.setStroke(BORDER_WIDTH, Color.WHITE);
        setTextColor(Color.WHITE);
        setBackground(shape);
    }

    public void setBorderColor(int color) {
        shape.setStroke(BORDER_WIDTH, color);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
    }
}
