/*
 * A test harness that runs the app under Robolectric and provides helpers that other tests reuse.
 * start walks up to six screens: it settles each for 20 app seconds, prints and saves it, and
 * launches the next started activity. When a screen starts nothing, it first presses a dialog's
 * only button. startBehindLicenceCheck repeats the startup thread's engine activation, with a
 * handler that reacts to the progress messages. launch binds the manifest's services once the
 * engine is alive, so the new screen can reach them. settle and settleUntil advance the main
 * looper while real time passes, so both posted work and background threads make progress.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.PrileRenVoiceCommander;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.system.DeviceID;
import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host, Robolectric: launches the manifest's launcher activity (or, with
 * -Dstart=top, lays out the storage, activates the engine as MainActivity's startup thread does and
 * starts TopActivity), runs the main looper until the screen settles, follows the activities the
 * app starts, prints what shows and saves a PNG of each screen under target/start/.
 * Run: mvn test -Dtest=AppStart [-Dstart=top]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The local server starts first, so the app's first requests find it.
        StandInServer.startForApp();
        // the CCTV stream proxy is a fixed address in the code: runs point it at the stand-in on this machine
        TurnInfoFactory.CCTV_STREAM_PROXY = "127.0.0.1:8080";
        Activity activity;
        // -Dstart=top skips the launcher activity and its checks and begins at TopActivity.
        if ("top".equals(System.getProperty("start"))) {
            activity = startBehindLicenceCheck();
        } else {
            layOutStorage();
            // The launch intent comes from the manifest's launcher entry, the same one a home
            // screen uses.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            activity = launch(launch);
        }
        // At most six screens are followed. The loop stops early when a screen starts nothing or
        // starts an intent with no component.
        for (int step = 0; step < 6 && activity != null; step++) {
            settle(20);
            show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The lone dialog button is pressed only when nothing was started. Two more app
            // seconds then let an activity started by the press appear.
            if (next == null && pressOnlyButton()) {
                settle(2);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // launch reads the component's class name, so an implicit intent, which has no
            // component, ends the walk instead.
            activity = next == null || next.getComponent() == null ? null : launch(next);
        }
    }

    /**
     * The host's part of binding: each service the manifest declares is created and hands its binder
     * to bindService, as a device's system does. Only the map screen binds them, once the engine is up.
     */
    @SuppressWarnings("unchecked")
    public static void hostServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The manifest must declare at least one service: with none, the services array is null
        // and the loop cannot iterate.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(app, info.name);
            // Each service is created once and onBind is called here. The binder it returns is
            // what every later bindService for that intent receives.
            Service service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
        }
    }

    /** Lays out the storage as MainActivity checks it, activates the engine as its startup thread does, starts TopActivity. */
    public static Activity startBehindLicenceCheck() throws Exception {
        // Set again here because tests such as CANDAOTest enter through this method, not through
        // start.
        TurnInfoFactory.CCTV_STREAM_PROXY = "127.0.0.1:8080";
        layOutStorage();
        final String path = CommonVariable.getInstance().getLUXGENFolderPath();
        // The handler belongs to the main looper, so its engine setup runs only when that looper
        // is run.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                // the startup steps of MainActivity's progress handler: the voice engine at 50 %, the keyword engine at 75 %
                if (msg.what == 200 && msg.arg1 == 50) {
                    PrileRenVoiceCommander.getInstance().initEngine(RuntimeEnvironment.getApplication(), path);
                } else if (msg.what == 200 && msg.arg1 == 75) {
                    KeyWordSearchEngine.init(path);
                }
            }
        };
        // The handler is passed to activatePolnav, so progress messages with what 200 and arg1 50
        // or 75 reach the branches above.
        SDKAgent.activatePolnav(RuntimeEnvironment.getApplication(),
                CommonVariable.getInstance().getLUXGENFolderPath(), handler,
                DeviceID.getUUID(), DeviceID.getUUIDType());
        return launch(new Intent(RuntimeEnvironment.getApplication(), TopActivity.class));
    }

    /** CARBON/Map/Taiwan (where the app looks: the path is fixed on first use, while the host gives each test its own folder) with a sparse file larger than the 450 MB the code asks for. */
    public static void layOutStorage() throws Exception {
        File taiwan = new File(CommonVariable.getInstance().getLUXGENFolderPath(), "Map/Taiwan");
        taiwan.mkdirs();
        try (RandomAccessFile map = new RandomAccessFile(new File(taiwan, "map.dat"), "rw")) {
            // 480 × 1024 × 1024 = 503316480 bytes. setLength extends the file without writing any
            // data, so this step is quick.
            map.setLength(480L * 1024 * 1024);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        // The intent must name a component, and its class is loaded by name and must be an
        // Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("START " + cls.getSimpleName());
        // Services are registered only once the engine is alive. Before that, a bindService from
        // the app gets nothing from Robolectric.
        if (SDKAgent.isPolSDKAlive()) {
            hostServices();
        }
        // setup() drives the activity through create, start, post-create, resume and visible
        // before returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper for the given seconds of the app's time, letting background threads work. */
    public static void settle(int seconds) throws InterruptedException {
        // Each app second is ten steps of 100 ms. The 5 ms real sleep in every step gives other
        // threads time to run, so settle(20) is 200 steps and about a second of real sleep.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Runs the main looper, as settle does, until the condition holds or the seconds of real time pass; returns whether it holds. */
    public static boolean settleUntil(int seconds, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Unlike settle, the limit here is real time. Each round advances the app clock 100 ms and
        // sleeps 10 ms, and the condition is checked before every round and once more at the end.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** The host's network comes or goes: the active network changes and the system sends its connectivity broadcast. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how ConnectivityManager reports being offline.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle runs the receivers the broadcast queued on the main looper, so they have handled it
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        // A finishing activity is still printed, marked as finishing.
        System.out.println("SHOWS " + name + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
        save(activity.getWindow().getDecorView(), name);
        // Only the most recent dialog is reported, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            CharSequence title = shadowOf(dialog).getTitle();
            System.out.println("  dialog: " + (title == null ? "" : title) + " " + texts(dialog.getWindow().getDecorView()));
            save(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    /** A dialog that shows a single button (an acknowledgement) is answered as a user answers it. */
    static boolean pressOnlyButton() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only AlertDialog has getButton, so any other dialog is left alone.
        if (!(dialog instanceof android.app.AlertDialog) || !dialog.isShowing()) {
            return false;
        }
        List<android.widget.Button> shown = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            android.widget.Button button = ((android.app.AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        // Two or three visible buttons are a real choice, and none leaves nothing to press; in
        // both cases nothing is pressed.
        if (shown.size() != 1) {
            return false;
        }
        System.out.println("PRESS " + shown.get(0).getText());
        shown.get(0).performClick();
        return true;
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped. The list is in depth-first order, with each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static void save(View view, String name) throws Exception {
        // A view that is not laid out has zero size, and createBitmap throws
        // IllegalArgumentException for a zero width or height.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing produces pixels because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        dir.mkdirs();
        // The same name overwrites the earlier PNG, so a screen shown twice keeps only its last
        // image.
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png.getPath());
    }
}
