/*
 * Checks that the IncomeCall, TimeCall and Records screens each start loading their banner ad as
 * soon as they are shown. The two arrays are paired by index, so the screen at position i must own
 * the banner id at position i.
 */
package com.talvafen.kidspolice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    @Test
    public void everyScreensBannerIsLoadedWithAnAdRequest() {
        Screens.hostMedia();
        Class<?>[] screens = {IncomeCall.class, TimeCall.class, Records.class};
        int[] banners = {R.id.adViewBannerIncome, R.id.adViewBannerTime, R.id.adViewBannerRecord};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass lets the Class<?> entry reach the typed builder, and setup runs create
            // through resume and visible, so the banner's load request has been made before
            // isLoading is checked.
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertTrue(((AdView) activity.findViewById(banners[i])).isLoading());
        }
    }
}
