package com.dramerio.redrawkeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.inputmethodservice.InputMethodService;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.dramerio.redrawkeyboard.inputmethod.RedrawKeyboardService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Android's part in the tests, as the device and the system would play it: the network, the input
 * method settings, starting the keyboard service for a field, and waiting for the app's
 * background work.
 */
public final class Host {

    private Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A Wi-Fi network, connected or not, beside a mobile one that is not; Robolectric's default
     * networks carry no type names.
     */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected ? State.CONNECTED : State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * The keyboard as the system lists it: installed always, enabled and chosen as the default
     * input method as given.
     */
    public static InputMethodInfo inputMethod(boolean enabled, boolean active) throws Exception {
        Intent intent = new Intent("android.view.InputMethod").setPackage(context().getPackageName());
        ResolveInfo service = context().getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA).get(0);
        InputMethodInfo info = new InputMethodInfo(context(), service);
        InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(info));
        shadowOf(imm).setEnabledInputMethodInfoList(enabled
                ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                active ? info.getId() : null);
        return info;
    }

    /**
     * The keyboard service as the system runs it for one field.
     */
    public static final class Keyboard {
        public final RedrawKeyboardService service;
        private final ServiceController<RedrawKeyboardService> mController;
        private final InputMethodService.InputMethodImpl mIme;
        private final View mField;

        private Keyboard(View field) {
            mField = field;
            mController = Robolectric.buildService(RedrawKeyboardService.class).create();
            service = mController.get();
            mIme = (InputMethodService.InputMethodImpl) service.onCreateInputMethodInterface();
            // As attachToken does, without the display area that Robolectric's window context lacks.
            IBinder token = new Binder();
            ReflectionHelpers.setField(service, "mToken", token);
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(service, "mWindow"), "setToken",
                    ReflectionHelpers.ClassParameter.from(IBinder.class, token));
        }

        /**
         * Binds the field's input connection and shows the input view, as when the field asks for
         * the soft input.
         */
        public Keyboard show() {
            EditorInfo info = new EditorInfo();
            InputConnection connection = mField.onCreateInputConnection(info);
            mIme.bindInput(new InputBinding(connection, null, 0, 0));
            mIme.startInput(connection, info);
            mIme.showSoftInput(0, null);
            idle();
            return this;
        }

        public void hide() {
            mIme.hideSoftInput(0, null);
            idle();
        }

        public void destroy() {
            mController.destroy();
        }

        /**
         * The input view, the FrameLayout that the keyboard and the app's screens share.
         */
        public ViewGroup inputView() {
            KeyboardSwitcher switcher = ReflectionHelpers.getField(service, "mKeyboardSwitcher");
            return (ViewGroup) switcher.getMainKeyboardView().getParent();
        }

        /**
         * The stand-in keyboard: its top bar, then its keys.
         */
        public ViewGroup keys() {
            return (ViewGroup) inputView().getChildAt(0);
        }

        public <T extends View> T screen(Class<T> type) {
            for (int i = 0; i < inputView().getChildCount(); i++) {
                if (type.isInstance(inputView().getChildAt(i))) {
                    return type.cast(inputView().getChildAt(i));
                }
            }
            throw new AssertionError("no " + type.getSimpleName());
        }

        /**
         * Opens the arc popup with the top bar's first button and returns the popup's content.
         */
        public View openArcPopup() {
            ((ViewGroup) keys().getChildAt(0)).getChildAt(0).performClick();
            idle();
            PopupWindow popup = shadowOf(RedrawApplication.getInstance()).getLatestPopupWindow();
            if (!popup.isShowing()) {
                throw new AssertionError("the arc popup is not showing");
            }
            return popup.getContentView();
        }
    }

    /**
     * The page of the tabbed section on screen that is of the given type.
     */
    public static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The list's row at the position, scrolled into view and laid out.
     */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The keyboard service started and shown for a field, as the system does when the field asks
     * for the soft input.
     */
    public static Keyboard showKeyboard(View field) {
        return new Keyboard(field).show();
    }

    /**
     * Delivers a pending broadcast to the receiver that the manifest declares for it, as Android
     * does; Robolectric hands explicit broadcasts to registered receivers alone.
     */
    public static void deliver(PendingIntent pendingIntent) throws Exception {
        Intent intent = shadowOf(pendingIntent).getSavedIntent();
        ActivityInfo receiver = context().getPackageManager().getReceiverInfo(intent.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(receiver.name).newInstance()).onReceive(context(), intent);
    }

    /**
     * Runs the main thread's due work, letting 50 ms of the app's clock pass for its delays and
     * animations.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The view on screen, in the activity's window or any other, that shows the text.
     */
    public static View findText(String text) {
        idle();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArrayList<View> found = new ArrayList<>();
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /**
     * Runs the main thread until the condition holds, for the app's network and background tasks.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
