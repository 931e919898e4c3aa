package com.mellenor.plagchecker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellenor.plagchecker.R;
import com.mellenor.plagchecker.models.DemoModel;

/**
 * Binding for R.layout.cust_demo with one variable, user, of type DemoModel. It exposes no view
 * fields.
 */
public abstract class CustDemoBinding extends ViewDataBinding {
  @Bindable
  protected DemoModel mUser;

  /**
   * There are no view arguments because this layout exposes no views by id.
   */
  protected CustDemoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * An implementation must store the model, mark it dirty and request a rebind. Null is accepted.
   */
  public abstract void setUser(@Nullable DemoModel user);

  @Nullable
  public DemoModel getUser() {
    return mUser;
  }

  @NonNull
  public static CustDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.cust_demo, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CustDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustDemoBinding>inflateInternal(inflater, R.layout.cust_demo, root, attachToRoot, component);
  }

  @NonNull
  public static CustDemoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.cust_demo, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CustDemoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CustDemoBinding>inflateInternal(inflater, R.layout.cust_demo, null, false, component);
  }

  /**
   * view must be the root of a cust_demo layout, and the cast in the overload below relies on that
   * layout id.
   */
  public static CustDemoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CustDemoBinding bind(@NonNull View view, @Nullable Object component) {
    return (CustDemoBinding)bind(component, view, R.layout.cust_demo);
  }
}
