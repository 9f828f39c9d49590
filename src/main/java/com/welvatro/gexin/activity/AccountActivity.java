/*
 * Shows the user's wallet balance and links to the wallet's other screens. The balance label is
 * first filled from the cached user, then refreshed from the server on every resume, and that
 * reply also replaces the cached user. Taps on the recharge, cash, instructions and pay items open
 * other screens, and the cash button first checks the cached user's bank details. The base
 * activity's network hooks route each reply by its request type: the user fetch updates the
 * balance, while a logout request ends in the same local logout whether it succeeds or fails.
 * Logout is started from a confirm dialog whose right button sends the request.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaApplication;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.DuoLaUtil;
import com.welvatro.gexin.R;
import com.welvatro.gexin.model.User;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 账户界面
 */
public class AccountActivity extends DuoLaActivity implements View.OnClickListener {
    private String keytype = "0";
    private HemaButtonDialog exitDialog;
    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private TextView tvYu;
    private View recharge_rel;
    private TextView tvshuom;
    private View cash_rel;
    private Button btnPay;
    private Button btnCash;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because tvYu, read just below, is only assigned
        // in findView, which looks its views up in this layout.
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
        token = DuoLaApplication.getInstance().getUser_2().getToken();
        // Shows the cached balance straight away; onResume then asks the server for fresh user
        // data, and this label is set again when that reply arrives.
        tvYu.setText("￥" + DuoLaApplication.getInstance().getUser_2().getFeeaccount());
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so a recharge or cash request made elsewhere is
        // picked up in the cached user and the balance label when the reply arrives.
        clientGet();
        super.onResume();
    }

    /**
     * 获取最新用户信息
     */
    private void clientGet() {
        DuoLaApplication application = DuoLaApplication.getInstance();
        User user = application.getUser_2();
        // With no cached user no request is sent, so the balance label keeps whatever it already
        // shows.
        if (user == null)
            return;
        String token = user.getToken();
        getNetWorker().clientGet(token, user.getId());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // Only the logout request shows a progress dialog; the user fetch sent on every resume
        // runs without one.
        switch (information) {
            case CLIENT_LOGINOUT:
                showProgressDialog("正在退出登录");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // Closes the progress dialog that callBeforeDataBack opened for the logout request.
        switch (information) {
            case CLIENT_LOGINOUT:
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case CLIENT_GET:
                HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
                // Only the first returned user is used; it replaces the application's cached user
                // before the balance label is updated from it.
                User user = uResult.getObjects().get(0);
                DuoLaApplication application = DuoLaApplication.getInstance();
                application.setUser(user);
                tvYu.setText("￥" + user.getFeeaccount());
                break;
            case CLIENT_LOGINOUT:
                exitLogin();
                break;
            default:
                break;
        }
    }

    private void exitLogin() {
        // 退出登录操作
        DuoLaUtil.clientLoginout(mContext);
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // A logout the server reports as failed still signs out locally, the same as a successful
        // one.
        switch (information) {
            case CLIENT_LOGINOUT:
                exitLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask
                .getHttpInformation();
        // As with a server failure, a logout request that got no usable reply also ends in the
        // local logout.
        switch (information) {
            case CLIENT_LOGINOUT:
                exitLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        tvYu = (TextView) findViewById(R.id.tvyuan);
        recharge_rel = findViewById(R.id.recharge_rel);
        tvshuom = (TextView) findViewById(R.id.tvshuom);
        cash_rel = findViewById(R.id.cash_rel);
        btnPay = (Button) findViewById(R.id.btnpay);
        btnCash = (Button) findViewById(R.id.btncash);
        recharge_rel.setOnClickListener(this);
        tvshuom.setOnClickListener(this);
        cash_rel.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnCash.setOnClickListener(this);
    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        titleText.setText("我的钱包");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title bar's right button is hidden because this screen has no action for it.
        titleRight.setVisibility(View.GONE);
    }

    private void showClearDialog() {
        // The dialog is built on the first call and reused afterwards, so its texts, colour and
        // listener are set only once.
        if (exitDialog == null) {
            exitDialog = new HemaButtonDialog(mContext);
            exitDialog.setText("您确定要退出登录吗？");
            exitDialog.setLeftButtonText("取消");
            exitDialog.setRightButtonText("退出");
            exitDialog
                    .setRightButtonTextColor(getResources().getColor(
                            R.color.login_n));
            exitDialog.setButtonListener(new ButtonListener());
        }
        exitDialog.show();
    }

    private class ButtonListener implements
            HemaButtonDialog.OnButtonListener {
        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The dialog closes before the request is sent; callBeforeDataBack then shows the
            // progress dialog, and every outcome of the request ends in exitLogin.
            dialog.cancel();
            String token = getApplicationContext().getUser_2()
                    .getToken();
            getNetWorker().clientLoginout(token);
        }
    }

    @Override
    public void onClick(View v) {
        // Most cases only open a screen; btncash is the one case that chooses its target from the
        // cached user's data.
        switch (v.getId()) {
            case R.id.recharge_rel:
                Intent intent = new Intent(this, ChongzhiListActivity.class);
                startActivity(intent);
                break;
            // 提款
            case R.id.cash_rel:
                Intent intentc = new Intent(this, CashListActivity.class);
                startActivity(intentc);
                break;
            case R.id.tvshuom:
                Intent i = new Intent(this, AcountShuomingActivity.class);
                startActivity(i);
                break;
            case R.id.btnpay:
                Intent it = new Intent(mContext, ReChargeActivity.class);
                startActivity(it);
                break;
            case R.id.btncash:
                User user = getApplicationContext().getUser_2();
                String bankcard = user.getBankcard();
                String bankuser = user.getBankuser();
                String bankname = user.getBankname();
                String bankaddress = user.getBankaddress();
                // All four bank fields must be filled to go straight to the cash form; for
                // example, a user with card number, holder and bank name but an empty bank address
                // is sent to EditCardActivity with needtoCashAdd set to true.
                if (isNull(bankcard) || isNull(bankuser) || isNull(bankname) || isNull(bankaddress)) {
                    Intent it2 = new Intent(mContext, EditCardActivity.class);
                    it2.putExtra("needtoCashAdd",true);
                    startActivity(it2);
                } else {
                    Intent it1 = new Intent(mContext, CashAddActivity.class);
                    startActivity(it1);
                }
                break;

            default:
                break;
        }
    }
    /**
     *
     * 描述：跳转到我的流水页面
     *
     */
    private void goMyCountList() {
        Intent intent = new Intent(this, MyCountListActivity.class);
        // Passes keytype, which is "0" as initialised and is not changed anywhere in this class.
        intent.putExtra("keytype", keytype);
        startActivity(intent);
    }

}
