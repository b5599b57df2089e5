package ui.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import java.util.WeakHashMap;

public final class SwipeDismissHandler implements AccessibilityViewCommand {
    public final SwipeDismissBehavior behavior;
    // The behavior keeps its swipe direction to itself, so it is handed in beside it.
    public final int swipeDirection;

    public SwipeDismissHandler(SwipeDismissBehavior behavior, int swipeDirection) {
        this.behavior = behavior;
        this.swipeDirection = swipeDirection;
    }

    @Override
    public final boolean perform(View view, CommandArguments arguments) {
        SwipeDismissBehavior swipe = this.behavior;
        int alpha = 0;
        if (swipe.canSwipeDismissView(view)) {
            boolean rtl = view.getLayoutDirection() == 1;
            boolean toLeft = false;
            int direction = this.swipeDirection;
            // The side the view leaves on depends on the swipe direction and the layout direction
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                toLeft = true;
            }
            int width = view.getWidth();
            if (toLeft) {
                width = -width;
            }
            ViewCompat.offsetLeftAndRight(view, width);
            view.setAlpha(alpha);
            return true;
        }
        return false;
    }
}
