package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.taxi.activities.LoadActivity;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import java.time.Duration;

/** The app's screens as the app opens them: LoadActivity, the activity it starts, the fragment stack. */
public final class Screens {

    private Screens() {
    }

    /** Runs LoadActivity from the given intent (the launcher's when null) through its splash time. */
    public static LoadActivity load(Intent intent) {
        if (intent == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, intent).setup().get();
        idle(6000);
        return load;
    }

    /** The activity that the given one started last, started from its intent. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            idle(1000);
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The program from its launcher up to PublishActivity with its home page. */
    public static PublishActivity publish() {
        try {
            StandIn.server().trustSelf();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        bindCoreService();
        PublishActivity publish = (PublishActivity) next(load(null));
        // the home page has located the passenger and resolved the pickup address (and its city)
        StandIn.await(10000, () -> !com.mivalio.biz.taxi.common.TaxiCityConfigManager.getInstance().getCurrentCity().isEmpty());
        return publish;
    }

    /** The fragment on top of PublishActivity's stack. */
    public static KDBasePublishFragment top(PublishActivity activity) {
        return activity.getFragmentStackManager().getTopFragment();
    }

    /**
     * Taps the view as a finger does: fails unless it is shown, enabled, has a width and a height,
     * lies inside the window and, where it is a text or holds texts, shows a word (else an image);
     * then touches its centre through its window and fails unless that touch runs its own click.
     */
    public static void tap(android.view.View view) {
        idle(50); // the screen is drawn before a finger reaches it
        seen(view);
        if (!view.isEnabled()) throw new AssertionError(name(view) + " is not enabled");
        if (!touch(view, view)) throw untouched(view);
    }

    /** Touches the view's centre through its window as tap does, without tap's checks; whether that ran its click. */
    public static boolean touched(android.view.View view) {
        idle(50);
        return touch(view, view);
    }

    /** Touches the view through its window at the point (x, y) of the view, as tap does at its centre; fails unless that runs its click. */
    public static void tapAt(android.view.View view, float x, float y) {
        idle(50);
        if (!touch(view, view, x, y)) throw untouched(view);
    }

    private static boolean touch(android.view.View target, android.view.View clicked) {
        return touch(target, clicked, target.getWidth() / 2f, target.getHeight() / 2f);
    }

    /**
     * A touch (down, then up) at the point (dx, dy) of target, sent through its window (the activity's or the
     * dialog's decor view); whether it ran the click of clicked.
     */
    private static boolean touch(android.view.View target, android.view.View clicked, float dx, float dy) {
        boolean[] ran = {false};
        android.view.View.AccessibilityDelegate before = clicked.getAccessibilityDelegate();
        clicked.setAccessibilityDelegate(new android.view.View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(android.view.View host, int type) {
                if (type == android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED) ran[0] = true;
                if (before != null) before.sendAccessibilityEvent(host, type);
                else super.sendAccessibilityEvent(host, type);
            }
        });
        try {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            float x = at[0] + dx;
            float y = at[1] + dy;
            android.view.View window = target.getRootView();
            if (x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
                throw new AssertionError(name(target) + "'s touch point lies outside its window");
            }
            long t = android.os.SystemClock.uptimeMillis();
            android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
            android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
            window.dispatchTouchEvent(down);
            window.dispatchTouchEvent(up);
            down.recycle();
            up.recycle();
            idle(android.view.ViewConfiguration.getPressedStateDuration() + 50); // the click that the touch posts (a list, after its pressed state)
        } finally {
            clicked.setAccessibilityDelegate(before);
        }
        return ran[0];
    }

    private static AssertionError untouched(android.view.View target) {
        return new AssertionError("a touch on " + name(target) + " does not run its click; it reaches " + top(target.getRootView(), target));
    }

    /** The topmost clickable view over the centre of target, which takes its touch (for the failure message). */
    private static String top(android.view.View view, android.view.View target) {
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        int x = at[0] + target.getWidth() / 2, y = at[1] + target.getHeight() / 2;
        view.getLocationOnScreen(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                String inner = top(g.getChildAt(i), target);
                if (inner != null) return inner;
            }
        }
        return view.isClickable() ? name(view) : null;
    }

    /**
     * Fails unless a user can see the view: shown, sized, inside the window, with a word or an image,
     * and each text in it at least as wide as its longest run of Latin letters or digits and as each of
     * its characters, so that none is cut (a wheel: each of its items whole).
     */
    public static void seen(android.view.View view) {
        if (view == null) throw new AssertionError("no view to tap");
        if (!view.isShown()) throw new AssertionError(name(view) + " is not shown");
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name(view) + " is " + view.getWidth() + "x" + view.getHeight());
        }
        android.graphics.Rect r = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(r) || r.isEmpty()) throw new AssertionError(name(view) + " lies outside the window");
        if (view instanceof com.base.components.widget.wheel.WheelView) {
            wheel((com.base.components.widget.wheel.WheelView) view);
            return;
        }
        java.util.List<android.widget.TextView> texts = new java.util.ArrayList<>();
        collectTexts(view, texts);
        boolean word = false;
        for (android.widget.TextView t : texts) {
            if (t.getText().toString().trim().length() > 0) {
                word = true;
                whole(t);
            } else if (t.getHint() != null && t.getHint().length() > 0
                    || java.util.Arrays.stream(t.getCompoundDrawables()).anyMatch(d -> d != null)) {
                word = true; // its hint, or the image beside its empty text
            }
        }
        if (!texts.isEmpty() && !word) throw new AssertionError(name(view) + " shows no word");
        if (texts.isEmpty() && !shows(view)) throw new AssertionError(name(view) + " shows neither a word nor an image");
    }

    /** A title as a user reads it beside a label of its bar: seen, its whole text on its line, clear of the label. */
    public static void seenBeside(android.widget.TextView title, android.view.View label) {
        seen(title);
        float need = title.getPaint().measureText(title.getText().toString());
        if (title.getWidth() - title.getTotalPaddingLeft() - title.getTotalPaddingRight() < Math.floor(need)) {
            throw new AssertionError(name(title) + " \"" + title.getText() + "\" is cut: " + title.getWidth() + " px for " + need + " px");
        }
        android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
        title.getGlobalVisibleRect(a);
        if (label.getGlobalVisibleRect(b) && android.graphics.Rect.intersects(a, b)) {
            throw new AssertionError(name(title) + " runs into " + name(label));
        }
    }

    /**
     * The text of the view of the id under root as a user reads it: once it is shown and its text matches the
     * pattern (5 s at most), seen whole (seen); fails when it does not match. Returns the text.
     */
    public static String read(android.view.View root, int id, String shows) {
        StandIn.await(5000, () -> {
            android.view.View v = root.findViewById(id);
            return v != null && v.isShown() && ((android.widget.TextView) v).getText().toString().matches(shows);
        });
        android.widget.TextView text = root.findViewById(id);
        seen(text);
        if (!text.getText().toString().matches(shows)) throw new AssertionError(text.getText() + " shown");
        return text.getText().toString();
    }

    private static final java.util.regex.Pattern RUN = java.util.regex.Pattern.compile("[A-Za-z0-9]+(?:\\.[0-9]+)?");

    /** Fails when the text is narrower than its longest run of Latin letters or digits, or than one of its characters. */
    private static void whole(android.widget.TextView t) {
        String text = t.getText().toString();
        android.text.TextPaint paint = t.getPaint();
        int width = t.getWidth() - t.getCompoundPaddingLeft() - t.getCompoundPaddingRight();
        String widest = "";
        float need = 0;
        java.util.regex.Matcher m = RUN.matcher(text);
        while (m.find()) {
            float w = paint.measureText(m.group());
            if (w > need) {
                need = w;
                widest = m.group();
            }
        }
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            String c = text.substring(i, text.offsetByCodePoints(i, 1));
            float w = paint.measureText(c);
            if (w > need) {
                need = w;
                widest = c;
            }
        }
        if (width < Math.floor(need)) {
            throw new AssertionError(name(t) + " \"" + text + "\" is cut: " + width + " px for \"" + widest + "\" (" + need + " px)");
        }
    }

    /** Fails when the wheel has no item, or an item, drawn on one line at the wheel's text size, is wider than the wheel. */
    private static void wheel(com.base.components.widget.wheel.WheelView wheel) {
        com.base.components.widget.wheel.WheelAdapter items = items(wheel);
        if (items == null || items.getItemsCount() == 0) throw new AssertionError(name(wheel) + " shows no word");
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG | android.graphics.Paint.FAKE_BOLD_TEXT_FLAG);
        paint.setTextSize(wheel.textSize);
        int width = wheel.getWidth() - wheel.getPaddingLeft() - wheel.getPaddingRight();
        for (int i = 0; i < items.getItemsCount(); i++) {
            float need = paint.measureText(items.getItem(i));
            if (width < Math.floor(need)) {
                throw new AssertionError(name(wheel) + " \"" + items.getItem(i) + "\" is cut: " + width + " px for " + need + " px");
            }
        }
    }

    /**
     * Opens the travel records as the menu's row and its push do (over the page shown, unless they show), picks the tab of
     * the given name and waits for its list (the shown one of the id) to hold the given rows besides a
     * header, the page's footer and the list's own; returns the list.
     */
    public static android.widget.ListView records(PublishActivity activity, int tabName, int listId, int rows) {
        com.mivalio.ui.base.fragment.FragmentIntent intent = new com.mivalio.ui.base.fragment.FragmentIntent(
                com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment.class);
        intent.addFlag(33554432);
        KDBasePublishFragment tabs = top(activity) instanceof com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment
                ? top(activity) : Publish.start(activity, intent);
        tap(recordsTab(tabs.getView(), tabName));
        android.widget.ListView[] list = new android.widget.ListView[1];
        if (!StandIn.await(5000, () -> (list[0] = shownList(tabs.getView(), listId)) != null
                && list[0].getAdapter().getCount() >= rows + 3)) {
            throw new AssertionError("fewer than " + rows + " records under " + activity.getString(tabName));
        }
        return list[0];
    }

    /** The travel records' tab button of the name. */
    public static android.view.View recordsTab(android.view.View records, int name) {
        android.view.ViewGroup buttons = records.findViewById(com.selnoren.taxi.passenger.R.id.fm_tr_tab_radiogroup);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (records.getContext().getString(name).contentEquals(((android.widget.TextView) buttons.getChildAt(i)).getText())) return buttons.getChildAt(i);
        }
        throw new AssertionError("no tab " + records.getContext().getString(name));
    }

    /** The list of the id under the view that shows, once it has an adapter. */
    private static android.widget.ListView shownList(android.view.View view, int id) {
        if (view.getId() == id && view.isShown() && ((android.widget.ListView) view).getAdapter() != null) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView l = shownList(((android.view.ViewGroup) view).getChildAt(i), id);
                if (l != null) return l;
            }
        }
        return null;
    }

    /** The items of the wheel (its adapter, which WheelView keeps to itself). */
    public static com.base.components.widget.wheel.WheelAdapter items(com.base.components.widget.wheel.WheelView wheel) {
        try {
            java.lang.reflect.Field adapter = com.base.components.widget.wheel.WheelView.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            return (com.base.components.widget.wheel.WheelAdapter) adapter.get(wheel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collectTexts(android.view.View view, java.util.List<android.widget.TextView> texts) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) return;
        if (view instanceof android.widget.TextView) texts.add((android.widget.TextView) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), texts);
        }
    }

    private static boolean shows(android.view.View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) return false;
        if (view.getBackground() != null) return true;
        if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null) return true;
        if (view instanceof android.widget.RatingBar && ((android.widget.RatingBar) view).getProgressDrawable() != null) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i))) return true;
        }
        return false;
    }

    private static String name(android.view.View view) {
        String id;
        try {
            id = view.getId() == android.view.View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id);
    }

    /** WeChat installed on the device, at an open-SDK level that takes shares (the WeChat stand-in answers only then). */
    public static void installWeChat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new android.os.Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 553779201);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Runs the main looper's clock on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        startedServices();
    }

    private static org.robolectric.android.controller.ServiceController<com.mivalio.bridge.tcp.CoreService> coreService;
    private static int starts;

    /**
     * Lets the app's binding of its TCP service reach the service, which Robolectric does not do by
     * itself; the service is created when the app has started it (see startedServices).
     */
    public static void bindCoreService() {
        coreService = Robolectric.buildService(com.mivalio.bridge.tcp.CoreService.class);
        starts = 0;
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName("com.selnoren.taxi.passenger", "com.mivalio.bridge.tcp.CoreService"),
                coreService.get().onBind(new Intent()));
    }

    /**
     * Hands each start of the TCP service that the app made to the service with its intent, as the system
     * does on startService: created on the first; the host's idling (idle, StandIn.await) calls it.
     */
    public static void startedServices() {
        for (Intent started; coreService != null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && started.getComponent().getClassName().equals(com.mivalio.bridge.tcp.CoreService.class.getName())) {
                if (starts++ == 0) coreService.create();
                coreService.withIntent(started).startCommand(0, starts);
            }
        }
    }

    /**
     * Logs in from the home page's order button as a guest does: the number, the code the
     * stand-in issued, and a nickname; back on the home page.
     */
    public static void login(PublishActivity publish, String mob) {
        KDBasePublishFragment login = tapUntil(publish, com.selnoren.taxi.passenger.R.id.publishTimelyBtn,
                com.mivalio.ui.taxi.fragments.LoginFragment.class);
        ((android.widget.EditText) login.findViewById(com.selnoren.taxi.passenger.R.id.edittext_mobile_number)).setText(mob);
        tap(login.findViewById(com.selnoren.taxi.passenger.R.id.resend_verify_code));
        if (!StandIn.await(10000, () -> StandIn.server().lastCode(mob) != null)) throw new AssertionError("no code");
        idle(500);
        ((android.widget.EditText) login.findViewById(com.selnoren.taxi.passenger.R.id.regist_v1_verify)).setText(StandIn.server().lastCode(mob));
        tap(login.findViewById(com.selnoren.taxi.passenger.R.id.regist_v1_next));
        if (!StandIn.await(10000, () -> top(publish) != login)) throw new AssertionError("not logged in");
        KDBasePublishFragment nick = top(publish);
        ((android.widget.EditText) nick.findViewById(com.selnoren.taxi.passenger.R.id.nickname_edittext)).setText("Lin");
        tap(nick.findViewById(com.selnoren.taxi.passenger.R.id.setnickname_confirm));
        if (!StandIn.await(10000, () -> top(publish) != nick)) throw new AssertionError("no nickname");
    }

    /**
     * Taps a view of the top screen until the given screen opens, as a passenger taps again after
     * the "locating" hint; fails after 10 s.
     */
    public static <F extends KDBasePublishFragment> F tapUntil(PublishActivity publish, int viewId, Class<F> screen) {
        KDBasePublishFragment from = top(publish);
        if (!StandIn.await(10000, () -> {
            if (top(publish) == from) tap(from.findViewById(viewId));
            idle(300);
            return screen.isInstance(top(publish));
        })) throw new AssertionError(screen.getSimpleName() + " not opened; top " + top(publish)
                + ", last hint " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        return screen.cast(top(publish));
    }

    /** Clicks the first row of a list once it has rows (10 s at most). */
    public static void pickFirst(KDBasePublishFragment screen, int listId) {
        if (!StandIn.await(10000, () -> {
            android.widget.ListView list = screen.getView().findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
        })) throw new AssertionError("no rows in the list of " + screen);
        android.widget.ListView list = screen.getView().findViewById(listId);
        tapRow(list, list.getHeaderViewsCount());
        idle(500);
    }

    /**
     * Taps a row of the list (or a cell of the grid) as a finger does: the list and the row must be seen (the list
     * scrolls to a row that it has not laid out), and a touch on the row must click it.
     */
    public static void tapRow(android.widget.AbsListView list, int position) {
        idle(100);
        seen(list);
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            idle(100);
        }
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        seen(row);
        // the list may lay its rows out anew on the touch, so its click on the row is watched at the list
        android.widget.AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
        boolean[] clicked = {false};
        if (listener != null) {
            list.setOnItemClickListener((parent, v, at, id) -> {
                clicked[0] |= at == position;
                listener.onItemClick(parent, v, at, id);
            });
        }
        try {
            if (!touch(row, row) && !clicked[0]) throw untouched(row);
        } finally {
            list.setOnItemClickListener(listener);
        }
    }

    /** From the home page: the destination by POI search, the confirmation page, the order sent. */
    public static KDBasePublishFragment sendOrderTo(PublishActivity publish, String keyword) {
        KDBasePublishFragment destination = tapUntil(publish, com.selnoren.taxi.passenger.R.id.publishTimelyBtn,
                com.mivalio.ui.taxi.fragments.destination.TaxiOrderDestinationFragment.class);
        ((android.widget.EditText) destination.getView().findViewById(com.selnoren.taxi.passenger.R.id.destination_edittext)).setText(keyword);
        pickFirst(destination, com.selnoren.taxi.passenger.R.id.search_destination_listview);
        if (!(top(publish) instanceof com.mivalio.ui.taxi.fragments.confirmation.TaxiTimelyOrderConfirmationFragment)) {
            throw new AssertionError("no confirmation page; top " + top(publish));
        }
        tap(top(publish).getView().findViewById(com.selnoren.taxi.passenger.R.id.confirm_button));
        if (!StandIn.await(10000, () -> top(publish) instanceof com.mivalio.ui.taxi.fragments.WaitForOrdeAcceptedFragment)) {
            throw new AssertionError("order not sent; top " + top(publish));
        }
        return top(publish);
    }
}
