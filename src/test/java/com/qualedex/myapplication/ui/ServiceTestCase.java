package com.qualedex.myapplication.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.PagerSlidingTabStrip;
import com.qualedex.component.widget.adapter.BaseViewHolder;
import com.qualedex.component.widget.xrecyclerview.XRecyclerView;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.ui.adapter.TabPagerAdapter;
import com.qualedex.myapplication.ui.user.UserLoginActivity;
import com.qualedex.myapplication.view.TagGridView;
import com.qualedex.stubs.server.StubServer;

import org.robolectric.Robolectric;

/**
 * Helpers for the service screens' tests: the main screen as the splash starts it, its function
 * grid and personal center, the login screen, and the pages, tabs and rows of the lists.
 */
public abstract class ServiceTestCase extends AppTestCase {

    /** The main screen, started as Navigator.startMainActivity starts it. */
    protected static MainActivity main() {
        Intent intent = new Intent(K3Application.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps a tag of the home function grid and returns the screen it started. */
    protected static <T extends Activity> T openFunction(int position, Class<T> cls) {
        TagGridView grid = find(main().getWindow().getDecorView(), TagGridView.class);
        RecyclerView list = (RecyclerView) grid.getChildAt(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return startedActivity(cls);
    }

    /** The personal center from the main screen's tab, logged in with the account when given. */
    protected static PersonalCenterActivity center(String username, String password) {
        main().findViewById(R.id.tab_personal).performClick();
        PersonalCenterActivity center = startedActivity(PersonalCenterActivity.class);
        if (username != null) {
            center.findViewById(R.id.btn_login).performClick();
            login(username, password);
            waitUntil(() -> center.findViewById(R.id.btn_message) != null);
        }
        return center;
    }

    /** Logs in through the login screen the app just started. */
    protected static void login(String username, String password) {
        Activity login = startedActivity(UserLoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        typeCheckCode(login);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> K3Application.getInstance().getUserManager().isLoggedIn());
    }

    /** Adds n copies of the first record of the seed list, each with field set to prefix + i. */
    protected static void addCopies(String key, int n, String field, String prefix) {
        JSONArray records = StubServer.data().getJSONArray(key);
        for (int i = 0; i < n; i++) {
            JSONObject copy = (JSONObject) records.getJSONObject(0).clone();
            copy.put(field, prefix + i);
            records.add(copy);
        }
    }

    /** The first view of the type under root, depth first. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row of the list's data item at index, scrolled into view. */
    protected static View row(RecyclerView list, int index) {
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
            if (holder instanceof BaseViewHolder && holder.getItemViewType() != 273
                    && ((BaseViewHolder) holder).getDataPosition() == index) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + index);
    }

    /** The number of data rows of an XRecyclerView list. */
    protected static int count(RecyclerView list) {
        XRecyclerView x = (XRecyclerView) list;
        return x.getAdapter().getItemCount() - x.getHeaderViewsCount() - x.getFooterViewsCount();
    }

    /** The view of the screen's pager page, null until its fragment is shown. */
    protected static View page(Activity activity, int position) {
        TabPagerAdapter adapter = (TabPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        return adapter == null ? null : adapter.getFragments().get(position).getView();
    }

    /** The list of the screen's pager page. */
    protected static RecyclerView list(Activity activity, int position) {
        return page(activity, position).findViewById(R.id.xRecyclerView);
    }

    /** The tabs of the screen's tab strip. */
    protected static ViewGroup tabs(Activity activity) {
        return (ViewGroup) find(activity.getWindow().getDecorView(), PagerSlidingTabStrip.class).getChildAt(0);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
