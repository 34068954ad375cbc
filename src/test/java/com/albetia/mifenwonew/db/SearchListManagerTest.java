package com.albetia.mifenwonew.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchListManagerTest {

	@Test
	public void historyKeepsEachKeywordOnceNewestFirstAndClears() {
		SearchListManager manager = new SearchListManager(RuntimeEnvironment.getApplication());
		manager.insert("yoga");
		manager.insert("hair");
		manager.insert("yoga");
		assertEquals(Arrays.asList("yoga", "hair"), manager.getHistoryList());
		assertEquals(2, manager.clear());
		assertTrue(manager.getHistoryList().isEmpty());
	}
}
