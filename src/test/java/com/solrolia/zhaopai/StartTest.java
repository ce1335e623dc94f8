/*
 * Walks a first launch through the intro pager, the welcome screen and into home, checking at each
 * step which screen comes next.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.solrolia.zhaopai.discover.DiscoverFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {
    @Test
    public void firstRunShowsIntroThenWelcomeThenBrowsesHome() {
        FristPageActivity frist = Robolectric.buildActivity(FristPageActivity.class).setup().get();
        ViewPager pages = frist.findViewById(R.id.viewFlipper);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 2 is the last of the three pages, and the next button is pressed there. The finish
        // is only checked after later has moved time on by a second, since it comes after a delay.
        pages.setCurrentItem(2);
        frist.findViewById(R.id.next).performClick();
        later(1000);
        assertTrue(frist.isFinishing());

        WelcomeActivity welcome = next(WelcomeActivity.class);
        welcome.findViewById(R.id.welcome_enter_use).performClick();
        HomeActivity home = next(HomeActivity.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contenter) instanceof DiscoverFragment);
    }
}
