/*
 * Builds and runs the more-menu panel. init finds its views in FloatingService.boxView and fills
 * the list. A tap on a row is dispatched by the row's name to the real-name, bind or unbind flow.
 * The shared items list backs the adapter, and refreshItems rebuilds it from the current account
 * state.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sysaro.sdk.login.account.PhoneBinder;
import com.sysaro.sdk.login.account.RealNameVerifier;
import com.sysaro.sdk.login.account.VerifyCodeSender;
import com.sysaro.sdk.ui.ResourceLookup;
import com.sysaro.sdk.utils.DeviceInfo;
import com.sysaro.sdk.utils.HandlerUtils;
import com.sysaro.sdk.utils.SdkStateUtils;

import java.util.ArrayList;
import java.util.List;

public class BoxMoreMenu {

    @SuppressLint("StaticFieldLeak")
    static LinearLayout moreLayout;
    @SuppressLint("StaticFieldLeak")
    private static RelativeLayout moreTitle;
    /**
     * Stays null until setupList runs, so calling refreshItems(true) before init throws.
     */
    static BoxListAdapter moreAdapter;
    @SuppressLint("StaticFieldLeak")
    private static BoxMoreMenu instance = null;
    private Context context;
    private ListView moreList;
    private static String realNameStatus;
    private static String bindPhoneStatus;
    /**
     * This same list backs moreAdapter and is indexed by position in MoreItemClickListener, so the
     * order of rows here is the order of clicks.
     */
    static List items = new ArrayList();

    private BoxMoreMenu() {
    }

    public static BoxMoreMenu getInstance() {
        if (instance == null) {
            synchronized (BoxMoreMenu.class) {
                if (instance == null) {
                    instance = new BoxMoreMenu();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses the action from the row's name. The first label, and any name not listed here, falls
     * to default and does nothing.
     */
    void dispatchItem(BoxListItem item) {
        switch (item.getName()) {
            case "\u8d26\u53f7":
            default:
                break;
            case "\u7ed1\u5b9a\u624b\u673a":
                handleBindPhone(item);
                break;
            case "\u89e3\u7ed1\u624b\u673a":
                unbindPhone();
                break;
            case "\u5b9e\u540d\u8ba4\u8bc1":
                handleRealName(item);
                break;
        }
    }

    private void handleRealName(BoxListItem item) {
        realNameStatus = SdkStateUtils.isRealName(context)?"已认证":"未认证";
        // The choice uses the value shown on the row, which the last refreshItems set, not the
        // status just read. Only the label used when isRealName is false opens the dialog; any
        // other value only shows a message.
        if (item.getValue().equals("未认证")) {
            BoxController.getInstance().collapse();
            RealNameVerifier.showRealNameDialog(BoxManager.getInstance().getContext());
        } else {
            HandlerUtils.sendStringMessage("已实名认证");
        }
    }

    private void handleBindPhone(BoxListItem item) {
        bindPhoneStatus = DeviceInfo.isPhoneBound()?"已绑定":"未绑定";
        // As with real name, this checks the row's shown value. Only the label used when
        // isPhoneBound is false opens the bind dialog.
        if (item.getValue().equals("未绑定")) {
            BoxController.getInstance().collapse();
            // BindStatusCallback rebuilds the list when binding succeeds or the phone turns out to
            // be already bound.
            PhoneBinder.getInstance().showBindDialog(new BindStatusCallback(this));
        } else {
            HandlerUtils.sendStringMessage("已手机绑定");
        }
    }

    private void setupTitleClick() {
        moreTitle.setOnClickListener(new MoreCloseClickListener(this));
    }

    private void setupList() {
        // On this first fill, rebuild is false because moreAdapter does not exist yet. The rows
        // are appended and no notify is sent.
        refreshItems(false);
        moreAdapter = new BoxListAdapter(this.context, ResourceLookup.getLayoutId("float_box_list_item"), items);
        this.moreList.setAdapter(moreAdapter);
        this.moreList.setOnItemClickListener(new MoreItemClickListener(this));
    }

    private void unbindPhone() {
        // Asks for the bind state first; PhoneBindCallback goes on to the unbind dialog only when
        // a phone is bound.
        VerifyCodeSender.getInstance().checkBindStatus(new PhoneBindCallback(this));
    }

    public void init(Context context) {
        this.context = context;
        moreLayout = (LinearLayout) FloatingService.boxView.findViewById(ResourceLookup.getId("function_box_more"));
        moreTitle = (RelativeLayout) FloatingService.boxView.findViewById(ResourceLookup.getId("box_more_title"));
        // The list is looked up inside the function_box_more panel.
        moreList = (ListView) FloatingService.boxView.
                findViewById(ResourceLookup.getId("function_box_more")).
                findViewById(ResourceLookup.getId("more_list"));
        setupTitleClick();
        setupList();
    }

    /**
     * Produces four rows in a fixed order: account name, real-name status, bind status, and an
     * unbind row with an empty value. With rebuild true the list is cleared first and the adapter
     * is notified. With false the rows are appended, so two calls that way leave eight rows.
     */
    protected void refreshItems(boolean rebuild) {
        String userName = SdkStateUtils.getUserName();
        realNameStatus = SdkStateUtils.isRealName(context)?"已认证":"未认证";
        bindPhoneStatus = DeviceInfo.isPhoneBound()?"已绑定":"未绑定";

        if(rebuild)
            items.clear();
        items.add(new BoxListItem("\u8d26\u53f7", userName, ResourceLookup.getDrawableId("box_list_term")));
        items.add(new BoxListItem("\u5b9e\u540d\u8ba4\u8bc1", realNameStatus, ResourceLookup.getDrawableId("box_list_term")));
        items.add(new BoxListItem("\u7ed1\u5b9a\u624b\u673a", bindPhoneStatus, ResourceLookup.getDrawableId("box_list_term")));
        items.add(new BoxListItem("\u89e3\u7ed1\u624b\u673a", "", ResourceLookup.getDrawableId("box_list_term")));
        if(rebuild)
            moreAdapter.notifyDataSetChanged();
    }
}
