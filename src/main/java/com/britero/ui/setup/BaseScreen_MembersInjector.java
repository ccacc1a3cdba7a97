/*
 * Sets the analytics field of a BaseScreen from a Provider, calling get once for each
 * injectMembers call. The static injectAnalytics is also called by the screen-specific injectors,
 * so subclasses receive the field the same way.
 */
package com.britero.ui.setup;

import com.garnelix.britero.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseScreen_MembersInjector implements MembersInjector<BaseScreen> {
  private final Provider<Analytics> analyticsProvider;

  public BaseScreen_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<BaseScreen> create(Provider<Analytics> analyticsProvider) {
    return new BaseScreen_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(BaseScreen instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(BaseScreen instance, Analytics analytics) {
    instance.analytics = analytics;
  }
}
