/*
 * Tests SignupActivity, reached from the login tab or started on its own, against a server started
 * before each test. The first test submits a valid form and expects the activity to finish with
 * RESULT_OK and the user name stored. It then hands that result back to HomeActivity and checks
 * that the logged-in user's rows open their tabs. The second test runs a table of inputs through
 * the form, some caught by the form's own checks and some answered by the server, and compares the
 * toast each one shows.
 */
package com.callarel.vimi;

import static com.callarel.vimi.AppTestSupport.nextHome;
import static com.callarel.vimi.AppTestSupport.openTab;
import static com.callarel.vimi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.callarel.vimi.fragment.AccountFragment;
import com.callarel.vimi.fragment.CouponFragment;
import com.callarel.vimi.fragment.OrderFragment;
import com.callarel.vimi.fragment.PayingFragment;

import in.alvonix.international.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signUpFromTheLoginTabLogsTheNewUserIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openTab(home, "login").getView().findViewById(R.id.signup_button).performClick();
        // The login fragment starts signup for a result; the request intent is kept so that the
        // same request can be answered later.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, request).setup().get();
        submit(signup, "new@example.com", "secret", "secret");
        // Signup finishes only after the server has answered, so the test waits for isFinishing.
        waitUntil(() -> signup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        assertEquals("new", AppPrefs.getUserName());

        // Handing the result to the home activity makes it move on to a HomeActivity for the
        // logged-in user, which nextHome returns.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        HomeActivity user = nextHome(home);
        // the new user has no orders or coupons yet: the user's rows open their (empty) tabs
        assertTrue(openTab(user, "paying") instanceof PayingFragment);
        assertTrue(openTab(user, "paid") instanceof OrderFragment);
        assertTrue(openTab(user, "coupon") instanceof CouponFragment);
        assertTrue(openTab(user, "home") instanceof AccountFragment);
    }

    @Test
    public void signupChecksTheInputAndShowsTheServersAnswers() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Each case holds the mail, the password, the confirmation and the string id of the toast
        // expected for them; the first four cases are checks the form makes.
        Object[][] cases = {
                {"", "secret", "secret", R.string.mail_empty_warning},
                {"a@example.com", "", "", R.string.passwd_empty_warning},
                {"example.com", "secret", "secret", R.string.mail_format_error},
                {"a@example.com", "secret", "other", R.string.passwd_confirm_error},
                // the server's answers: 1, the address is not valid; 2, it is taken
                {"a@example", "secret", "secret", R.string.email_syntax_error},
                {"demo@example.com", "secret", "secret", R.string.email_used_error}};
        for (Object[] c : cases) {
            // Clearing the toast record makes the wait below see only the toast of this case.
            ShadowToast.reset();
            submit(signup, (String) c[0], (String) c[1], (String) c[2]);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(signup.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
        }
        // a confirmation that does not match is cleared; nobody was logged in
        submit(signup, "a@example.com", "secret", "other");
        assertEquals("", ((EditText) signup.findViewById(R.id.signup_passwd_confirm)).getText().toString());
        assertFalse(signup.isFinishing());
        assertFalse(AppPrefs.isUserLoggedIn());
    }

    /**
     * Fills the three fields and clicks the button without waiting, so each caller waits for a
     * toast or for the finish itself.
     */
    private static void submit(Activity signup, String mail, String password, String confirm) {
        ((EditText) signup.findViewById(R.id.signup_mail)).setText(mail);
        ((EditText) signup.findViewById(R.id.signup_passwd)).setText(password);
        ((EditText) signup.findViewById(R.id.signup_passwd_confirm)).setText(confirm);
        signup.findViewById(R.id.signup_button).performClick();
    }
}
