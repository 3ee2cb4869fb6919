/*
 * Binds MobileFragment's view fields to widgets found by resource id in a source view, and sends
 * clicks from ten of those widgets to the fragment's single onClick(View) handler. For each widget
 * the constructor finds it, casts it to the field's declared type and stores it on the target. For
 * each clickable widget it also keeps its own reference, so unbind() can detach the listener
 * later. unbind() must run at most once: it clears the target, nulls every fragment field and
 * removes each stored listener.
 */
package com.valdaro.fast.recharge.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdaro.fast.recharge.R;

public class MobileFragment_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind(); a null value means the bindings were already cleared.
   */
  private MobileFragment target;

  /**
   * Each view field is kept only so unbind() can remove the click listener from that same widget;
   * a widget without a listener gets no field here.
   */
  private View view2131296853;

  private View view2131296852;

  private View view2131296855;

  private View view2131296351;

  private View view2131296869;

  private View view2131296867;

  private View view2131296860;

  private View view2131296861;

  private View view2131296866;

  private View view2131296857;

  /**
   * Bindings happen in a fixed order, and the first required id missing from source stops
   * construction with an exception that carries the description text passed with it. Fields bound
   * before that point stay set on the target.
   */
  @UiThread
  public MobileFragment_ViewBinding(final MobileFragment target, View source) {
    this.target = target;

    View view;
    // Clickable widgets use two steps, findRequiredView then castView, because the plain View is
    // needed both for the listener and for this class's own field.
    view = Utils.findRequiredView(source, R.id.radioprepaid, "field 'radioprepaid' and method 'onClick'");
    target.radioprepaid = Utils.castView(view, R.id.radioprepaid, "field 'radioprepaid'", RadioButton.class);
    view2131296853 = view;
    // The debouncing listener drops a tap that arrives before the main thread re-enables clicks.
    // The enabled flag is shared by every debouncing listener, so a near-simultaneous tap on a
    // second button is ignored too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed through unchanged, so onClick must tell the buttons apart by
        // the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radiopostpaids, "field 'radiopostpaids' and method 'onClick'");
    target.radiopostpaids = Utils.castView(view, R.id.radiopostpaids, "field 'radiopostpaids'", RadioButton.class);
    view2131296852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views bound with findRequiredViewAsType get no listener and no field here, so unbind() only
    // nulls them on the target.
    target.rechargegroup = Utils.findRequiredViewAsType(source, R.id.rechargegroup, "field 'rechargegroup'", RadioGroup.class);
    target.loginMobile = Utils.findRequiredViewAsType(source, R.id.login_mobile, "field 'loginMobile'", TextInputEditText.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", TextInputLayout.class);
    target.spinnerRechargeOperator = Utils.findRequiredViewAsType(source, R.id.spinner_recharge_operator, "field 'spinnerRechargeOperator'", Spinner.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.inputAmount = Utils.findRequiredViewAsType(source, R.id.input_amount, "field 'inputAmount'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.rechargebutton, "field 'rechargebutton' and method 'onClick'");
    target.rechargebutton = Utils.castView(view, R.id.rechargebutton, "field 'rechargebutton'", Button.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_phonebook, "field 'btn_phonebook' and method 'onClick'");
    target.btn_phonebook = Utils.castView(view, R.id.btn_phonebook, "field 'btn_phonebook'", Button.class);
    view2131296351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linearMobile = Utils.findRequiredViewAsType(source, R.id.linear_mobile, "field 'linearMobile'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer' and method 'onClick'");
    target.rechbtprepaidroffer = Utils.castView(view, R.id.rechbtprepaidroffer, "field 'rechbtprepaidroffer'", Button.class);
    view2131296869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan' and method 'onClick'");
    target.rechbtprepaidplan = Utils.castView(view, R.id.rechbtprepaidplan, "field 'rechbtprepaidplan'", Button.class);
    view2131296867 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The table rows are bound only as fields; the buttons bound after them carry the click
    // handling.
    target.tableRowjiocheck = Utils.findRequiredViewAsType(source, R.id.tableRowjiocheck, "field 'tableRowjiocheck'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.rechbtjioname, "field 'rechbtjioname' and method 'onClick'");
    target.rechbtjioname = Utils.castView(view, R.id.rechbtjioname, "field 'rechbtjioname'", Button.class);
    view2131296860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtjiootp, "field 'rechbtjiootp' and method 'onClick'");
    target.rechbtjiootp = Utils.castView(view, R.id.rechbtjiootp, "field 'rechbtjiootp'", Button.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tableRowbsnlvalidity = Utils.findRequiredViewAsType(source, R.id.tableRowbsnlvalidity, "field 'tableRowbsnlvalidity'", TableRow.class);
    view = Utils.findRequiredView(source, R.id.rechbtnvalidity, "field 'rechbtnvalidity' and method 'onClick'");
    target.rechbtnvalidity = Utils.castView(view, R.id.rechbtnvalidity, "field 'rechbtnvalidity'", Button.class);
    view2131296866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechbtbsnlprepaid, "field 'rechbtbsnlprepaid' and method 'onClick'");
    target.rechbtbsnlprepaid = Utils.castView(view, R.id.rechbtbsnlprepaid, "field 'rechbtbsnlprepaid'", Button.class);
    view2131296857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up; the object is of no further use afterwards.
   */
  @Override
  @CallSuper
  public void unbind() {
    MobileFragment target = this.target;
    // A second call fails here instead of dereferencing the fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so a repeat call reaches the guard even if a
    // later step throws.
    this.target = null;

    // Nulling the fragment's fields drops its references to the old view hierarchy, so those
    // widgets can be freed while the fragment lives on.
    target.radioprepaid = null;
    target.radiopostpaids = null;
    target.rechargegroup = null;
    target.loginMobile = null;
    target.inputEmail = null;
    target.spinnerRechargeOperator = null;
    target.amount = null;
    target.inputAmount = null;
    target.rechargebutton = null;
    target.btn_phonebook = null;
    target.linearMobile = null;
    target.rechbtprepaidroffer = null;
    target.rechbtprepaidplan = null;
    target.tableRowjiocheck = null;
    target.rechbtjioname = null;
    target.rechbtjiootp = null;
    target.tableRowbsnlvalidity = null;
    target.rechbtnvalidity = null;
    target.rechbtbsnlprepaid = null;

    // Each listener captures the final target parameter, so an attached listener would keep the
    // fragment reachable from the view; removing it breaks that link.
    view2131296853.setOnClickListener(null);
    view2131296853 = null;
    view2131296852.setOnClickListener(null);
    view2131296852 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296351.setOnClickListener(null);
    view2131296351 = null;
    view2131296869.setOnClickListener(null);
    view2131296869 = null;
    view2131296867.setOnClickListener(null);
    view2131296867 = null;
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296866.setOnClickListener(null);
    view2131296866 = null;
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
  }
}
