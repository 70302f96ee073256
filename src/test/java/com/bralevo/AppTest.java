/*
 * Robolectric tests that run the app against the Backend server Host starts for each test. A test
 * first edits Backend.settings to pick the replies, launches SplashActivity or another screen,
 * then follows started activities with Host.next and checks intents, dialogs, toasts and stored
 * user data. Backend.codes gives the verification code last issued to an account.
 */
package com.bralevo;

import static android.content.pm.PackageManager.*;
import static backend.Backend.codes;
import static backend.Backend.settings;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.baidu.android.pushservice.PushManager;
import com.bralevo.activity.*;
import com.bralevo.data.cache.UserDataCache;
import com.ntsshop.gouyouhui.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String USER = "13800000000";
    /**
     * Host.before restarts Backend, whose start clears and reloads settings from the file, so
     * settings changes do not carry into the next test.
     */
    @Rule
    public final Host host = new Host();

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * The view handed to setContentView, such as GuideActivity's button or WebViewActivity's
     * WebView.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Answers the latest permission request. */
    private static void answer(Activity activity, int result) {
        // Robolectric records a permission request as an activity started for result whose extra
        // lists the requested names.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        int[] results = new int[request.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES).length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent(request).putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private static AlertDialog prompt(String setting) throws InterruptedException {
        // Waits until the newest dialog shows the message stored under the given setting; running
        // out of time fails the test.
        assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && settings.getProperty(setting)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void launchStartsPushAndServiceAndRoutesGuideThenLoginThenHome() throws Exception {
        // Backend answers getpush for this package with this id.
        settings.setProperty("push.com.ntsshop.gouyouhui", "push-app-test");
        Host.allowAll();
        launch();
        Activity guide = Host.next();
        assertEquals("push-app-test", PushManager.apiKey);
        assertEquals(MainService.class.getName(), shadowOf(guide).getNextStartedService().getComponent().getClassName());
        content(guide).performClick();
        assertEquals(LoginActivity.class, Host.next().getClass());
        // The guide was seen, so a new launch skips it but still needs a login.
        launch();
        assertEquals(LoginActivity.class, Host.next().getClass());
        // A saved account makes the next launch go straight to MainActivity.
        UserDataCache.getSingle().setAccount("13900000000");
        launch();
        assertEquals(MainActivity.class, Host.next().getClass());
    }

    @Test
    public void keptAdShowsOnNextLaunchAndOpensItsLink() throws Exception {
        Host.allowAll();
        launch();
        assertTrue(Host.idleUntil(() -> !UserDataCache.getSingle().getAdImageUrl().isEmpty()));
        ImageView welcome = launch().findViewById(R.id.iv_welcome);
        // On the next launch the welcome image must no longer come from the default drawable.
        assertTrue(Host.idleUntil(() -> shadowOf(welcome.getDrawable()).getCreatedFromResId() != R.drawable.welcome_android));
        welcome.performClick();
        assertEquals(settings.getProperty("adsimg_url"), shadowOf((WebView) content(Host.next())).getLastLoadedUrl());
        UserDataCache.getSingle().setAdImageUrl(settings.getProperty("adsimg"));
        launch().findViewById(R.id.iv_welcome).performClick();
    }

    @Test
    public void forcedClientVersionIsKeptAndCannotBeDismissed() throws Exception {
        settings.setProperty("version", "2");
        settings.setProperty("forced", "1");
        Host.allowAll();
        launch();
        AlertDialog dialog = prompt("version.msg");
        // The prompt must have no cancel path, and the splash must open nothing within Host.next's
        // wait.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(Host.next());
    }

    @Test
    public void newerVersionPromptOpensItsUrlAndSplashGoesOn() throws Exception {
        // Backend offers an update only when this number is greater than the ver form field, so
        // the app must send a version below 2.
        settings.setProperty("updated.com.ntsshop.gouyouhui", "2");
        Host.allowAll();
        Activity splash = launch();
        prompt("updated.msg").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getProperty("updated.url"), shadowOf(splash).getNextStartedActivity().getDataString());
        assertEquals(GuideActivity.class, Host.next().getClass());
    }

    @Test
    public void phoneStatePermissionDecidesWhetherSplashGoesOn() throws Exception {
        // Without allowAll the splash has to ask for permissions itself.
        SplashActivity refused = launch();
        answer(refused, PERMISSION_DENIED);
        // A denial must bring the request up again with a toast naming READ_PHONE_STATE, and open
        // no screen.
        assertNotNull(shadowOf(refused).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        assertNull(Host.next());
        answer(launch(), PERMISSION_GRANTED);
        assertEquals(GuideActivity.class, Host.next().getClass());
    }

    @Test
    public void permissionsProxyAsksForTheNextAndGoesOnAfterCallPhone() throws Exception {
        SplashActivity splash = launch();
        // Reports READ_EXTERNAL_STORAGE granted by request code alone, with an empty names array.
        splash.onRequestPermissionsResult(SplashActivity.READ_EXTERNAL_STORAGE, new String[0], new int[]{PERMISSION_GRANTED});
        assertEquals(SplashActivity.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestCode);
        answer(splash, PERMISSION_DENIED);
        assertEquals(SplashActivity.CAMERA, shadowOf(splash).getLastRequestedPermission().requestCode);
        answer(splash, PERMISSION_GRANTED);
        answer(splash, PERMISSION_GRANTED);
        answer(splash, PERMISSION_GRANTED);
        assertEquals(GuideActivity.class, Host.next().getClass());
    }

    @Test
    public void unreachableServerStillRoutes() throws Exception {
        // With the proxy on port 1, requests cannot reach Backend; Host.before sets the port again
        // for the next test.
        System.setProperty("http.proxyPort", "1");
        Host.allowAll();
        launch();
        assertEquals(GuideActivity.class, Host.next().getClass());
    }

    @Test
    public void backDuringSplashOpensNothing() throws Exception {
        Host.allowAll();
        var splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until the splash has started its service, using peek so the record stays in place.
        assertTrue(Host.idleUntil(() -> shadowOf(splash.get()).peekNextStartedService() != null));
        splash.get().onBackPressed();
        splash.destroy();
        assertNull(Host.next());
    }

    private static TextView view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String toastAfterClick(Activity activity, int id) throws InterruptedException {
        // Clears earlier toasts so an old one cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The wait's outcome is ignored; no toast within it gives null.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String enterCode(Activity validate, String code) throws InterruptedException {
        view(validate, R.id.edit_validate).setText(code);
        return toastAfterClick(validate, R.id.button_sure);
    }

    @Test
    public void loginOnNewDeviceChecksAndResendsCodeThenGoesHome() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(login, R.id.edit_account).setText(USER);
        view(login, R.id.edit_password).setText("wrong");
        // Backend rejects the wrong password with errcode 1, and LoginActivity shows its message
        // as a toast.
        assertEquals("账号或密码错误", toastAfterClick(login, R.id.button_login));
        view(login, R.id.edit_password).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        Activity validate = Host.next();
        // type is the data's raw JSON text, so a numeric 0 arrives as the string "0".
        assertEquals("0", validate.getIntent().getStringExtra("type"));
        assertTrue(view(validate, R.id.err_lable).getText().toString().contains("验证码"));
        assertFalse(validate.findViewById(R.id.button_replaylisten).isClickable());
        // Backend sends neither of the first two messages, so they come from the screen's own
        // checks; the wrong six-digit code is refused by loginStep2.
        assertEquals("请输入验证码。", enterCode(validate, ""));
        assertEquals("请输入2-10位的验证码。", enterCode(validate, "1"));
        assertEquals("验证码错误", enterCode(validate, "000000"));
        String first = codes.get(USER);
        // Resending issues a new random code; the wait ends when it differs from the first.
        validate.findViewById(R.id.button_replaylisten).performClick();
        assertTrue(Host.idleUntil(() -> !first.equals(codes.get(USER))));
        // The resend reads the password saved in UserDataCache, so a wrong one must fail, shown as
        // a toast and in the error label.
        UserDataCache.getSingle().setPassword("wrong");
        assertEquals("账号或密码错误", toastAfterClick(validate, R.id.button_replaylisten));
        assertEquals("账号或密码错误", view(validate, R.id.err_lable).getText().toString());
        UserDataCache.getSingle().setPassword("123456");
        view(validate, R.id.edit_validate).setText(codes.get(USER));
        // The current code with the right password passes loginStep2, which marks the account
        // verified.
        validate.findViewById(R.id.button_sure).performClick();
        assertEquals(MainActivity.class, Host.next().getClass());
        assertEquals(USER, UserDataCache.getSingle().getAccount());
    }

    @Test
    public void backOpensLoginAsNewTask() throws Exception {
        Activity validate = Robolectric.buildActivity(ValidateActivity.class).setup().get();
        // Back must reopen login in a fresh task with exactly these two flags.
        validate.findViewById(R.id.button_back).performClick();
        Intent intent = shadowOf(validate).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }
}
