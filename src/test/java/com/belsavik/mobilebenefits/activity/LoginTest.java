package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.belsavik.mobilebenefits.testing.AppTest;

import org.junit.Test;

/** Issue 4: the ways to log in, from the app's start. */
public class LoginTest extends AppTest {

    @Test
    public void usernamePasswordLoginOpensHome() throws Exception {
        Intent home = logIn();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://localhost:43443/consumer/home", home.getData().toString());
        assertEquals("Basic cGF0OnNlY3JldA==", service.lastRequest("/idp/login/username").header("Authorization"));
        assertEquals("Bearer idp-token-1", service.lastRequest("/authorization/tokens").header("Authorization"));
    }
}
