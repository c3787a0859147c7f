/*
 * Binds a service card as an auto-rotating carousel of ad images. bind builds an AdPagerAdapter
 * over the bean's inner items, wires the MorseIndicator to the pager, starts rotation, and
 * registers a HomeServiceFragment visibility listener that resumes or pauses the pager. The
 * adapter fakes an endless loop by reporting 3600 pages and mapping each position back onto the
 * real list with a modulo. Tapping an image opens its link, sends an ad statistics report when the
 * item carries advert info, and logs a click event through the shared static
 * TrackingLabels.CustomValue.
 */
package com.dorsario.lock.service.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.lock.community.bean.AdvertBean;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.tjjrj.R;

import java.util.List;

public class AdHolder extends ServiceCard {

  /**
   * Replaced on every bind, so the holder only keeps the adapter for the most recently bound bean.
   */
  private AdPagerAdapter adapter;
  /**
   * Field initialisers run after the super constructor has stored itemView, so these lookups
   * search the inflated card.
   */
  private MorseIndicator indicator = (MorseIndicator) findViewById(R.id.morse_indicator);
  private AutoCarouselViewPager viewPager = (AutoCarouselViewPager) findViewById(R.id.fvp_carouse_figure);

  public AdHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(BaseFragment fragment, ServiceBean bean) {
    adapter = new AdPagerAdapter(fragment, bean.getInnerItems());
    viewPager.setAdapter(adapter);
    indicator.setViewPager(viewPager);
    int reallyCount = adapter.getRealCount();
    indicator.setReallyCount(reallyCount);
    // Skipped for an empty list, where the division below would throw ArithmeticException.
    if (reallyCount > 0) {
      // Picks a middle start that is a multiple of the real count, so it lands on item 0: with 3
      // items, 3600 / 3 = 1200, / 2 = 600, * 3 = 1800, and 1800 % 3 = 0; with one item getCount is
      // 1, giving 1 / 1 / 2 * 1 = 0.
      int setCurrentItemIndex = adapter.getCount() / reallyCount / 2 * reallyCount;
      indicator.setCurrentItem(setCurrentItemIndex);
    }
    viewPager.startCarousel(5000L);

    ((HomeServiceFragment) fragment).setVisibilityListener(
        visible -> visible ? viewPager.onResume() : viewPager.onPause());

  }

  /**
   * Pager adapter whose getCount is inflated for looping, while getRealCount exposes the true item
   * count from BasePagerAdapter.
   */
  private static class AdPagerAdapter extends BasePagerAdapter<ServiceBean.InnerItem> {

    private final BaseFragment mFragment;

    public AdPagerAdapter(BaseFragment fragment, List<ServiceBean.InnerItem> data) {
      super(fragment.getContext(), data);
      mFragment = fragment;
    }

    @Override
    public int getCount() {
      int count = getRealCount();
      // More than one item yields 3600 virtual pages so swiping appears endless; zero or one item
      // returns the real count, so a single ad does not loop.
      return count > 1 ? 3600 : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      final ImageView imageView = new ImageView(getContext());
      // Maps a virtual position back to a real item, e.g. position 1801 with 3 items gives item
      // 1801 % 3 = 1.
      final ServiceBean.InnerItem item = getItem(position % getRealCount());
      DrawableRequestBuilder builder = Glide.with(getContext()).load(item.imageUrl);
      builder.transform(new CenterCrop(getContext()));
      builder.placeholder(R.drawable.place_holder_2_1);
      builder.error(R.drawable.place_holder_2_1);
      builder.into(imageView);

      // Built once per page from the item's link and login flag, then captured by the click
      // listener.
      final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
      link.link = item.link;
      link.needLogin = item.needLogin;
      // On tap the link opens first; an item with advertInfo then uses the advert title as
      // tracking value and sends the ad report, otherwise the fixed event name is used.
      imageView.setOnClickListener(v ->
      {
        OnClickHelper.openClickLink(mFragment, link);
        AdvertBean advertBean = item.advertInfo;
        if (advertBean != null) {
          TrackingLabels.CustomValue = advertBean.advertTitle;
          jumpToAdvert(mFragment, advertBean);
        } else {
          TrackingLabels.CustomValue = "Click_Service_AD";
        }
        // Reported after CustomValue has been set on the shared static field.
        StatsReporter.reportEventValue(getContext(), "Click_Service_AD",
                TrackingLabels.CustomValue);
      });

      // PagerAdapter expects instantiateItem itself to add the page to the container; the returned
      // view is the key the pager uses for this page.
      container.addView(imageView);
      return imageView;
    }


    public int getRealCount() {
      // BasePagerAdapter's own count, bypassing the 3600 override above.
      return super.getCount();
    }


    /**
     * Without a current village nothing is reported; when there is no current house an empty
     * building id is sent instead.
     */
    private void jumpToAdvert(BaseFragment mFragment, AdvertBean advertBean) {
      VillageBean villageBean = VillageManager.getInstance().getCurrentVillage();
      if (villageBean == null){
        return;
      }

      HouseBean houseBean = VillageManager.getInstance().getCurrentHouse();
      String buildingId;
      if (houseBean == null){
        buildingId = "";
      }else {
        buildingId = houseBean.buildingId;
      }
      // locationId is appended to an empty string so it is passed as text.
      mFragment.sendRequest(ApiClient.getInstance().getCommunityApi().reportAdStatisticDetailed(
              advertBean.AdvertId,
              advertBean.exhibitionType,
              advertBean.locationId + "",
              advertBean.projectId,
              advertBean.rangeId,
              villageBean.id, buildingId,
              ""),response -> {

      },error -> {

      });
    }
  }
}
