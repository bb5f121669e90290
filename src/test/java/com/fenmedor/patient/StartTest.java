package com.fenmedor.patient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void mainActivityHandsReactNativeTheRongYunModule() {
        assertEquals("RongYunRN", rnTest.getName());
    }
}
