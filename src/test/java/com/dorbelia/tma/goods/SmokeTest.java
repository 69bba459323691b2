package com.dorbelia.tma.goods;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void login() {
        Host.start();
        MainActivity main = Host.login("13800000001", "123456");
        assertEquals(MainPageActivity.class, Host.currentTab(main).getClass());
    }
}
