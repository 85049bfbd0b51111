package com.peldevo.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevo.stub.StubServer;
import com.peldevo.tv.activity.DetailActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.base.App;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stand-in server around each test, and the user's moves on the app's screens. */
public final class Driver {
    private Driver() {
    }

    /**
     * Each test starts with no section list in memory, home on its first page and the stand-in server
     * up; the server stops after it and the section list is forgotten.
     */
    public static final class Served extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() throws Throwable {
            SectionManager.reset();
            App.homePageIndex = 0;
            server = Host.serve();
        }

        @Override
        protected void after() {
            server.stop();
            SectionManager.reset();
        }

        /** The item the server stored last. */
        public JSONObject lastItem() {
            synchronized (server) {
                return server.data.optJSONArray("items").optJSONObject(server.data.optJSONArray("items").length() - 1);
            }
        }

        /** The server's section with the id (null if none). */
        public JSONObject section(String id) {
            synchronized (server) {
                JSONArray sections = server.data.optJSONArray("sections");
                for (int i = 0; i < sections.length(); i++) {
                    if (id.equals(sections.optJSONObject(i).optString("id"))) {
                        return sections.optJSONObject(i);
                    }
                }
                return null;
            }
        }
    }

    /** Starts the app as a launcher does and follows it to home. */
    public static HomeActivity home() throws Exception {
        Host.launch();
        return Host.follow(HomeActivity.class);
    }

    /** Host.follow, keeping the activity's controller to run its lifecycle on. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) throws Exception {
        final Intent[] started = {null};
        Host.until(() -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(type.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Hands a finished activity's result to the one that started it. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The TextView under the view whose text is the text. */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView under the view that contains the text. */
    public static View containing(View view, String text) {
        View found = view instanceof TextView && ((TextView) view).getText().toString().contains(text) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = containing(((ViewGroup) view).getChildAt(i), text);
        }
        return view.getVisibility() == View.VISIBLE ? found : null;
    }

    /** Taps the tile or box that shows the text. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Taps the box that shows the text and returns the article screen it opens. */
    public static DetailActivity detail(Activity page, String text) throws Exception {
        View box = containing(page.getWindow().getDecorView(), text);
        while (!box.hasOnClickListeners()) {
            box = (View) box.getParent();
        }
        box.performClick();
        return Host.follow(DetailActivity.class);
    }

    /** Taps the list's row at the position and lets the app act on it. */
    public static void click(ListView list, int position) throws Exception {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        Host.until(() -> true);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast ("" if none). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() != null ? Host.texts(toast.getView()).replace(" | ", "") : ShadowToast.getTextOfLatestToast();
    }

    /** The html of the article page the detail shows now ("" while it loads). */
    public static String article(DetailActivity detail) {
        View view = ((com.peldevo.widgets.PagedView) detail.findViewById(R.id.pagedView)).getCurrentView();
        while (view instanceof ViewGroup && !(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view == null || shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
    }

    public static Section section(String id, SectionType type) {
        Section section = new Section();
        section.setId(id);
        section.setSectionType(type);
        return section;
    }
}
