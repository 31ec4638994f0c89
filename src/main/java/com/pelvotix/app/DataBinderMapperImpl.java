/*
 * Turns a layout resource id and an inflated root view into the matching typed binding object for
 * the 47 layouts declared here, and also maps binding tag strings back to layout ids. A resource
 * id is first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small number from 1 to 47. A
 * switch on that number then checks the root view's tag and constructs the binding class for that
 * layout. getLayoutId does the reverse lookup through InnerLayoutIdLookup, convertBrIdToString
 * reads InnerBrLookup, and collectDependencies hands back mappers from three other modules so that
 * their layouts can be resolved as well. All lookup tables are static and filled once during class
 * initialization, so the methods share no mutable per-instance state.
 */
package com.pelvotix.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pelvotix.app.databinding.ActivityAgreementBindingImpl;
import com.pelvotix.app.databinding.ActivityCameraOneBindingImpl;
import com.pelvotix.app.databinding.ActivityGetIntegralBindingImpl;
import com.pelvotix.app.databinding.ActivityGetMoneyBindingImpl;
import com.pelvotix.app.databinding.ActivityGetMoneyDetailsBindingImpl;
import com.pelvotix.app.databinding.ActivityIntegralRecordBindingImpl;
import com.pelvotix.app.databinding.ActivityIntegralShopBindingImpl;
import com.pelvotix.app.databinding.ActivityInvitationRecordBindingImpl;
import com.pelvotix.app.databinding.ActivityInvoiceDetailsBindingImpl;
import com.pelvotix.app.databinding.ActivityLogOffBindingImpl;
import com.pelvotix.app.databinding.ActivityLoginBindingImpl;
import com.pelvotix.app.databinding.ActivityMainBindingImpl;
import com.pelvotix.app.databinding.ActivityMakeInvoiceBindingImpl;
import com.pelvotix.app.databinding.ActivityModuleTemplateBindingImpl;
import com.pelvotix.app.databinding.ActivityMyInvoiceBindingImpl;
import com.pelvotix.app.databinding.ActivityMyWebBindingImpl;
import com.pelvotix.app.databinding.ActivityPayOrderBindingImpl;
import com.pelvotix.app.databinding.ActivityPaySuccessBindingImpl;
import com.pelvotix.app.databinding.ActivityRechargeCenterBindingImpl;
import com.pelvotix.app.databinding.ActivityRechargeDetailsBindingImpl;
import com.pelvotix.app.databinding.ActivityRechargeRecordBindingImpl;
import com.pelvotix.app.databinding.ActivityRechargeRecordDetailBindingImpl;
import com.pelvotix.app.databinding.ActivityRecommendBindingImpl;
import com.pelvotix.app.databinding.ActivityRecordHistoryBindingImpl;
import com.pelvotix.app.databinding.ActivitySelectAccountBindingImpl;
import com.pelvotix.app.databinding.ActivitySelectContactBindingImpl;
import com.pelvotix.app.databinding.ActivitySelectPackageRechargeBindingImpl;
import com.pelvotix.app.databinding.ActivitySelectRechargeBindingImpl;
import com.pelvotix.app.databinding.ActivitySetNicknameBindingImpl;
import com.pelvotix.app.databinding.ActivitySplashBindingImpl;
import com.pelvotix.app.databinding.ActivitySubmitBindingImpl;
import com.pelvotix.app.databinding.ActivitySystemMessageBindingImpl;
import com.pelvotix.app.databinding.ActivityUserInfoBindingImpl;
import com.pelvotix.app.databinding.DialogActivityDesBindingImpl;
import com.pelvotix.app.databinding.DialogCustomerServiceBindingImpl;
import com.pelvotix.app.databinding.DialogFaceInvitationBindingImpl;
import com.pelvotix.app.databinding.DialogHintBindingImpl;
import com.pelvotix.app.databinding.DialogHomeLeftBindingImpl;
import com.pelvotix.app.databinding.DialogSelectGenderBindingImpl;
import com.pelvotix.app.databinding.DialogSignSuccessBindingImpl;
import com.pelvotix.app.databinding.DialogUpdateBindingImpl;
import com.pelvotix.app.databinding.FragmentCanInvoiceBindingImpl;
import com.pelvotix.app.databinding.FragmentHomeBindingImpl;
import com.pelvotix.app.databinding.FragmentMessageBindingImpl;
import com.pelvotix.app.databinding.FragmentMineBindingImpl;
import com.pelvotix.app.databinding.FragmentOpenInvoiceBindingImpl;
import com.pelvotix.app.databinding.SelectInvoiceDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the data binding mapper contract for this module's layouts. Each overridden method
 * answers only for the layout ids, tags and binding ids registered in the static tables below. For
 * anything else it returns null or 0, and the mappers from collectDependencies cover the other
 * modules.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Dense local ids run from 1 to 47 with no gaps and never use 0. SparseIntArray.get returns 0
   * for a missing key, so 0 has to stay free to mean "not one of this module's layouts". Adding a
   * layout means giving it the next free number, registering it in the static block, adding a
   * switch case and adding a tag entry in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYAGREEMENT = 1;

  private static final int LAYOUT_ACTIVITYCAMERAONE = 2;

  private static final int LAYOUT_ACTIVITYGETINTEGRAL = 3;

  private static final int LAYOUT_ACTIVITYGETMONEY = 4;

  private static final int LAYOUT_ACTIVITYGETMONEYDETAILS = 5;

  private static final int LAYOUT_ACTIVITYINTEGRALRECORD = 6;

  private static final int LAYOUT_ACTIVITYINTEGRALSHOP = 7;

  private static final int LAYOUT_ACTIVITYINVITATIONRECORD = 8;

  private static final int LAYOUT_ACTIVITYINVOICEDETAILS = 9;

  private static final int LAYOUT_ACTIVITYLOGOFF = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMAIN = 12;

  private static final int LAYOUT_ACTIVITYMAKEINVOICE = 13;

  private static final int LAYOUT_ACTIVITYMODULETEMPLATE = 14;

  private static final int LAYOUT_ACTIVITYMYINVOICE = 15;

  private static final int LAYOUT_ACTIVITYMYWEB = 16;

  private static final int LAYOUT_ACTIVITYPAYORDER = 17;

  private static final int LAYOUT_ACTIVITYPAYSUCCESS = 18;

  private static final int LAYOUT_ACTIVITYRECHARGECENTER = 19;

  private static final int LAYOUT_ACTIVITYRECHARGEDETAILS = 20;

  private static final int LAYOUT_ACTIVITYRECHARGERECORD = 21;

  private static final int LAYOUT_ACTIVITYRECHARGERECORDDETAIL = 22;

  private static final int LAYOUT_ACTIVITYRECOMMEND = 23;

  private static final int LAYOUT_ACTIVITYRECORDHISTORY = 24;

  private static final int LAYOUT_ACTIVITYSELECTACCOUNT = 25;

  private static final int LAYOUT_ACTIVITYSELECTCONTACT = 26;

  private static final int LAYOUT_ACTIVITYSELECTPACKAGERECHARGE = 27;

  private static final int LAYOUT_ACTIVITYSELECTRECHARGE = 28;

  private static final int LAYOUT_ACTIVITYSETNICKNAME = 29;

  private static final int LAYOUT_ACTIVITYSPLASH = 30;

  private static final int LAYOUT_ACTIVITYSUBMIT = 31;

  private static final int LAYOUT_ACTIVITYSYSTEMMESSAGE = 32;

  private static final int LAYOUT_ACTIVITYUSERINFO = 33;

  /**
   * The dialog layouts continue the same numbering straight after the activity layouts. The
   * grouping by prefix has no effect on lookup; only uniqueness and being non-zero matter.
   */
  private static final int LAYOUT_DIALOGACTIVITYDES = 34;

  private static final int LAYOUT_DIALOGCUSTOMERSERVICE = 35;

  private static final int LAYOUT_DIALOGFACEINVITATION = 36;

  private static final int LAYOUT_DIALOGHINT = 37;

  private static final int LAYOUT_DIALOGHOMELEFT = 38;

  private static final int LAYOUT_DIALOGSELECTGENDER = 39;

  private static final int LAYOUT_DIALOGSIGNSUCCESS = 40;

  private static final int LAYOUT_DIALOGUPDATE = 41;

  private static final int LAYOUT_FRAGMENTCANINVOICE = 42;

  private static final int LAYOUT_FRAGMENTHOME = 43;

  private static final int LAYOUT_FRAGMENTMESSAGE = 44;

  private static final int LAYOUT_FRAGMENTMINE = 45;

  private static final int LAYOUT_FRAGMENTOPENINVOICE = 46;

  /**
   * 47 is the highest local id, and it equals the number of entries registered in the static block
   * below. That is why both lookup tables are sized 47.
   */
  private static final int LAYOUT_SELECTINVOICEDIALOG = 47;

  /**
   * Maps generated R.layout resource ids, which are large and scattered integers, onto the dense
   * local ids above. The switch in getDataBinder can then branch on small constants. The initial
   * capacity of 47 fits the 47 puts below, so the array does not grow during class initialization.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(47);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table.
    // Each put pairs a layout resource with its own local constant. A mismatched pair here would
    // send a view to the wrong switch case, and its tag check would then throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agreement, LAYOUT_ACTIVITYAGREEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera_one, LAYOUT_ACTIVITYCAMERAONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_get_integral, LAYOUT_ACTIVITYGETINTEGRAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_get_money, LAYOUT_ACTIVITYGETMONEY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_get_money_details, LAYOUT_ACTIVITYGETMONEYDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_integral_record, LAYOUT_ACTIVITYINTEGRALRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_integral_shop, LAYOUT_ACTIVITYINTEGRALSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invitation_record, LAYOUT_ACTIVITYINVITATIONRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invoice_details, LAYOUT_ACTIVITYINVOICEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_log_off, LAYOUT_ACTIVITYLOGOFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_make_invoice, LAYOUT_ACTIVITYMAKEINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_module_template, LAYOUT_ACTIVITYMODULETEMPLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_invoice, LAYOUT_ACTIVITYMYINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_web, LAYOUT_ACTIVITYMYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_order, LAYOUT_ACTIVITYPAYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_success, LAYOUT_ACTIVITYPAYSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recharge_center, LAYOUT_ACTIVITYRECHARGECENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recharge_details, LAYOUT_ACTIVITYRECHARGEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recharge_record, LAYOUT_ACTIVITYRECHARGERECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recharge_record_detail, LAYOUT_ACTIVITYRECHARGERECORDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_recommend, LAYOUT_ACTIVITYRECOMMEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_record_history, LAYOUT_ACTIVITYRECORDHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_account, LAYOUT_ACTIVITYSELECTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_contact, LAYOUT_ACTIVITYSELECTCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_package_recharge, LAYOUT_ACTIVITYSELECTPACKAGERECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_recharge, LAYOUT_ACTIVITYSELECTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_nickname, LAYOUT_ACTIVITYSETNICKNAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_submit, LAYOUT_ACTIVITYSUBMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_system_message, LAYOUT_ACTIVITYSYSTEMMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_activity_des, LAYOUT_DIALOGACTIVITYDES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_customer_service, LAYOUT_DIALOGCUSTOMERSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_face_invitation, LAYOUT_DIALOGFACEINVITATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hint, LAYOUT_DIALOGHINT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_home_left, LAYOUT_DIALOGHOMELEFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_select_gender, LAYOUT_DIALOGSELECTGENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_sign_success, LAYOUT_DIALOGSIGNSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_can_invoice, LAYOUT_FRAGMENTCANINVOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_message, LAYOUT_FRAGMENTMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_open_invoice, LAYOUT_FRAGMENTOPENINVOICE);
    // Last registration; the count of puts in this block matches the 47 constants declared above.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_invoice_dialog, LAYOUT_SELECTINVOICEDIALOG);
  }

  /**
   * Builds the binding for a single root view. It turns layoutId into a local id, requires a
   * non-null view tag, and then returns the binding class only when the tag equals the expected
   * "layout/<name>_0" string for that layout. An unknown layoutId yields null. A known layout with
   * a missing tag throws RuntimeException, and a known layout with any other tag throws
   * IllegalArgumentException that includes the tag it received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.activity_login returns 11, which selects the LAYOUT_ACTIVITYLOGIN
    // case. A resource id from another module is not in the table, so get returns 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A result of 0 means the layout is not registered here, so the tag is never read and the
    // method falls through to return null.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other modules
      // are not required to carry a tag by this method.
      final Object tag = view.getTag();
      // A registered layout whose root view carries no tag cannot be checked, so the method fails
      // at once rather than constructing a binding for an unverified view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with the literal expected for its own layout, so the tag must
      // belong to the same layout as layoutId. For example, activity_login with the tag
      // "layout/activity_main_0" goes to case 11 and throws.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAGREEMENT: {
          // The literal is the receiver of equals, so a tag that is not a String, or a different
          // String, simply compares false and leads to the throw below. No ClassCastException is
          // raised.
          if ("layout/activity_agreement_0".equals(tag)) {
            return new ActivityAgreementBindingImpl(component, view);
          }
          // The message includes the tag that was received, which helps when a view was inflated
          // from a different layout than the id passed in.
          throw new IllegalArgumentException("The tag for activity_agreement is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERAONE: {
          if ("layout/activity_camera_one_0".equals(tag)) {
            return new ActivityCameraOneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_one is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETINTEGRAL: {
          if ("layout/activity_get_integral_0".equals(tag)) {
            return new ActivityGetIntegralBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_integral is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETMONEY: {
          if ("layout/activity_get_money_0".equals(tag)) {
            return new ActivityGetMoneyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_money is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETMONEYDETAILS: {
          if ("layout/activity_get_money_details_0".equals(tag)) {
            return new ActivityGetMoneyDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_get_money_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINTEGRALRECORD: {
          if ("layout/activity_integral_record_0".equals(tag)) {
            return new ActivityIntegralRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_integral_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINTEGRALSHOP: {
          if ("layout/activity_integral_shop_0".equals(tag)) {
            return new ActivityIntegralShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_integral_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITATIONRECORD: {
          if ("layout/activity_invitation_record_0".equals(tag)) {
            return new ActivityInvitationRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invitation_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVOICEDETAILS: {
          if ("layout/activity_invoice_details_0".equals(tag)) {
            return new ActivityInvoiceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invoice_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGOFF: {
          if ("layout/activity_log_off_0".equals(tag)) {
            return new ActivityLogOffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_log_off is invalid. Received: " + tag);
        }
        // The login layout follows the same pattern as every case here: an exact match on
        // "layout/activity_login_0" constructs ActivityLoginBindingImpl with the given component
        // and view.
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAKEINVOICE: {
          if ("layout/activity_make_invoice_0".equals(tag)) {
            return new ActivityMakeInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_make_invoice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODULETEMPLATE: {
          if ("layout/activity_module_template_0".equals(tag)) {
            return new ActivityModuleTemplateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_module_template is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYINVOICE: {
          if ("layout/activity_my_invoice_0".equals(tag)) {
            return new ActivityMyInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_invoice is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYWEB: {
          if ("layout/activity_my_web_0".equals(tag)) {
            return new ActivityMyWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYORDER: {
          if ("layout/activity_pay_order_0".equals(tag)) {
            return new ActivityPayOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYSUCCESS: {
          if ("layout/activity_pay_success_0".equals(tag)) {
            return new ActivityPaySuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_success is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGECENTER: {
          if ("layout/activity_recharge_center_0".equals(tag)) {
            return new ActivityRechargeCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGEDETAILS: {
          if ("layout/activity_recharge_details_0".equals(tag)) {
            return new ActivityRechargeDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGERECORD: {
          if ("layout/activity_recharge_record_0".equals(tag)) {
            return new ActivityRechargeRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECHARGERECORDDETAIL: {
          if ("layout/activity_recharge_record_detail_0".equals(tag)) {
            return new ActivityRechargeRecordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recharge_record_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECOMMEND: {
          if ("layout/activity_recommend_0".equals(tag)) {
            return new ActivityRecommendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recommend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECORDHISTORY: {
          if ("layout/activity_record_history_0".equals(tag)) {
            return new ActivityRecordHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_record_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTACCOUNT: {
          if ("layout/activity_select_account_0".equals(tag)) {
            return new ActivitySelectAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTCONTACT: {
          if ("layout/activity_select_contact_0".equals(tag)) {
            return new ActivitySelectContactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_contact is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTPACKAGERECHARGE: {
          if ("layout/activity_select_package_recharge_0".equals(tag)) {
            return new ActivitySelectPackageRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_package_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTRECHARGE: {
          if ("layout/activity_select_recharge_0".equals(tag)) {
            return new ActivitySelectRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETNICKNAME: {
          if ("layout/activity_set_nickname_0".equals(tag)) {
            return new ActivitySetNicknameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_nickname is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBMIT: {
          if ("layout/activity_submit_0".equals(tag)) {
            return new ActivitySubmitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_submit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSYSTEMMESSAGE: {
          if ("layout/activity_system_message_0".equals(tag)) {
            return new ActivitySystemMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_system_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_user_info_0".equals(tag)) {
            return new ActivityUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGACTIVITYDES: {
          if ("layout/dialog_activity_des_0".equals(tag)) {
            return new DialogActivityDesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_activity_des is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCUSTOMERSERVICE: {
          if ("layout/dialog_customer_service_0".equals(tag)) {
            return new DialogCustomerServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_customer_service is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFACEINVITATION: {
          if ("layout/dialog_face_invitation_0".equals(tag)) {
            return new DialogFaceInvitationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_face_invitation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHINT: {
          if ("layout/dialog_hint_0".equals(tag)) {
            return new DialogHintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_hint is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGHOMELEFT: {
          if ("layout/dialog_home_left_0".equals(tag)) {
            return new DialogHomeLeftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_home_left is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTGENDER: {
          if ("layout/dialog_select_gender_0".equals(tag)) {
            return new DialogSelectGenderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_select_gender is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSIGNSUCCESS: {
          if ("layout/dialog_sign_success_0".equals(tag)) {
            return new DialogSignSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_sign_success is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if ("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCANINVOICE: {
          if ("layout/fragment_can_invoice_0".equals(tag)) {
            return new FragmentCanInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_can_invoice is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGE: {
          if ("layout/fragment_message_0".equals(tag)) {
            return new FragmentMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOPENINVOICE: {
          if ("layout/fragment_open_invoice_0".equals(tag)) {
            return new FragmentOpenInvoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_open_invoice is invalid. Received: " + tag);
        }
        // Last case; local id 47. Any local id without a case would exit the switch and reach the
        // null return below, but the static block only stores ids that have a case.
        case  LAYOUT_SELECTINVOICEDIALOG: {
          if ("layout/select_invoice_dialog_0".equals(tag)) {
            return new SelectInvoiceDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_invoice_dialog is invalid. Received: " + tag);
        }
      }
    }
    // Reached when layoutId is not registered here. The null result tells the caller that this
    // mapper has no binding for the layout.
    return null;
  }

  /**
   * The overload for several root views. It returns null for a null or empty array and for
   * unregistered layouts. For a registered layout it only checks that the first view has a tag,
   * throwing RuntimeException if it does not, and then also returns null, so no binding is built
   * through this path for any layout in this file.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This guard comes first so that views[0] below cannot throw ArrayIndexOutOfBoundsException or
    // NullPointerException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id to local-id table as the single-view overload; 0 again means the
    // layout is not registered here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the remaining views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for unregistered layouts and for registered layouts whose first view has a tag.
    return null;
  }

  /**
   * Reverse lookup from a binding tag string to its layout resource id through
   * InnerLayoutIdLookup. Both a null tag and an unknown tag give 0, so callers treat 0 as "not
   * found". For example, "layout/fragment_home_0" returns R.layout.fragment_home.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so without this check a null tag would just miss and also give
    // 0. The early return makes that result explicit and skips the map access.
    if (tag == null) {
      return 0;
    }
    // The first access here triggers initialization of InnerLayoutIdLookup, so its table is built
    // only when tag lookups are actually used, not when the outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only after the null check, because unboxing a missing value would
    // throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. Only id 0, mapped to "_all", is
   * registered. Because SparseArray.get returns null for missing keys, any other id returns null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call containing one new instance of each of three other modules'
   * mappers. Their layouts are resolved by those mappers, not by the tables in this class. The
   * list capacity of 3 matches the three adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // Mapper from the data binding library's base adapters module, listed first; the other two
    // come from the project's library modules named by package.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.android.commcount.DataBinderMapperImpl());
    result.add(new com.corelibs.DataBinderMapperImpl());
    return result;
  }

  /**
   * A holder for the binding-id-to-name table. Being a nested static class, it is initialized on
   * its first use in convertBrIdToString, not together with the outer class.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 fits the single entry registered below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is named "_all", the only variable name this module's table knows.
      sKeys.put(0, "_all");
    }
  }

  /**
   * A holder for the tag-to-layout table used by getLayoutId. Its keys are the same tag literals
   * the getDataBinder switch compares against, so a layout's tag here and in its switch case must
   * stay identical.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Sized 47, one entry per registered layout. The HashMap may still resize once its load factor
     * is passed, which affects only allocation, not lookups.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(47);

    static {
      // Each key has the form "layout/<layout name>_0" and maps to that layout's R.layout id, the
      // same id registered in INTERNAL_LAYOUT_ID_LOOKUP. So getLayoutId followed by getDataBinder
      // leads back to the same case.
      sKeys.put("layout/activity_agreement_0", R.layout.activity_agreement);
      sKeys.put("layout/activity_camera_one_0", R.layout.activity_camera_one);
      sKeys.put("layout/activity_get_integral_0", R.layout.activity_get_integral);
      sKeys.put("layout/activity_get_money_0", R.layout.activity_get_money);
      sKeys.put("layout/activity_get_money_details_0", R.layout.activity_get_money_details);
      sKeys.put("layout/activity_integral_record_0", R.layout.activity_integral_record);
      sKeys.put("layout/activity_integral_shop_0", R.layout.activity_integral_shop);
      sKeys.put("layout/activity_invitation_record_0", R.layout.activity_invitation_record);
      sKeys.put("layout/activity_invoice_details_0", R.layout.activity_invoice_details);
      sKeys.put("layout/activity_log_off_0", R.layout.activity_log_off);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_make_invoice_0", R.layout.activity_make_invoice);
      sKeys.put("layout/activity_module_template_0", R.layout.activity_module_template);
      sKeys.put("layout/activity_my_invoice_0", R.layout.activity_my_invoice);
      sKeys.put("layout/activity_my_web_0", R.layout.activity_my_web);
      sKeys.put("layout/activity_pay_order_0", R.layout.activity_pay_order);
      sKeys.put("layout/activity_pay_success_0", R.layout.activity_pay_success);
      sKeys.put("layout/activity_recharge_center_0", R.layout.activity_recharge_center);
      sKeys.put("layout/activity_recharge_details_0", R.layout.activity_recharge_details);
      sKeys.put("layout/activity_recharge_record_0", R.layout.activity_recharge_record);
      sKeys.put("layout/activity_recharge_record_detail_0", R.layout.activity_recharge_record_detail);
      sKeys.put("layout/activity_recommend_0", R.layout.activity_recommend);
      sKeys.put("layout/activity_record_history_0", R.layout.activity_record_history);
      sKeys.put("layout/activity_select_account_0", R.layout.activity_select_account);
      sKeys.put("layout/activity_select_contact_0", R.layout.activity_select_contact);
      sKeys.put("layout/activity_select_package_recharge_0", R.layout.activity_select_package_recharge);
      sKeys.put("layout/activity_select_recharge_0", R.layout.activity_select_recharge);
      sKeys.put("layout/activity_set_nickname_0", R.layout.activity_set_nickname);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_submit_0", R.layout.activity_submit);
      sKeys.put("layout/activity_system_message_0", R.layout.activity_system_message);
      sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/dialog_activity_des_0", R.layout.dialog_activity_des);
      sKeys.put("layout/dialog_customer_service_0", R.layout.dialog_customer_service);
      sKeys.put("layout/dialog_face_invitation_0", R.layout.dialog_face_invitation);
      sKeys.put("layout/dialog_hint_0", R.layout.dialog_hint);
      sKeys.put("layout/dialog_home_left_0", R.layout.dialog_home_left);
      sKeys.put("layout/dialog_select_gender_0", R.layout.dialog_select_gender);
      sKeys.put("layout/dialog_sign_success_0", R.layout.dialog_sign_success);
      sKeys.put("layout/dialog_update_0", R.layout.dialog_update);
      sKeys.put("layout/fragment_can_invoice_0", R.layout.fragment_can_invoice);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_message_0", R.layout.fragment_message);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_open_invoice_0", R.layout.fragment_open_invoice);
      // Last of the 47 entries; the set of tags matches the switch cases in getDataBinder one for
      // one.
      sKeys.put("layout/select_invoice_dialog_0", R.layout.select_invoice_dialog);
    }
  }
}
