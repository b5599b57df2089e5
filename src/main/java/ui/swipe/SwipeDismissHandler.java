package ui.swipe;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.ViewCommand;

import viewhelper.ViewEntry;
import viewhelper.ViewHelper;

import java.util.WeakHashMap;

public final class SwipeDismissHandler implements ViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissHandler(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final boolean dismissView(View view) {
        SwipeDismissBehavior swipe = this.behavior;
        int alpha = 0;
        if (swipe.s(view)) {
            WeakHashMap<View, ViewEntry> viewEntries = ViewHelper.viewEntries;
            boolean rtl = view.getLayoutDirection() == 1;
            boolean toLeft = false;
            int direction = swipe.c;
            // The side the view leaves on depends on the swipe direction and the layout direction
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                toLeft = true;
            }
            int width = view.getWidth();
            if (toLeft) {
                width = -width;
            }
            ViewHelper.offsetHorizontally(view, width);
            view.setAlpha(alpha);
            return true;
        }
        return false;
    }
}
