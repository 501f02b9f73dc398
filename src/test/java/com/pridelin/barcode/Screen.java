/*
 * Finds views and reads text across every window Robolectric has attached, not only the activity's
 * window. roots() reads the window manager's list of root views by reflection. find() searches
 * those roots from the topmost down for a shown view whose id matches a resource id name.
 * visibleTexts() and texts() gather the text of every TextView that is shown and lies on screen.
 * Tests use these helpers to tap popups and to check what a user would see.
 */
package com.pridelin.barcode;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What is on screen: the windows' root views, views found by id name, and visible texts. */
final class Screen {
    private Screen() {
    }

    static View find(String idName) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when the app defines no id of that name.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> all = roots();
        // The roots are searched from the last one back, so a popup window added over the activity
        // wins when both hold a view with this id.
        for (int i = all.size() - 1; i >= 0; i--) {
            View v = find(all.get(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Walks the tree itself: popup decor views do not pass findViewById on to their content. */
    private static View find(View v, int id) {
        // A hidden view hides its whole subtree, so the search stops here rather than match a view
        // the user cannot see.
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of every window on screen, the activity's first and popups above it. */
    @SuppressWarnings("unchecked")
    static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied so callers can iterate it while windows come and go. Any
            // reflection failure is rethrown as an IllegalStateException.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The visible texts of every window, each once, in drawing order. */
    static List<CharSequence> visibleTexts() {
        List<CharSequence> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    /** The visible texts of every window, joined by newlines. */
    static String texts() {
        StringBuilder out = new StringBuilder();
        for (CharSequence text : visibleTexts()) {
            // Every text, the last one included, is followed by a newline. With no texts the
            // result is empty, and contains() can match inside any single text.
            out.append(text).append('\n');
        }
        return out.toString();
    }

    private static void collect(View v, List<CharSequence> out) {
        if (!v.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false when no part of the view lies on screen, so a text
        // scrolled or clipped away is skipped even though isShown is true.
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
