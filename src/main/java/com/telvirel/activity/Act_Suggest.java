/*
 * Collects feedback: an optional contact and a required message, sent to the server on submit.
 * Submitting hides the keyboard, then shows a dialog if the trimmed message is empty and otherwise
 * posts both values as a form map. Success shows a thank-you toast and clears both fields; failure
 * shows a network error dialog. Both dialogs share the builder and mDialog fields. The email, QQ
 * and phone methods each test a string against a full-string pattern.
 */
package com.telvirel.activity;

import android.content.Context;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telvirel.R;
import com.telvirel.base.BaseWallpaperActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈界面
 */
public class Act_Suggest extends BaseWallpaperActivity {

    private Button mCommit;
    private EditText mConnection;
    private EditText mInput;
    private ImageView mReturn_back;

    @Override
    protected void getMessage(Message msg) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_suggest;
    }

    @Override
    protected void initView() {
        mCommit = (Button) findViewById(R.id.opinion_commit);
        mConnection = (EditText) findViewById(R.id.et_connections);
        mInput = (EditText) findViewById(R.id.et_opinion_input);
        mReturn_back = (ImageView) findViewById(R.id.return_back);
    }

    @Override
    protected void initData() {
        initEvent();
    }

    /**
     * 添加监听
     */
    private void initEvent() {
        // Both views route to this activity's onClick, which switches on view id.
        mCommit.setOnClickListener(this);
        mReturn_back.setOnClickListener(this);
    }

    @Override
    protected void request(int flag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_back:
                finish();
                overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
                break;
            case R.id.opinion_commit:
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard goes away before any check, so the dialog or toast that follows is
                // not covered by it.
                imm2.hideSoftInputFromWindow(mConnection.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                String number = mConnection.getText().toString().trim();
                String text = mInput.getText().toString().trim();
                // Only the message is required: whitespace-only input such as "   " trims to empty
                // and shows the dialog without sending, while the contact may be empty and is sent
                // unchecked.
                if (TextUtils.isEmpty(text)) {
                    showErrorDialog();
                    break;
                }
                Map<String, String> map = new HashMap<>();
                map.put("contact", number);
                map.put("content", text);
                httpHelper.NetMap("http://api.wallpaper.example/w/feedback.do", map,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object o) {
                                showToast("感谢你提交的宝贵意见");
                                // Fields are cleared only on success, so after a failed send the
                                // text is still there for another try.
                                mConnection.setText("");
                                mInput.setText("");
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                showNoNetError();
                            }
                        });
                break;
        }
    }

    /**
     * Shared by both dialog methods; each call replaces mDialog, so a button's dismiss acts on the
     * dialog shown last.
     */
    private AlertDialog.Builder builder;
    private AlertDialog mDialog;

    /**
     * 无网络的提示
     */
    private void showNoNetError() {
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_error, null);
        builder.setView(view);
        TextView tv_sure = (TextView) view.findViewById(R.id.ok);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Not cancelable, so back and outside touches leave it open; only its own button closes
        // it.
        builder.setCancelable(false);

        mDialog = builder.show();
    }

    /**
     * 提示反馈内容为空
     */
    private void showErrorDialog() {
        builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.alert_null, null);
        builder.setView(view);
        TextView tv_sure = (TextView) view.findViewById(R.id.sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        builder.setCancelable(false);

        mDialog = builder.show();
    }

    /**
     * @param value 邮箱
     * @return 是否为正确的邮箱
     */
    public boolean getEmail(String value) {
        String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p1 = Pattern.compile(regEx1);
        Matcher m = p1.matcher(value);
        return m.matches();
    }

    /**
     * @param str QQ
     * @return qq是否正确
     */
    public boolean getQQ(String str) {
        // Six to ten digits with no leading zero: 123456 matches, while 012345 and 12345 do not.
        String regEx1 = "^[1-9][0-9]{5,9}$";
        Pattern p1 = Pattern.compile(regEx1);
        Matcher m = p1.matcher(str);
        return m.matches();
    }

    /**
     * @param str 手机
     * @return 是否为正确的手机号
     */
    public boolean getPhone(String str) {
        // Eleven digits starting with 1 and a second digit of 3, 5, 7 or 8: 13800000000 matches,
        // 12800000000 does not.
        String regEx1 = "^[1][3578][0-9]{9}$";
        Pattern p1 = Pattern.compile(regEx1);
        Matcher m = p1.matcher(str);
        return m.matches();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_pre_in, R.anim.trans_pre_out);
    }
}
