/*
 * Binding class for the activity_refresh layout. It exposes the layout's views as final fields and
 * holds two bindable strings, a user name and a display message. The setters are abstract and are
 * implemented by ActivityRefreshBindingImpl, which stores the value, marks it changed and
 * schedules a rebind. The getters only return the stored field. The static inflate and bind
 * methods create an instance or attach one to an existing view. Each overload without a component
 * passes DataBindingUtil's default component on to the overload that takes one.
 */
package com.mellenor.plagchecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellenor.plagchecker.R;

public abstract class ActivityRefreshBinding extends ViewDataBinding {
  @NonNull
  public final ImageView refreshBackIv;

  @NonNull
  public final TextView refreshDisplayMsgTv;

  @NonNull
  public final ImageView refreshIv;

  @NonNull
  public final ProgressBar refreshPb;

  @NonNull
  public final TextView refreshTv;

  @NonNull
  public final TextView refreshUserNameTv;

  @NonNull
  public final TextView splashCompanyTv;

  /**
   * Read through getUserName and written by the subclass setter; it stays null until setUserName
   * is called.
   */
  @Bindable
  protected String mUserName;

  @Bindable
  protected String mDisplayMsg;

  /**
   * Each view argument is stored in the field of the same name. _localFieldCount is handed to
   * ViewDataBinding as the number of observable fields this binding tracks.
   */
  protected ActivityRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView refreshBackIv, TextView refreshDisplayMsgTv, ImageView refreshIv,
      ProgressBar refreshPb, TextView refreshTv, TextView refreshUserNameTv,
      TextView splashCompanyTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.refreshBackIv = refreshBackIv;
    this.refreshDisplayMsgTv = refreshDisplayMsgTv;
    this.refreshIv = refreshIv;
    this.refreshPb = refreshPb;
    this.refreshTv = refreshTv;
    this.refreshUserNameTv = refreshUserNameTv;
    this.splashCompanyTv = splashCompanyTv;
  }

  public abstract void setUserName(@Nullable String userName);

  @Nullable
  public String getUserName() {
    return mUserName;
  }

  public abstract void setDisplayMsg(@Nullable String displayMsg);

  @Nullable
  public String getDisplayMsg() {
    return mDisplayMsg;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; otherwise root only supplies
   * layout parameters.
   */
  @NonNull
  public static ActivityRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_refresh, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRefreshBinding>inflateInternal(inflater, R.layout.activity_refresh, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static ActivityRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_refresh, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRefreshBinding>inflateInternal(inflater, R.layout.activity_refresh, null, false, component);
  }

  /**
   * Binds to a view already inflated from activity_refresh instead of inflating a new one.
   */
  public static ActivityRefreshBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityRefreshBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRefreshBinding)bind(component, view, R.layout.activity_refresh);
  }
}
