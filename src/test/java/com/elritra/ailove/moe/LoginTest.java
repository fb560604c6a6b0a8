package com.elritra.ailove.moe;

import com.elritra.ailove.AppTest;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void loginOpensTheMainScreen() {
        login("alice");
    }
}
