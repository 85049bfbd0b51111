/*
 * Robolectric tests of the rules beneath the account screens. Login and registration form checks
 * are driven by key presses and clicks and read back through toasts. SectionFetcher and
 * SectionSyncer are called directly against the served server, whose token table some tests seed
 * under its lock and whose request log others search. AuthUtils' logged-in rule is checked through
 * saved users. Each test works on its own served rule and the shared application context.
 */
package com.peldevo.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.peldevo.tv.activity.LoginActivity;
import com.peldevo.tv.activity.RegisterActivity;
import com.peldevo.tv.data.SectionFetcher;
import com.peldevo.tv.data.SectionSyncer;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.SyncResult;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the account jobs rest on: the form checks, SectionFetcher, SectionSyncer's merge, AuthUtils. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The rule supplies served.server; tests change its data object and read its log to see which
     * requests the app made.
     */
    @Rule public final Driver.Served served = new Driver.Served();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Presses Enter in the given field and returns the latest toast, so a caller can tell which
     * field check refused the input or that a submit was made.
     */
    private static String enter(EditText field) throws Exception {
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.until(() -> true);
        return Driver.toast();
    }

    @Test
    public void loginChecksNameAndPasswordAndReportsARefusal() throws Exception {
        LoginActivity login = (LoginActivity) Host.start(new Intent(app, LoginActivity.class));
        EditText name = (EditText) login.findViewById(R.id.enter_username);
        EditText password = (EditText) login.findViewById(R.id.enter_password);
        name.setText("abc"); // under 4 bytes
        password.setText("aguo123");
        // With the name too short, OK stays unclickable, and Enter in the password field reports
        // the name rather than the password.
        assertFalse(login.findViewById(R.id.enter_ok).isClickable());
        assertTrue(enter(password).contains("用户名填写不符合要求"));
        name.setText("阿果"); // a Chinese character counts 2
        // Two Chinese characters at 2 each make 4, the minimum, so OK becomes clickable.
        assertTrue(login.findViewById(R.id.enter_ok).isClickable());
        password.setText("12345"); // 6-20 word characters
        // Five characters is one short of the 6 the password needs.
        assertTrue(enter(password).contains("密码填写不符合要求"));

        // A well-formed password the server refuses: the screen stays open and nothing is saved as
        // logged in.
        password.setText("wrong12");
        login.findViewById(R.id.enter_ok).performClick();
        // The refusal is awaited with Host.until because it comes back from the served server, not
        // from the form check.
        assertTrue(Host.until(() -> Driver.toast().contains("登录失败，请检查用户名和密码！")));
        assertFalse(login.isFinishing());
        assertFalse(AuthUtils.isLoggedIn(app));
    }

    @Test
    public void registerChecksEachFieldAsItsLabelSaysAndShowsTheServerRefusal() throws Exception {
        RegisterActivity register = (RegisterActivity) Host.start(new Intent(app, RegisterActivity.class));
        EditText name = (EditText) register.findViewById(R.id.register_email_edit); // labelled 用户名
        EditText email = (EditText) register.findViewById(R.id.register_name_edit); // labelled 邮箱
        EditText password = (EditText) register.findViewById(R.id.register_password_edit);
        // The checks go name, email, password: each step mends the field just reported and spoils
        // the next, so each toast names only one field.
        name.setText("abc");
        email.setText("x@example.com");
        password.setText("secret1");
        assertTrue(enter(password).contains("用户名填写不符合要求"));
        name.setText("demo");
        // Without an @, the email check refuses the text.
        email.setText("demo");
        assertTrue(enter(password).contains("邮箱填写不符合要求"));
        email.setText("x@example.com");
        password.setText("12345");
        assertTrue(enter(password).contains("密码填写不符合要求"));

        // With every field valid the form reaches the server, which refuses the name demo as
        // already registered; the screen stays and nobody is logged in.
        password.setText("secret1");
        enter(password); // submits
        assertTrue(Host.until(() -> Driver.toast().contains("用户名已被注册")));
        assertFalse(register.isFinishing());
        assertFalse(AuthUtils.isLoggedIn(app));
    }

    @Test
    public void registerTakesAnEmailWithCapitalsAndKeepsNoPassword() throws Exception {
        // A mixed-case email is accepted, the screen finishes and the new user is logged in.
        RegisterActivity register = (RegisterActivity) Host.start(new Intent(app, RegisterActivity.class));
        ((EditText) register.findViewById(R.id.register_email_edit)).setText("newuser");
        ((EditText) register.findViewById(R.id.register_name_edit)).setText("New@Example.com");
        EditText password = (EditText) register.findViewById(R.id.register_password_edit);
        password.setText("secret1");
        enter(password); // submits
        assertTrue(Host.until(register::isFinishing));
        assertTrue(AuthUtils.isLoggedIn(app));
        // Scans every value in the app's preference file, so the password stored under any key
        // would fail this check.
        assertFalse(app.getSharedPreferences(Preferences.PREF_FILE, 0).getAll().containsValue("secret1"));
    }

    @Test
    public void sectionFetcherAddsEachKindOfAccountSection() throws Exception {
        // The server's data is changed under its own lock, the same one the other tests take when
        // they read it.
        synchronized (served.server) {
            // Adds tokens at5, at4 and gs2; below, at5 is used for QQ, at4 for Sina and gs2 for
            // Google Reader.
            served.server.data.getJSONObject("tokens").put("at5", 5).put("at4", 4).put("gs2", 2);
        }
        Section qq = SectionFetcher.fetchSection(SectionType.QQ, "at5", "as5", app);
        assertEquals("202", qq.getId());
        assertEquals(SectionType.QQ, qq.getSectionType());
        assertEquals("腾讯微博", qq.getTitle());
        assertTrue(qq.getAvatar().endsWith("/50")); // QQ avatars take a size
        assertNull(SectionFetcher.fetchSection(SectionType.SOHU, "at5", "as5", app)); // another provider's token
        // Password accounts pass user name and password in place of token and secret: demo/demo123
        // gives section 5001, a wrong password gives null.
        assertEquals("5001", SectionFetcher.fetchSection(SectionType.PELDEVO, "demo", "demo123", app).getId());
        assertNull(SectionFetcher.fetchSection(SectionType.XIANGUORSS, "demo", "wrong", app));
        assertFalse(served.server.log.toString().contains("password=")); // the password goes in the body
        // Google Reader passes a null token and gs2 as the secret.
        assertEquals("601", SectionFetcher.fetchSection(SectionType.GOOGLEREADER, null, "gs2", app).getId());

        // loginSnsSection with an empty secret still yields the Sina section with its screen name
        // and title filled.
        Section sina = SectionFetcher.loginSnsSection(SectionType.SINA, "at4", "", app);
        assertEquals("201", sina.getId());
        assertEquals("PeldeVo小编", sina.getScreenName());
        assertEquals("新浪微博", sina.getTitle());
    }

    @Test
    public void sectionSyncerKeepsTheLocalStateOfTheSectionsTheServerKeeps() throws Exception {
        ArrayList local = new ArrayList();
        // Local list: 101 with local state, 301 typed NORMAL where the server types it TOPIC, and
        // 102, which the account's list lacks.
        Section kept = Driver.section("101", SectionType.NORMAL);
        kept.setCoverItemTitle("旧封面");
        kept.setToUpdate(false);
        local.add(kept);
        local.add(Driver.section("301", SectionType.NORMAL)); // same id, another type
        local.add(Driver.section("102", SectionType.NORMAL));
        // an older list version: the account's list (101, 301 topic, 501 reader) wins
        SyncResult result = SectionSyncer.syncSections(app, local, "1", "0");
        ArrayList<Section> merged = result.getSectionList();
        // The result has the server's three sections in its order: 101 keeps its cover title and
        // update flag, 301 takes TOPIC and is marked to update, 501 is new and marked, and 102 is
        // gone.
        assertEquals(3, merged.size());
        assertEquals("旧封面", merged.get(0).getCoverItemTitle());
        assertFalse(merged.get(0).isToUpdate());
        assertEquals(SectionType.TOPIC, merged.get(1).getSectionType());
        assertTrue(merged.get(1).isToUpdate() && merged.get(2).isToUpdate());
        // The result carries the server's list version, 1.
        assertEquals("1", result.getSectionListVersion());

        // an empty device list is not sent as the current version unless the user confirmed it
        assertEquals(3, SectionSyncer.syncSections(app, new ArrayList(), "1", "1").getSectionList().size());
    }

    @Test
    public void authUtilsCountsAUserWithASectionAsLoggedIn() {
        // The same user id 1 counts as logged in with section id 5001 and as logged out once saved
        // with an empty section id.
        UserInfo user = new UserInfo();
        user.setUserId("1");
        user.setSectionId("5001");
        AuthUtils.saveUser(user, app);
        assertTrue(AuthUtils.isLoggedIn(app));
        assertEquals("1", AuthUtils.getUserId(app));
        user.setSectionId("");
        AuthUtils.saveUser(user, app);
        assertFalse(AuthUtils.isLoggedIn(app));
    }
}
