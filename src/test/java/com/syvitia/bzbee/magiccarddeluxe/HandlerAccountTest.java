/*
 * Covers the Google account login the engine asks for: accounts put into Robolectric's
 * AccountManager before the game starts are listed into DataLayer, a login message is answered
 * with a 10037 frame, and a canceled account screen ends the login with a failure. answer reads
 * the four reply fields into one space-separated string, so empty fields show as runs of spaces.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Google login (message 10036, answered with 10037: result 1 or 3, account, token, error).
 */
@RunWith(RobolectricTestRunner.class)
public class HandlerAccountTest {

    private static String answer(RawDataInputStream reply) {
        // e.g. result 3, two empty strings and an error give "3   empty account name", with three
        // spaces after the 3.
        return reply.readInt() + " " + reply.readString() + " " + reply.readString() + " " + reply.readString();
    }

    @Test
    public void theDevicesGoogleAccountsAreHandedToTheEngineAndOneLogsIn() throws Exception {
        // Accounts are added before the Game starts, since the game lists them at start.
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("ann@example.com", "com.google"));
        Account bob = new Account("bob@example.com", "com.google");
        shadowOf(accounts).addAccount(bob);
        try (Game game = new Game(null)) {
            // The account names are joined with "|" in the order they were added.
            assertEquals("ann@example.com|bob@example.com", DataLayer.getAccounts());

            game.send(10036, "bob@example.com");

            String answer = answer(game.reply(10037));
            // The token is read back from the AccountManager's cache under the profile scope; the
            // reply must carry that same token and "success".
            String token = accounts.peekAuthToken(bob, "oauth2:https://www.googleapis.com/auth/userinfo.profile");
            assertEquals("1 bob@example.com " + token + " success", answer);
        }
    }

    @Test
    public void loginFailsForAnAccountNotOnTheDeviceOrNone() throws Exception {
        try (Game game = new Game(null)) {
            game.send(10036, "carl@example.com");
            // An account not on the device keeps its name in the reply with an empty token; an
            // empty name fails with its own error.
            assertEquals("3 carl@example.com  no Google account carl@example.com on the device", answer(game.reply(10037)));

            game.send(10036, "");
            assertEquals("3   empty account name", answer(game.reply(10037)));
        }
    }

    @Test
    public void aRefusedAccountScreenEndsTheLogin() throws Exception {
        try (Game game = new Game(null)) {
            // Request code 1001 with RESULT_CANCELED is reported as a failed login without any
            // login message having been sent.
            shadowOf(game.activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);

            assertEquals("3   activity result failed", answer(game.reply(10037)));
        }
    }
}
