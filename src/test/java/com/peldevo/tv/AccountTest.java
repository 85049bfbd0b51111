/*
 * Robolectric tests of the account flows: home's login bar through the account screen to a
 * password login, the account panel's section toggles and logout, a Sina login through
 * OAuthActivity, and registration with an avatar and voice input. Activities are started or
 * followed through Host, and dialogs are answered through the positive helper. Each test checks
 * the results in three places: AuthUtils' saved user, the SectionManager store, and the served
 * server's users array and request log. The user helper reads the server's data under its lock, as
 * AccountRulesTest does.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.ui.RecognizerDialog;
import com.peldevo.tv.activity.CoverPageActivity;
import com.peldevo.tv.activity.HomeActivity;
import com.peldevo.tv.activity.LoginActivity;
import com.peldevo.tv.activity.OAuthActivity;
import com.peldevo.tv.activity.RegisterAccountActivity;
import com.peldevo.tv.activity.RegisterActivity;
import com.peldevo.tv.data.SectionManager;
import com.peldevo.tv.data.UserApi;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Issue 6 jobs 4-7: the account screen, logging in (password or Sina), registering. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule supplies served.server, whose users data and request log these tests read.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    private final Context app = RuntimeEnvironment.getApplication();

    /** The account screen as home's login bar opens it (UiHelper.startRegisterAccount). */
    private RegisterAccountActivity account() throws Exception {
        // Starts the account screen on its own, with no home screen beneath it.
        return (RegisterAccountActivity) Host.start(new Intent(app, RegisterAccountActivity.class));
    }

    /**
     * Confirms the latest dialog: waits until it is an AlertDialog, presses its positive button,
     * and makes one more Host.until call before returning.
     */
    private static void positive() throws Exception {
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.until(() -> true);
    }

    /**
     * Finds a user in the server's users array by username, or returns null; the returned entry is
     * the live object and is read after the lock is released.
     */
    private JSONObject user(String name) throws Exception {
        synchronized (served.server) {
            for (int i = 0; i < served.server.data.getJSONArray("users").length(); i++) {
                JSONObject u = served.server.data.getJSONArray("users").getJSONObject(i);
                if (u.optString("username").equals(name)) return u;
            }
        }
        return null;
    }

    @Test
    public void loginFromHomeMergesTheDeviceSectionsAndShowsTheAccount() throws Exception {
        HomeActivity home = Driver.home();
        // The login bar opens the account screen, whose text offers the direct-login options.
        home.findViewById(R.id.registrybar).performClick();
        RegisterAccountActivity account = Host.follow(RegisterAccountActivity.class);
        assertTrue(Host.texts(account.getWindow().getDecorView()).contains("使用以下帐号直接登录"));

        account.findViewById(R.id.register_enter_login).performClick();
        LoginActivity login = Host.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.enter_username)).setText("demo");
        ((EditText) login.findViewById(R.id.enter_password)).setText("demo123");
        login.findViewById(R.id.enter_ok).performClick();
        positive(); // the device's sections join the account
        // Confirming the merge lets the login finish.
        assertTrue(Host.until(login::isFinishing));

        // The demo account's user id is 1.
        assertEquals("1", AuthUtils.getUserId(app));
        SectionManager store = SectionManager.getInstance(app);
        // the account's reader (501) came down, the device's 102 went up
        assertTrue(store.containsSection("501", SectionType.XIANGUORSS) && store.containsSection("102", SectionType.NORMAL));
        // The device's section 102 now sits in demo's section list on the server.
        assertTrue(user("demo").getJSONArray("sections").toString().contains("\"102\""));
        // After login the favourites of section 5001 are requested; Host.until waits until the
        // request shows in the log.
        assertTrue(Host.until(() -> served.server.log.toString().contains("/i/favorites/getfavorites.json?key=YOUR_API_KEY&sectionid=5001")));

        // Back on the account screen, the account name and the logout button show, and the
        // screen's result carries section id 5001.
        Driver.back(login, account);
        String shown = Host.texts(account.getWindow().getDecorView());
        assertTrue(shown, shown.contains("小鲜") && shown.contains("退出登录"));
        assertEquals("5001", shadowOf(account).getResultIntent().getStringExtra("section_id"));
    }

    @Test
    public void accountPanelTogglesTheAccountSectionsAndLogsOutToTheCover() throws Exception {
        // Logs in through UserApi and saves the user, so the panel opens already logged in.
        AuthUtils.saveUser(UserApi.login("demo", "demo123", app), app);
        RegisterAccountActivity account = account();
        SectionManager store = SectionManager.getInstance(app);
        ListView list = (ListView) account.findViewById(R.id.sections);
        // Row 0 toggles the PELDEVO section and row 1 the XIANGUORSS section, both with id 5001;
        // the first taps add both.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertTrue(store.containsSection("5001", SectionType.PELDEVO) && store.containsSection("5001", SectionType.XIANGUORSS));
        list.performItemClick(null, 0, 0);
        assertFalse(store.hasSectionOfType(SectionType.PELDEVO));
        list.performItemClick(null, 1, 1); // reader sections go only after a confirmation
        assertTrue(store.hasSectionOfType(SectionType.XIANGUORSS));
        positive();
        assertFalse(store.hasSectionOfType(SectionType.XIANGUORSS));

        // Logout, once confirmed, finishes the screen, clears the login and every stored section,
        // and opens the cover page.
        account.findViewById(R.id.logout_button).performClick();
        positive();
        assertTrue(account.isFinishing());
        assertFalse(AuthUtils.isLoggedIn(app));
        assertTrue(store.getSections().isEmpty());
        assertNotNull(Host.follow(CoverPageActivity.class));
    }

    @Test
    public void loginThroughSinaFromTheLoginOptions() throws Exception {
        RegisterAccountActivity account = account();
        // The Sina button opens OAuthActivity, and BindAccountTest.authorize plays the browser's
        // part.
        account.findViewById(R.id.register_by_sina).performClick();
        OAuthActivity oauth = Host.follow(OAuthActivity.class);
        BindAccountTest.authorize(oauth);
        assertTrue(Host.until(oauth::isFinishing));

        // A login, unlike a bind from the catalogue, goes through snsaccountlogin and leaves the
        // user logged in with Sina section 201.
        assertTrue(Driver.toast().contains("登录成功"));
        assertTrue(AuthUtils.isLoggedIn(app));
        assertTrue(SectionManager.getInstance(app).containsSection("201", SectionType.SINA));
        assertTrue(served.server.log.toString().contains("/i/user/snsaccountlogin.json"));
        Driver.back(oauth, account);
        // The account screen then shows the Sina screen name.
        assertTrue(Host.texts(account.getWindow().getDecorView()).contains("PeldeVo小编"));
    }

    @Test
    public void registerWithAnAvatarAndVoiceInput() throws Exception {
        RegisterAccountActivity account = account();
        account.findViewById(R.id.register_enter_register).performClick();
        RegisterActivity register = Host.follow(RegisterActivity.class);

        // Row 0 of the avatar chooser picks from the album; the test answers the started pick with
        // RESULT_OK and a file URI under stubs/data.
        register.findViewById(R.id.avatar).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // from the album
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("stubs/data/avatar.png").getAbsoluteFile())));
        // The avatar label switches to the change-avatar text once the picked image is taken.
        assertTrue(Host.until(() -> Host.texts(register.getWindow().getDecorView()).contains("更换头像")));

        // Each phrase set before a speech button's click ends up in that button's field:
        // email_speech gives the user name and name_speech the email, as the server record below
        // shows.
        RecognizerDialog.setPhrase("新用户");
        register.findViewById(R.id.email_speech).performClick();
        RecognizerDialog.setPhrase("new@example.com");
        register.findViewById(R.id.name_speech).performClick();
        RecognizerDialog.setPhrase("secret1");
        register.findViewById(R.id.password_speech).performClick();
        register.findViewById(R.id.register_submit).performClick();
        assertTrue(Host.until(register::isFinishing));

        // The server's new user has the spoken email and password, an avatar path under /upload/,
        // and the userid saved on the device.
        JSONObject user = user("新用户");
        assertEquals("new@example.com", user.getString("email"));
        assertEquals("secret1", user.getString("password"));
        assertTrue(user.getString("avatar").contains("/upload/"));
        assertEquals(user.getString("userid"), AuthUtils.getUserId(app));
        Driver.back(register, account);
        // Back on the account screen, the new user's name shows.
        assertTrue(Host.texts(account.getWindow().getDecorView()).contains("新用户"));
    }
}
