package com.zalbedex;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.zalbedex.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BeforeLoginTest extends AppTest {

    @Test
    public void logInStoresTheSessionAndOpensUpdateLocation() {
        logIn("ravi", "ravi123");
        SharedPreferences session = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.zestwings.inetradius.SessionFile", Context.MODE_PRIVATE);
        assertEquals("http://127.0.0.1:7799/billing/user/androidcontroller/android/", session.getString("url", ""));
        assertEquals("101", session.getString("uid", ""));
        assertEquals("Ravi Kumar", session.getString("usr_username", ""));
        assertEquals("1", session.getString("datatype", ""));
    }

    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, "ravi");
        type(login, R.id.password, "nope");
        login.findViewById(R.id.login).performClick();
        waitForAlert("Incorrect username/password.");
    }
}
