/*
 * Lets the user edit a district name: the "editname" extra prefills a clearable field, and the
 * right title button sends the field's text back to the caller as "backdata" with RESULT_OK. The
 * left title button closes the page without a result. The network callbacks react only to
 * ADVICE_ADD tasks: a progress dialog while one runs, then a message, with the page closing a
 * second after success.
 */
package com.welvatro.gexin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.gexin.DuoLaActivity;
import com.welvatro.gexin.DuoLaHttpInformation;
import com.welvatro.gexin.R;
import com.welvatro.gexin.view.ClearEditText;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * 编辑地区页面
 *
 */
public class EditeDistrictActivity extends DuoLaActivity{

    private TextView titleText;		//标题
    private ImageButton titleLeft;
    private Button titleRight;
    private ClearEditText editText;
    /**
     * Read from the "editname" extra and null when that extra is absent, which is why onCreate
     * checks it before prefilling.
     */
    private String nameExra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the fields are read after it; this class
        // never calls findView or getExras itself, so it relies on that call having filled them.
        setContentView(R.layout.activity_editdistrict);
        super.onCreate(savedInstanceState);
        if(!isNull(nameExra)){
            editText.setText(nameExra);
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        // Only ADVICE_ADD has a case here and in the callbacks below; any other task type changes
        // nothing on screen.
        switch (information){
            case ADVICE_ADD:
                showProgressDialog("正在提交您的宝贵意见");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case ADVICE_ADD:
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case ADVICE_ADD:
                showTextDialog(baseResult.getMsg());
                // Posting through a view runs finish on the UI thread 1000 ms later, so the server
                // message stays visible for about a second.
                titleText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case ADVICE_ADD:
                showTextDialog(baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        DuoLaHttpInformation information = (DuoLaHttpInformation) netTask.getHttpInformation();
        switch (information){
            case ADVICE_ADD:
                showTextDialog("意见提交失败");
                break;
        }
    }

    @Override
    protected void findView() {
        titleText=(TextView) findViewById(R.id.text_title);
        titleLeft=(ImageButton) findViewById(R.id.button_title_left);
        titleRight=(Button) findViewById(R.id.button_title_right);
        editText=(ClearEditText)findViewById(R.id.edittext);
    }

    @Override
    protected void getExras() {
        nameExra=mIntent.getStringExtra("editname");
    }

    @Override
    protected void setListener() {
        titleText.setText("地区");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED and no "backdata".
                finish();
            }
        });
        // The right title button is shown here and used as the save button.
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("保存");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is still returned, as an empty string, with RESULT_OK.
                String content=editText.getText().toString();
                Intent it=new Intent();
                it.putExtra("backdata",content);
                setResult(RESULT_OK,it);
                finish();
            }
        });
    }
}
