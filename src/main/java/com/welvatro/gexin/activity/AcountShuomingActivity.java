/*
 * Shows the wallet instructions as a web page inside a WebView, under a fixed title and with a
 * back button that closes the screen. The page is loaded once, while the views are being looked
 * up, from the web service base address held in the system startup info. The network callbacks are
 * left empty because this screen sends no requests of its own.
 */
package com.welvatro.gexin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.R;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 钱包说明
 */
public class AcountShuomingActivity extends DuoLaActivity {

    private TextView titleText;
    private ImageButton titleLeft;
    private Button titleRight;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because findView looks up the title bar and the
        // WebView in it.
        setContentView(R.layout.activity_accountshuoming);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        titleText = (TextView) findViewById(R.id.text_title);
        titleLeft = (ImageButton) findViewById(R.id.button_title_left);
        titleRight = (Button) findViewById(R.id.button_title_right);
        webView = (WebView) findViewById(R.id.webview);
        String sys_web_service = getApplicationContext().getSysInitInfo().getSys_web_service();
        // No separator is added when joining, so a base of "<base>/" gives
        // "<base>/webview/parm/purseinstruction".
        String path = sys_web_service + "webview/parm/purseinstruction";
        webView.loadUrl(path);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        titleText.setText("钱包说明");
        titleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // As on the wallet screen, the title bar's right button is hidden.
        titleRight.setVisibility(View.GONE);
    }

}
