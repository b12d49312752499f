/*
 * Holds static helpers that give a RecyclerView a linear, grid or reversed LayoutManager and
 * usually an adapter, plus a slide-in animation. Most of them disable change animations on the
 * view's item animator. That cast requires the item animator to be a DefaultItemAnimator.
 */
package com.taltaza.taltaza.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的布局方式
 */
public class RecyclerViewHelper {

  /**
   * 禁止实例化
   */
  private RecyclerViewHelper() {
    // The constructor throws, so even reflective instantiation fails.
    throw new RuntimeException("RecyclerViewHelper cannot be initialized!");
  }

  /**
   * 从底部滑入
   */
  public static AnimationSet getAnimationSetFromBottom() {
    // The translation starts 2.5 of the view's own heights below its final place, so a 100px item
    // starts 250px lower. It then slides up over 400 ms while decelerating.
    AnimationSet set = new AnimationSet(true);
    Animation animation = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, 0.0f,
      Animation.RELATIVE_TO_SELF, 0.0f,
      Animation.RELATIVE_TO_SELF, 2.5f,
      Animation.RELATIVE_TO_SELF, 0.0f);
    animation.setDuration(400);
    animation.setInterpolator(new DecelerateInterpolator());
    animation.setStartOffset(0);
    set.addAnimation(animation);
    set.setDuration(400);
    return set;
  }


  /**
   * 初始化 列表
   */
  public static void initRecyclerViewG(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter, int spanCount, boolean isAnimator) {
    // The isAnimator flag is passed to setNestedScrollingEnabled after the grid is set up.
    initRecyclerViewG(context,recyclerView,adapter,spanCount);
    recyclerView.setNestedScrollingEnabled(isAnimator);
  }

  /**
   * 初始化 列表
   */
  public static void initRecyclerViewH(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter, boolean isAnimator) {
    // Here isAnimator becomes the reverseLayout argument, so true lays items out from right to
    // left.
    LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, isAnimator);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }


  /**
   * 初始化 列表
   */
  public static void initRecyclerViewV(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter) {
    // Change animations are disabled so that notifyItemChanged does not cross-fade the item.
    LinearLayoutManager manager = new LinearLayoutManager(context);
    // 设置管理器
    manager.setOrientation(RecyclerView.VERTICAL);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }


  /**
   * 初始化 列表
   */
  public static void initRecyclerViewV(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter, boolean isAnimator) {
    // Nested scrolling is set first, and the call then delegates to the plain vertical setup.
    recyclerView.setNestedScrollingEnabled(isAnimator);
    initRecyclerViewV(context,recyclerView,adapter);
  }



  /**
   * 初始化 列表
   */
  public static void initRecyclerViewV(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter, RecyclerView.ItemDecoration itemDecoration) {
    // Each call adds another decoration, so calling twice on one view draws the decoration twice.
    recyclerView.addItemDecoration(itemDecoration);
    initRecyclerViewV(context,recyclerView,adapter);
  }


  /**
   * 初始化 列表
   */
  public static void initRecyclerViewV(Context context, RecyclerView recyclerView) {
    // Only the layout manager is set, so the caller must attach an adapter separately.
    LinearLayoutManager manager = new LinearLayoutManager(context);
    // 设置管理器
    manager.setOrientation(RecyclerView.VERTICAL);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
  }


  /**
   * 初始化 列表
   * 竖直网格
   */
  public static void initRecyclerViewG(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter, int spanCount) {
    // GridLayoutManager rejects a spanCount below 1. Here spanCount is the number of columns.
    GridLayoutManager manager = new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL,
      false);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * 初始化 列表
   * 水平网格
   */
  public static void initRecyclerViewHG(Context context, RecyclerView recyclerView,
                                        RecyclerView.Adapter adapter, int spanCount) {
    // In a horizontal grid, spanCount is the number of rows and items flow sideways.
    GridLayoutManager manager = new GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL,
      false);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * 初始化 列表
   * 实现倒叙列表
   */
  public static void initRecyclerViewReverseV(Context context, RecyclerView recyclerView,
                                              RecyclerView.Adapter adapter, boolean isHasFixedSize) {
    // isHasFixedSize only controls nested scrolling. Fixed size is always turned on.
    recyclerView.setNestedScrollingEnabled(isHasFixedSize);
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager manager = new LinearLayoutManager(context);
    // 设置管理器
    manager.setOrientation(RecyclerView.VERTICAL);
    // With reverse layout and stackFromEnd off, item 0 sits at the bottom and the list fills
    // upward.
    manager.setReverseLayout(true);
    manager.setStackFromEnd(false);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }


  /**
   * 初始化 列表
   * 可配置是否从底部开始填充
   */
  public static void initRecyclerViewStackFromEnd(Context context, RecyclerView recyclerView,
                                                  RecyclerView.Adapter adapter, boolean isReverseLayout, boolean isStackFromEnd) {
    LinearLayoutManager manager = new LinearLayoutManager(context);
    // 设置管理器
    manager.setOrientation(RecyclerView.VERTICAL);
    //使列表开始填充底部,而不是顶部
    manager.setStackFromEnd(isStackFromEnd);
    manager.setReverseLayout(isReverseLayout);
    recyclerView.setLayoutManager(manager);
    ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    recyclerView.setAdapter(adapter);
  }

  /**
   * 初始化 列表
   */
  public static void initRecyclerViewH(Context context, RecyclerView recyclerView,
                                       RecyclerView.Adapter adapter) {
    // Horizontal layout like initRecyclerViewH above, but it leaves the item animator's change
    // animations unchanged.
    LinearLayoutManager manager = new LinearLayoutManager(context);
    // 设置管理器
    manager.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);
  }

}
