/*
 * Hosts the settings screen: a tab strip kept in step with a swipeable pager of settings
 * fragments, plus a button that calls the inherited rate(). onCreate runs setFullScreen before
 * setContentView, then setupTabs and setupButton, which both look up views in the inflated layout.
 * Tab taps and page swipes drive each other through onTabSelected and the pager's page-change
 * listener. The tab count and every tab title come from the same Resources title array.
 */
package circle.game.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import circle.game.bead16.BaseActivity;
import circle.game.bead16.R;
import circle.game.fragments.settings.SettingsGeneral;
import circle.game.fragments.settings.SettingsTheme;
import circle.game.ui.materialtab.MaterialTab;
import circle.game.ui.materialtab.MaterialTabHost;
import circle.game.ui.materialtab.MaterialTabListener;
import circle.game.utils.FontName;
import circle.game.utils.Resources;

public class SettingsMain extends BaseActivity implements MaterialTabListener
{
    private ImageButton btnRateUs;
    private MaterialTabHost mTabHost;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;

    private void setupButton()
    {
        btnRateUs = (ImageButton) findViewById(R.id.btn_rate_us);
        btnRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate();
            }
        });
    }
    private void setupTabs()
    {
        mTabHost = (MaterialTabHost) findViewById(R.id.materialTabHost);
        mTabHost.setAccentColor(ContextCompat.getColor(this, R.color.pink));
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is built before the tabs because the loop below reads its count; adding one
        // tab per page keeps tab position equal to page index, which both selection listeners rely
        // on.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Swiping the pager moves the tab highlight here; the opposite direction, tab tap
                // to page, is handled in onTabSelected.
                mTabHost.setSelectedNavigationItem(position);
            }
        });
        for (int i = 0; i < mAdapter.getCount(); i++)
        {
            mTabHost.addTab(mTabHost.newTab().setText(getTitle(i)).setTypeface(FontName.DESCRIPTION_TEXT).setTabListener(this));
        }
    }
    private void size()
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = 100;
        params.width = 550;
        getWindow().setAttributes(params);
    }
    /**
     * Reads the title array on each call, so a position at or past its length throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTitle(int position)
    {
        return Resources.getSettingsMainTabTitle(this)[position];
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.settings_main);
        setupTabs();
        setupButton();
    }
    @Override
    public void onTabReselected(MaterialTab tab)
    {

    }
    @Override
    public void onTabSelected(MaterialTab tab)
    {
        // Works because setupTabs adds exactly one tab per adapter page, in page order.
        mViewPager.setCurrentItem(tab.getPosition());
    }
    @Override
    public void onTabUnselected(MaterialTab tab)
    {

    }
    private class ViewPagerAdapter extends FragmentStatePagerAdapter
    {
        FragmentManager fragmentManager;
        /**
         * The page count is the number of tab titles, so the title array and the cases in getItem
         * have to grow together.
         */
        int count = Resources.getSettingsMainTabTitle(SettingsMain.this).length;
        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragmentManager = fm;
        }
        @Override
        public int getCount()
        {
            return count;
        }
        @Override
        public Fragment getItem(int position)
        {
            // Only positions 0 and 1 build a fragment; any other position reaches the return of
            // null, so a title array longer than two entries would hand the pager a null page.
            switch (position)
            {
                case 0:
                    return SettingsGeneral.newInstance();
                case 1:
                    // The theme fragment receives its own page index, which is always 1 here.
                    return SettingsTheme.newInstance(position);
            }
            return null;
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            return Resources.getSettingsMainTabTitle(SettingsMain.this)[position];
        }
        public void setCount(int count)
        {
            this.count = count;
            // Notifying the adapter makes the pager query getCount again and rebuild its pages.
            notifyDataSetChanged();
        }
    }
}
