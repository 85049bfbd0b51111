package com.peldevo.tv.activity;

import com.peldevo.tv.util.AppUtils;
import com.peldevo.widgets.PagedViewListener;

/**
 * Keeps the activity's page number and header in step with paging and asks for more items near the
 * end.
 */
final class SectionPagingListener
  implements PagedViewListener
{
  final SectionSlideActivity activity;

  SectionPagingListener(SectionSlideActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPageScrolled(int oldPageId, int newPageId)
  {
    // Page ids are zero-based and currentPage is one-based: id 0 shows as page 1.
    activity.currentPage = (newPageId + 1);
    // The turn has landed, so the left and right keys work again.
    activity.pageTurning = false;
    activity.showPageIndicator(this.activity.currentPage);
    SectionSlideActivity.updateHeader(this.activity);
    // near the last pages while moving forward: load more
    if (newPageId > oldPageId && newPageId >= activity.pageCount - 2) {
      AppUtils.isFeatureEnabled();
      SectionSlideActivity.loadMore(activity);
    }
  }

  @Override
  public final void onScrollStart()
  {
    activity.goBack();
  }

  @Override
  public final void onScrollEnd()
  {
    // Every scroll end also asks for more, whatever the direction.
    SectionSlideActivity.loadMore(activity);
  }
}
