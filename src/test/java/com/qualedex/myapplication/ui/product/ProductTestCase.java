package com.qualedex.myapplication.ui.product;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualedex.component.widget.adapter.HeaderFooterRecyclerAdapter;
import com.qualedex.myapplication.AppTestCase;
import com.qualedex.myapplication.K3Application;
import com.qualedex.myapplication.model.Product;
import com.qualedex.myapplication.model.User;
import com.qualedex.stubs.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the product and search tests: views found by their text, the products a list
 * holds, the signed-in seller, and what the test server has stored.
 */
public abstract class ProductTestCase extends AppTestCase {

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text: a list row through its list, else the nearest clickable view. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
        idle();
    }

    /** The content of the popup window shown last (filter drop-downs and panel). */
    protected static View popup() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The products an XRecyclerView lists (its adapter wraps the app's adapter). */
    @SuppressWarnings("unchecked")
    protected static List<Product> products(RecyclerView list) {
        return ((HeaderFooterRecyclerAdapter<Product>) field(list.getAdapter(), "adapter")).getData();
    }

    /** Taps the row of the index-th product (the list's refresh header is row 0). */
    protected static void clickProduct(RecyclerView list, int index) {
        list.findViewHolderForAdapterPosition(index + 1).itemView.performClick();
        idle();
    }

    /** Signs in the seed seller seller01 (user 1), as the login screen leaves it. */
    protected static void signIn() {
        User user = new User();
        user.setUser_id("1");
        user.setUsername("seller01");
        K3Application.getInstance().getUserManager().setUser(user);
    }

    /** A record list or map the test server keeps (complaints, orders, imageUpdates, ...). */
    @SuppressWarnings("unchecked")
    protected static <T> T stored(String name) {
        return (T) field(field(null, "backend"), name);
    }

    /** A product as the test server's seed data holds it. */
    protected static JSONObject seedProduct(String id) {
        for (Object p : ((JSONObject) stored("data")).getJSONArray("products")) {
            if (id.equals(((JSONObject) p).getString("id"))) {
                return (JSONObject) p;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) {
        try {
            Class<?> c = owner == null ? StubServer.class : owner.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
