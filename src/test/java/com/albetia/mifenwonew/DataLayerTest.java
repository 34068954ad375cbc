package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;

import com.albetia.mifenwonew.data.JsonParse;
import com.albetia.mifenwonew.data.MainDataManager;
import com.albetia.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data layer the screens rest on: GetPostUtils answers nothing on a network fault, which JsonParse reads as -1. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
	}

	@Test
	public void aNetworkFaultAnswersCodeMinusOne() {
		assertEquals(100, JsonParse.getResponceCode(MainDataManager.getUserInfo("1")));
		StubServer.stop();
		try {
			assertEquals(-1, JsonParse.getResponceCode(MainDataManager.getUserInfo("1")));
		} finally {
			StubServer.start();
		}
	}
}
