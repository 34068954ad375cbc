package com.albetia.mifenwonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.albetia.mifenwonew.db.SystemSetManager;
import com.albetia.mifenwonew.fragment.NewCommunicationFragment;
import com.albetia.mifenwonew.fragment.NewFoundFragment;
import com.albetia.mifenwonew.fragment.TMainBoxListFragment;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.stubserver.StubServer;
import com.calderio.app.R;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The program's start: splash, guide on the first launch, the home screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRunner.startServer();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		AppRunner.closeWindows();
	}

	private Activity startApp() throws Exception {
		StartActivity start = AppRunner.launch(StartActivity.class, new Intent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(start.isFinishing());
		return AppRunner.follow(start);
	}

	/** The README's start command runs this one: it prints each screen it reaches. */
	@Test
	public void firstLaunchGoesThroughTheGuideToHome() throws Exception {
		Activity welcome = startApp();
		assertTrue(welcome instanceof WelcomeActivity);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		welcome.findViewById(R.id.tv_start_login).performClick();
		assertFalse(UserInfoUtils.isWelcome(welcome));
		Activity home = AppRunner.follow(welcome);
		String screen = AppRunner.screen(home);
		System.out.println(screen);
		assertTrue(home instanceof MainActivity);
		// the home tab lists the merchants the server holds
		assertTrue(screen, screen.contains("丽人美容会所"));
	}

	@Test
	public void laterLaunchGoesStraightHome() throws Exception {
		new SystemSetManager(org.robolectric.RuntimeEnvironment.getApplication()).setFirstLaunch("1");
		assertTrue(startApp() instanceof MainActivity);
	}

	@Test
	public void eachTabShowsItsServerData() throws Exception {
		MainActivity home = AppRunner.launch(MainActivity.class, new Intent());
		int[] buttons = { R.id.rb_main_together, R.id.rb_main_nest, R.id.rb_main_find };
		Class<?>[] tabs = { NewCommunicationFragment.class, TMainBoxListFragment.class, NewFoundFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) home.findViewById(buttons[i])).setChecked(true);
			AppRunner.settle();
			Fragment shown = null;
			for (Fragment f : home.getSupportFragmentManager().getFragments()) {
				if (f.isVisible()) {
					shown = f;
				}
			}
			assertEquals(tabs[i], shown.getClass());
			System.out.println(AppRunner.screen(home));
		}
	}
}
