/*
 * Runs the phone-number sign-in screen. setupViews calls LogoutHelper.logout, wires the phone
 * field, may show the privacy widget, posts a CheckUpdateEvent and either shows the Qinglang entry
 * or asks LoginPresenter for config. A login tap validates the number and passes it to
 * LoginPresenter, which answers through the UserListView callbacks: showUserList to pick among
 * accounts, onLoginSuccess to move to LoginSuccessFragment, updateQinglangEntry, and
 * showRetryDialog to replay a failed request by its tag. Every presenter cast relies on
 * createPresenter returning a LoginPresenter.
 */
package com.velnenix.student.ui.fragment;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.CheckUpdateEvent;
import com.velnenix.student.R;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.adapter.UserChooseAdapter;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.presenter.LoginPresenter;
import com.velnenix.student.ui.view.UserListView;
import com.velnenix.student.ui.widget.DetectionBoardWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LoginFragment extends BaseFragment implements UserListView {

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.ivPhoneClear)
    ImageView ivClear;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    @BindView(R.id.tvGoStudy)
    TextView tvGoStudy;
    /**
     * Panel holding the account list; its visibility also decides whether onBackPressed swallows
     * the back key.
     */
    @BindView(R.id.llChooseRoot)
    View llChooseUserView;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_qinglang)
    TextView tvQinglang;

    /**
     * Stays null until the first showUserList call builds it; the go-study click reads the chosen
     * account from it.
     */
    private UserChooseAdapter adapter;

    /**
     * Delegates to newPresenter, so presenter is a LoginPresenter, which every cast in this class
     * relies on.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void setupViews() {
        // Logout runs first on each setup of this screen, before focus, version text and watchers
        // are set up.
        LogoutHelper.logout();
        etPhone.requestFocus();
        // The app_version string is used as a format pattern with the version name as its
        // argument.
        tvVersion.setText(String.format(getString(R.string.app_version), AppUtils.getVersionName()));
        setupPhoneWatcher();
        if (!PrefsManager.getInstance().isPrivacyAccepted()) {
            // The privacy widget appears only while the stored flag says privacy has not been
            // accepted.
            WidgetLauncher.showPrivacyWidget(getWidgetManager());
        }
        // The update check is handed to whatever EventBus subscriber handles CheckUpdateEvent.
        EventBus.getDefault().post(new CheckUpdateEvent());

        // With no cached Qinglang URL, the config is loaded first and updateQinglangEntry reveals
        // the entry once a non-empty URL arrives. Otherwise the entry shows at once.
        if (TextUtils.isEmpty(AppConfig.getQingLangUrl())) {
            ((LoginPresenter) presenter).loadConfig(true);
        } else {
            showQinglangEntry();
        }
    }

    /**
     * Makes the entry visible and fills it with the qinglang_enter string parsed as HTML, so
     * markup in that resource is rendered.
     */
    private void showQinglangEntry() {
        tvQinglang.setVisibility(View.VISIBLE);
        tvQinglang.setText(Html.fromHtml(getString(R.string.qinglang_enter)));
    }

    /**
     * Keeps the clear icon in step with the field: typing one character shows it, deleting the
     * last one sets it to GONE so it takes no layout space.
     */
    private void setupPhoneWatcher() {
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
    }

    public LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onLoginSuccess() {
        // Sensors Analytics is told the stored user id, as a string, before the screen changes.
        SensorsDataAPI.sharedInstance().login(String.valueOf(UserInfoHelper.getUserId()));
        // Disabling go-study blocks another account selection while the switch is pending.
        tvGoStudy.setEnabled(false);
        CommonUtils.hideKeyboard(context);
        ToastUtils.showSuccessToast(getString(R.string.login_success));
        // The switch to LoginSuccessFragment is posted on the main thread 500 ms after the success
        // toast.
        MainThreadPoster.getInstance().postDelayed(() -> showLoginSuccess(), 500L);
    }

    private void showLoginSuccess() {
        switchTo(LoginSuccessFragment.newInstance());
    }

    /**
     * One handler serves the five clicked view ids; the binding class routes each of them here
     * through a debounced listener.
     */
    @Override
    @OnClick({R.id.ivPhoneClear, R.id.tvLogin, R.id.tvGoStudy, R.id.tv_qinglang, R.id.iv_connect_board})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoneClear:
                this.etPhone.setText("");
                break;

            case R.id.iv_connect_board: {
                // When the board is not connected, the connect flow starts with detection
                // requested. The detection board widget is shown only while it is connected.
                if (!isBoardConnected()) {
                    // Passing true asks the connect flow to run detection. The keyboard is hidden
                    // on both branches.
                    connectBoard(true);
                } else {
                    getWidgetManager().showWidget(DetectionBoardWidget.class);
                }
                CommonUtils.hideKeyboard(context);
                break;
            }
            case R.id.tv_qinglang: {
                WidgetLauncher.showWebWidget(getWidgetManager(), AppConfig.getQingLangUrl());
                break;
            }
            case R.id.tvGoStudy: {
                // Reads the account at the adapter's selected position, which onUserItemClick
                // sets, and hands it to the presenter with true.
                final UserInfoEntity userInfo = adapter.getData().get(adapter.getSelectedPosition());
                ((LoginPresenter) presenter).onUserSelected(true, userInfo);
                break;
            }

            case R.id.tvLogin: {
                final String phone = etPhone.getText().toString();
                // Only emptiness and length are checked. For example, "1380013" (7 characters)
                // gets the input_right_phone warning, while any 11-character text goes to
                // loginByMobile.
                if (TextUtils.isEmpty(phone)) {
                    showWarningToast(getString(R.string.input_phone_hint));
                } else if (phone.length() < 11) {
                    showWarningToast(getString(R.string.input_right_phone));
                } else {
                    ((LoginPresenter) presenter).loginByMobile(phone);
                }
                break;
            }
        }
    }


    @Override
    public void showUserList(List<UserInfoEntity> userInfoList) {
        // The first call builds the adapter, layout manager and item-click listener. Later calls
        // only refresh the data in the existing adapter.
        llChooseUserView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new UserChooseAdapter(context);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this::onUserItemClick);
        }
        adapter.refreshData(userInfoList);
    }

    /**
     * A tap only records the selection; the account is used when go-study is tapped.
     */
    private void onUserItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    public void updateQinglangEntry(String qinglangUrl) {
        // A null or empty URL leaves the Qinglang entry as it is.
        if (TextUtils.isEmpty(qinglangUrl)) return;
        // Any non-empty URL just reveals the entry; the click reads the URL again from AppConfig.
        showQinglangEntry();
    }

    @Override
    public void showRetryDialog(String message, String okText, int tag) {
        // The close button gets no handler here; only OK replays the request matching tag, and any
        // other tag makes OK do nothing.
        DialogManager.getInstance()
                .showDialog(context, message, getString(R.string.close), okText, new AbstractDialogListener() {
                    @Override
                    public void onOk() {
                        // 273: course loading, 272: phone login
                        switch (tag) {
                            case 273:
                                ((LoginPresenter) presenter).loadCourse(true);
                                break;
                            case 272:
                                ((LoginPresenter) presenter).loginByMobile(etPhone.getText().toString());
                                break;
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // While the account list is showing, back is consumed and nothing else happens.
        if (llChooseUserView != null && llChooseUserView.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (super.onBackPressed()) return true;
        // If neither the panel nor the base class handled back, MainActivity is started with code
        // 273 and false is returned.
        MainActivity.startWithRequestCode(context, 273);
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_login;
    }
}
