/*
 * Binds a service card as an auto-rotating banner of titled images, sized from the screen width.
 * bind builds a BannerAdapter over the bean's inner items, links the MorseIndicator, starts
 * rotation, sets the pager height and registers a HomeServiceFragment visibility listener that
 * resumes or pauses the pager. The adapter reports 3600 virtual pages for more than one item and
 * maps each position back with a modulo. Items whose type is "-1" show a bundled background, and
 * tapping them logs a click without opening any link.
 */
package com.dorsario.lock.service.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.ui.helper.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.dorsario.component.adapter.BasePagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.lock.community.bean.AdvertBean;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.helper.OnClickHelper;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.tjjrj.R;

import java.util.List;

public class BannerHolder extends ServiceCard {

  /**
   * Initialised after the super constructor has stored itemView, so both lookups search the
   * inflated card.
   */
  private AutoCarouselViewPager bannerPager = (AutoCarouselViewPager) findViewById(R.id.vp_active);
  private MorseIndicator indicator = (MorseIndicator) findViewById(R.id.morse_indicator);

  public BannerHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(BaseFragment fragment, ServiceBean bean) {
    BannerAdapter adapter = new BannerAdapter(fragment, bean.getInnerItems());
    bannerPager.setAdapter(adapter);
    indicator.setViewPager(bannerPager);
    int reallyCount = adapter.getRealCount();
    indicator.setReallyCount(reallyCount);
    // Guards the division below against an empty item list.
    if (reallyCount > 0) {
      // Middle start aligned to item 0: with 2 items, 3600 / 2 / 2 * 2 = 1800, and 1800 % 2 = 0.
      int setCurrentItemIndex = adapter.getCount() / reallyCount / 2 * reallyCount;
      indicator.setCurrentItem(setCurrentItemIndex);
    }
    bannerPager.startCarousel(5000L);
    // 高度按屏幕宽度的比例设置
    int width = (int)(DensityUtil.getScreenWidth(getContext())*0.736f);
    // Writes into the pager's existing layout params, so the pager must already have params from
    // its inflated layout.
    bannerPager.getLayoutParams().height = width;

    ((HomeServiceFragment) fragment).setVisibilityListener(
        visible -> visible ? bannerPager.onResume() : bannerPager.onPause());
  }

  private static class BannerAdapter extends BasePagerAdapter<ServiceBean.InnerItem> {

    private final BaseFragment mFragment;

    public BannerAdapter(BaseFragment fragment, List<ServiceBean.InnerItem> data) {
      super(fragment.getContext(), data);
      mFragment = fragment;
    }

    @Override
    public int getCount() {
      int count = getRealCount();
      // Above one item, 3600 virtual pages make swiping look endless; otherwise the real count is
      // returned unchanged.
      return count > 1 ? 3600 : count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // Maps the virtual position to a real item, e.g. position 1803 with 2 items gives item 1.
      final ServiceBean.InnerItem item = getItem(position % getRealCount());
      // Inflated with attachToRoot false so the page is added exactly once, explicitly, further
      // down.
      View subView = getInflater().inflate(R.layout.active_item, container, false);
      // 得到轮播图图片控件对象
      ImageView ivMarketActiveImage = (ImageView) subView.findViewById(R.id.iv_active_image);
      // 得到轮播图标题控件对象
      TextView tvMarketActiveTitle = (TextView) subView.findViewById(R.id.tv_active_title);

      // Type "-1" marks a placeholder banner: it gets a bundled background instead of a network
      // image, and its tap opens no link.
      if ("-1".equals(item.type)) {
        ivMarketActiveImage.setBackgroundResource(R.drawable.bg_service_banner);
      } else {
        DrawableRequestBuilder builder = Glide.with(getContext()).load(item.imageUrl);
        builder.placeholder(R.drawable.place_holder_16_9);
        builder.error(R.drawable.place_holder_16_9);
        builder.into(ivMarketActiveImage);
      }
      tvMarketActiveTitle.setText(item.name);

      final OnClickHelper.ClickLink link = new OnClickHelper.ClickLink();
      link.link = item.link;
      link.needLogin = item.needLogin;
      subView.setOnClickListener(v -> {
        // Placeholder banners skip the link but still fall through to the click report below.
        if (!"-1".equals(item.type)) {
          OnClickHelper.openClickLink(mFragment, link);
        }
        AdvertBean advertBean = item.advertInfo;
        if (advertBean != null){
          // CustomValue is a static field shared by all holders; the advert title takes
          // priority over the default label.
          TrackingLabels.CustomValue = advertBean.advertTitle;
        } else {
          TrackingLabels.CustomValue = "Click_Service_Banner";
        }
        StatsReporter.reportEventValue(getContext(), "Click_Service_Banner",
                TrackingLabels.CustomValue);
      });

      // Adding the page to the container is this method's job; the returned view identifies the
      // page to the pager.
      container.addView(subView);
      return subView;
    }

    public int getRealCount() {
      return super.getCount();
    }
  }
}
