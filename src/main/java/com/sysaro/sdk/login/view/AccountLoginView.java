/*
 * Builds the login panel entirely in code on top of TitledPanel. It holds a bordered box with the
 * username and password rows, a hidden agreement row, the submit button, a row of equally wide
 * links, and a ListView of saved accounts laid over the panel. The view holds no login logic:
 * every action goes through the LoginViewCallbacks given to setCallbacks, which must be set before
 * any click or reset. Picking a saved account fills both fields and remembers the pick, and submit
 * compares the fields with that pick to choose its action code. reset reloads the list through the
 * callbacks, while refresh only redraws it.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.login.data.Account;
import com.sysaro.sdk.ui.DimensionUtils;

import java.util.ArrayList;

/**
 * The account/password panel with its saved-account list and links; in MODE_REGISTER the
 * register panel with the agreement. Submit passes action 1 (password login), 3 (a saved account
 * picked from the list, its password untouched) or MODE_REGISTER.
 */
public class AccountLoginView extends TitledPanel {
    /**
     * Doubles as the action code that submit passes in register mode.
     */
    public static final int MODE_REGISTER = 4;
    /**
     * Stands in the password field for a picked saved account, which logs in by its token.
     */
    private static final String SAVED_PASSWORD = "******";

    public final AccountSelectView usernameInput;
    public final PasswordInputView passwordInput;
    public final AgreementView agreementCheck;
    final Button submitButton;
    final LinearLayout linkRow;
    final TextView quickRegisterLink;
    final ListView listView;
    LoginViewCallbacks callbacks;
    /**
     * The adapter's backing list; any change to it must be followed by notifyDataSetChanged.
     */
    private final ArrayList<AccountItem> items = new ArrayList<>();
    private final ArrayAdapter<AccountItem> itemAdapter;
    /**
     * The saved account last picked from the list or by refresh; null after reset or
     * fillInAccount.
     */
    private Account chosenAccount;
    /**
     * 1 until setMode changes it; only MODE_REGISTER changes the views.
     */
    private int mode = 1;

    public AccountLoginView(Context context) {
        super(context);
        setTitle("用户登录");

        LinearLayout inputBox = new LinearLayout(context);
        inputBox.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setCornerRadius(toPx(3));
        boxBackground.setStroke(toPx(1), InputRow.mainColor);
        inputBox.setBackgroundDrawable(boxBackground);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        boxParams.topMargin = toPx(10);
        contentLayout.addView(inputBox, boxParams);

        usernameInput = new AccountSelectView(context);
        usernameInput.editText.setHint("请输入用户名");
        usernameInput.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getVisibility() == View.VISIBLE) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        inputBox.addView(usernameInput.container);
        View line = new View(context);
        line.setBackgroundColor(InputRow.mainColor);
        inputBox.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(1)));
        passwordInput = new PasswordInputView(context);
        passwordInput.editText.setHint("请输入密码");
        inputBox.addView(passwordInput.container);

        agreementCheck = new AgreementView(context);
        LinearLayout.LayoutParams agreementParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        agreementParams.topMargin = toPx(8);
        contentLayout.addView(agreementCheck.getView(), agreementParams);
        // Hidden in login mode; setMode(MODE_REGISTER) shows it.
        agreementCheck.setVisibility(View.GONE);

        submitButton = new Button(context);
        submitButton.setText("登录");
        submitButton.setTextColor(Color.WHITE);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value from toPx is taken as raw pixels.
        submitButton.setTextSize(0, toPx(20));
        submitButton.setPadding(0, 0, 0, 0);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xffff7800);
        normal.setCornerRadius(toPx(3));
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(0xffe66c00);
        pressed.setCornerRadius(toPx(3));
        submitButton.setBackgroundDrawable(DimensionUtils.createStateDrawable(normal, pressed));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, toPx(45));
        submitParams.topMargin = toPx(15);
        contentLayout.addView(submitButton, submitParams);

        linkRow = new LinearLayout(context);
        linkRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linkParams.topMargin = toPx(12);
        contentLayout.addView(linkRow, linkParams);
        addLink("注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onRegister(AccountLoginView.this);
            }
        });
        addLink("手机注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onPhoneRegister(AccountLoginView.this);
            }
        });
        quickRegisterLink = addLink("一键注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onQuickRegister();
            }
        });
        addLink("忘记密码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onForgotPassword();
            }
        });
        addLink("客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onCustomerService();
            }
        });
        // Set once at construction; a later change of the SDK setting does not update it.
        quickRegisterLink.setVisibility(XSDK.getInstance().getIsShowQuickRegister() ? View.VISIBLE : View.GONE);

        // The list lies over the panel, just under the username row (placed in expand).
        listView = new ListView(context);
        GradientDrawable listBackground = new GradientDrawable();
        listBackground.setColor(Color.WHITE);
        listBackground.setStroke(toPx(1), InputRow.mainColor);
        listView.setBackgroundDrawable(listBackground);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Rows take their text from AccountItem.toString, which is the username, and are forced to
        // black at 16 units because the list background is white.
        itemAdapter = new ArrayAdapter<AccountItem>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.BLACK);
                row.setTextSize(0, toPx(16));
                return row;
            }
        };
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, which holds because items is the adapter's own
                // list.
                choose(items.get(position).account);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the row's normal click does not also
                // pick the account.
                new DeleteAccountDialog(AccountLoginView.this, items.get(position));
                return true;
            }
        });
        listView.setVisibility(View.GONE);
        // Because it is placed in container, its margins are measured from container's origin,
        // which expand relies on.
        container.addView(listView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private TextView addLink(String text, View.OnClickListener listener) {
        TextView link = new TextView(getContext());
        link.setText(text);
        link.setTextColor(-13978123);
        link.setTextSize(0, toPx(14));
        link.setGravity(Gravity.CENTER);
        link.setOnClickListener(listener);
        // Zero width with weight 1 splits the row evenly among the visible links; a GONE link
        // takes no share.
        linkRow.addView(link, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return link;
    }

    public void setCallbacks(LoginViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * MODE_REGISTER turns the panel into the register form: agreement shown, list and links hidden.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Any other value only stores the mode; nothing here puts the views back into login mode.
        if (mode == MODE_REGISTER) {
            setTitle("用户注册");
            submitButton.setText("注册");
            usernameInput.editText.setHint("请输入用户名（3-20位字母或数字）");
            passwordInput.editText.setHint("请设定密码（6-20个字符）");
            agreementCheck.setVisibility(View.VISIBLE);
            linkRow.setVisibility(View.GONE);
            usernameInput.arrowButton.setVisibility(View.GONE);
        }
    }

    /**
     * Example: after alice is picked from the list, the fields hold alice and ******, so the
     * action is 3. Changing either field, or typing alice and ****** by hand with nothing picked,
     * gives 1. Register mode gives 4 whatever the fields hold.
     */
    private void submit() {
        String username = usernameInput.editText.getText().toString();
        String password = passwordInput.editText.getText().toString();
        int action = 1;
        if (mode == MODE_REGISTER) {
            action = MODE_REGISTER;
        } else if (chosenAccount != null && username.equals(chosenAccount.username)
                && SAVED_PASSWORD.equals(password)) {
            action = 3;
        }
        callbacks.onSubmit(this, action, username, password);
    }

    /**
     * Marks the account as picked, so an unchanged submit logs in with it rather than with the
     * placeholder text.
     */
    private void choose(Account account) {
        usernameInput.editText.setText(account.username);
        passwordInput.editText.setText(SAVED_PASSWORD);
        chosenAccount = account;
        collapse();
    }

    /**
     * Shows the list right under the username row.
     */
    private void expand() {
        // Both positions are in window coordinates, so their difference is the row's offset inside
        // container. For example, a row at y 300 in a container at y 200 with a row height of 50
        // gives a top margin of 150. This only works after layout, because before it the sizes are
        // 0.
        int[] rowPos = new int[2];
        int[] panelPos = new int[2];
        usernameInput.container.getLocationInWindow(rowPos);
        container.getLocationInWindow(panelPos);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) listView.getLayoutParams();
        params.topMargin = rowPos[1] - panelPos[1] + usernameInput.container.getHeight();
        params.leftMargin = rowPos[0] - panelPos[0];
        params.width = usernameInput.container.getWidth();
        listView.setLayoutParams(params);
        listView.setVisibility(View.VISIBLE);
        usernameInput.arrowButton.setImageDrawable(usernameInput.arrowUpDrawable);
    }

    void collapse() {
        listView.setVisibility(View.GONE);
        usernameInput.arrowButton.setImageDrawable(usernameInput.arrowDownDrawable);
    }

    /**
     * Reloads the saved accounts and forgets the picked one. Typed text stays.
     */
    public void reset() {
        items.clear();
        // getAccounts returns a raw list; every element must be an Account, or the cast throws.
        for (Object account : callbacks.getAccounts(this)) {
            items.add(new AccountItem((Account) account));
        }
        chosenAccount = null;
        collapse();
        // Tells the ListView that its contents were replaced; without this, the ListView can show
        // stale rows or fail its consistency check.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * With selectFirst, an empty username field gets the first saved account as if it was picked.
     */
    public void refresh(boolean selectFirst) {
        // Does not reload items; it only redraws what reset last loaded.
        collapse();
        itemAdapter.notifyDataSetChanged();
        // Example: an empty username field and a list [alice, bob] pick alice and fill in ******,
        // so the next unchanged submit is action 3.
        if (selectFirst && usernameInput.editText.getText().length() == 0 && !items.isEmpty()) {
            choose(items.get(0).account);
        }
    }

    public void enableViews() {
        usernameInput.editText.setEnabled(true);
        passwordInput.editText.setEnabled(true);
        submitButton.setEnabled(true);
    }

    /**
     * Fills in a new account's name and password.
     */
    public void fillInAccount(String username, String password) {
        usernameInput.editText.setText(username);
        passwordInput.editText.setText(password);
        // Forgetting the pick makes the next submit action 1, using the password just filled in.
        chosenAccount = null;
    }

    /**
     * Saves a picture of the login frame, password shown, to the photo album.
     */
    public void saveScreenshot(FrameLayout layout, Context ctx, String username) {
        // Checked before drawing, so the picture shows the password row in the state this toggle
        // sets.
        passwordInput.toggleButton.setChecked(true);
        // Captures the frame at its current size; a frame with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // The username becomes the picture's title; the description is left null.
        MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, username, null);
    }

    static class AccountItem {
        final Account account;

        AccountItem(Account account) {
            this.account = account;
        }

        /**
         * ArrayAdapter shows each item's toString, so this is the text of the list row.
         */
        @Override
        public String toString() {
            return account.username;
        }
    }

    public interface LoginViewCallbacks {
        void onCustomerService();

        void onForgotPassword();

        void onRegister(AccountLoginView panel);

        void onQuickRegister();

        void onPhoneRegister(AccountLoginView panel);

        void onDeleteAccount(AccountLoginView panel, Account account);

        void onSubmit(AccountLoginView panel, int action, String username, String password);

        /**
         * Raw type: reset casts every element to Account.
         */
        ArrayList getAccounts(AccountLoginView panel);
    }
}
