/*
 * Keeps activities in one process-wide list in the order they were added, and treats the last one
 * added as the current activity. Every method synchronizes on the single shared instance. The list
 * only reflects live activities if addActivity and removeActivity are called at creation and
 * destruction. backTo and finishAll only call finish(), so entries leave the list only through
 * those remove calls.
 */
package com.qualedex.component.app.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>ActivityStack</b><br>
 * 保存已创建、未销毁的 Activity，最后加入的在栈顶。
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭栈顶到 cls 之间的页面，cls 不在栈中时不关闭任何页面
     */
    public synchronized void backTo(Class<? extends Activity> cls) {
        // Scans from the top down, so when cls appears more than once, the topmost instance is the
        // one kept. For example, with the stack A, B, A, C and cls A, only C is finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Compares exact classes with ==, so a subclass of cls does not count as a match.
            if (activities.get(i).getClass() == cls) {
                // Iterates over a copy of the slice above the match, so changes to the list cannot
                // disturb the loop.
                for (Activity activity : new ArrayList<>(activities.subList(i + 1, activities.size()))) {
                    activity.finish();
                }
                return;
            }
        }
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
