/*
 * Intro screen that pages through the three presentation fragments from SetupPagerAdapter, with a
 * page indicator bound to the pager. The done button belongs to the last page's layout, so its
 * click handler is attached only when page 2 is selected. Clicking it opens MainActivity and
 * closes this screen.
 */
package com.dramerio.redrawkeyboard.app.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.api.OnPageChangeAdapter;
import com.dramerio.redrawkeyboard.api.PagerIndicator;
import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.utils.Compat;
import com.dramerio.redrawkeyboard.utils.CompatMaterial;

public class PresentationActivity extends AppCompatActivity {

    private ViewPager mPager;
    private PagerIndicator mIndicator;
    private SetupPagerAdapter mAdapter;
    private Button mButtonSetup;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CompatMaterial.setStatusBarColor(getWindow(), Compat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_presentation);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mIndicator = (PagerIndicator) findViewById(R.id.indicator);
        mAdapter = new SetupPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(new OnPageChangeAdapter() {
            @Override
            public void onPageSelected(final int position) {
                // Position 2 is the last of the three pages. The button is looked up in the
                // activity's whole view tree, which includes that page's view once it exists. Each
                // selection sets the listener again, replacing the earlier one.
                if (position == 2) {
                    mButtonSetup = ((Button) findViewById(R.id.button_done));
                    mButtonSetup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            startActivity(new Intent(PresentationActivity.this, MainActivity.class));
                            // Finishing removes the intro from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        }
                    });
                }
            }
        });
    }

}
