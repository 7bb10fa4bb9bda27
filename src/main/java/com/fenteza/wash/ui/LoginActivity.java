/*
 * Logs a user in with a phone number and a verification code. Tapping the get-code text checks the
 * number and posts it through codeVolley, and login posts the number and code through loginVolley.
 * Both requests report back through handler under the message ids given to each JsonVolley in
 * onCreate. handler also receives the countdown ticks from startRef's timer thread. On a
 * successful login the user is saved in UserInfo, and the activity then either just finishes or
 * opens MainActivity with the requested tab.
 */
package com.fenteza.wash.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteza.wash.R;
import com.fenteza.wash.data.Config;
import com.fenteza.wash.data.UserInfo;
import com.fenteza.wash.model.resp.LoginResp;
import com.fenteza.wash.net.JsonVolley;
import com.fenteza.wash.net.NetParams;
import com.fenteza.wash.util.JsonParser;
import com.fenteza.wash.util.PhoneCheck;
import com.fenteza.wash.view.OperationToast;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    JsonVolley codeVolley;
    JsonVolley loginVolley;

    String phoneNum, codes,inviteCode, userName;
    Boolean isLegal;
    EditText accountEdit,codesEdit;
    RelativeLayout loginParent,securityCodeRl;
    LinearLayout layoutLogin;
    TextView permission;
    TextView getCodeText,countText;
    Button btnLogin;
    private Timer timer;
    /**
     * Seconds left before another code can be requested. It is reset to 60 for each sent code and
     * decremented by the timer thread.
     */
    private int timeCount = 60;
    /**
     * Tab index from the starting intent, or -1 when absent, passed on to MainActivity after
     * login.
     */
    int tab;
    boolean isDoOrder = false;

    EditText inviteEdit;
    // 是否只关闭登录界面
    boolean justFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // The extras "do_order", "tab" and "just_finish" come from whoever starts this screen.
        // "just_finish" is read again in onNewIntent when the activity is reused.
        isDoOrder = getIntent().getBooleanExtra("do_order", false);
        tab = getIntent().getIntExtra("tab", -1);
        // Each JsonVolley gets its own success and failure message ids, which is how handler tells
        // a code response from a login response.
        codeVolley = new JsonVolley(this, Config.Message.MSG_GET_CODE_SUCC, Config.Message.MSG_GET_CODE_FAIL);
        loginVolley = new JsonVolley(this, Config.Message.MSG_LOGIN_SUCC, Config.Message.MSG_LOGIN_FAIL);
        accountEdit = (EditText)findViewById(R.id.et_input_phone);
        codesEdit = (EditText)findViewById(R.id.et_input_codes);
        justFinish = getIntent().getBooleanExtra("just_finish", false);

        getCodeText = (TextView)findViewById(R.id.tv_get_code);
        getCodeText.setOnClickListener(this);
        countText = (TextView)findViewById(R.id.tv_count);


    }


    public void back(View v) {
        // Back from the title bar and the system back key both return RESULT_OK. A login that goes
        // on to MainActivity sets RESULT_CANCELED, so a caller can tell the two apart by result
        // code.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        justFinish = intent.getBooleanExtra("just_finish", false);

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its thread does not keep posting to handler after the activity is
        // gone.
        if(timer != null) timer.cancel();
    }


    /**
     * Created on the main thread with that thread's looper, so every view change for network
     * results and countdown ticks happens here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case Config.Message.MSG_GET_CODE_SUCC://获取验证码
                    // RESPONCE_NORMAL in arg1 means the code was sent. The number field and the code
                    // button stay locked while the 60-second countdown runs.
                    if(msg.arg1 == NetParams.RESPONCE_NORMAL) {

                        timeCount = 60;
                        accountEdit.setEnabled(false);
                        getCodeText.setEnabled(false);
                        getCodeText.setVisibility(View.INVISIBLE);
                        countText.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.get_code_succ_prompt, Toast.LENGTH_LONG).show();
                        startRef();
                    } else{
                        if(msg.obj != null){
                            String response = msg.obj + "";
                            OperationToast.showOperationResult(LoginActivity.this, response, R.mipmap.wrong_icon);
                        }else{
                            OperationToast.showOperationResult(LoginActivity.this, "服务器异常，获取失败", R.mipmap.wrong_icon);
                        }

                    }
                    break;
                // A reply whose arg1 is not RESPONCE_NORMAL is handled in the case above, which
                // shows obj when present. This case shows only a fixed network-error text.
                case Config.Message.MSG_GET_CODE_FAIL://Network Error
                    OperationToast.showOperationResult(LoginActivity.this, "网络异常，获取失败", R.mipmap.wrong_icon);
                    break;
                case Config.Message.MSG_LOGIN_SUCC://登录
                    if(msg.arg1 == NetParams.RESPONCE_NORMAL) {
                        // The raw reply in obj is parsed into LoginResp, and its data becomes the
                        // current user, which HomeFragment reads back through UserInfo.
                        LoginResp loginResp = (LoginResp) JsonParser.jsonToObject(msg.obj + "", LoginResp.class);
                        UserInfo.getInstance(LoginActivity.this).setCurrentUser(loginResp.getData());
                        OperationToast.showOperationResult(getApplicationContext(), "登陆成功",R.mipmap.success_icon);
                        // With justFinish, the activity simply returns to the screen that opened
                        // login. Otherwise MainActivity is brought up with CLEAR_TOP, which
                        // removes activities above an existing instance, and is given the saved
                        // tab.
                        if(justFinish){
                            finish();
                        }else{
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            intent.putExtra("tab", tab);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Intent i = new Intent();
                            setResult(RESULT_CANCELED, i);
                            startActivity(intent);
                            finish();
                        }


                    } else{
                        if(msg.obj != null){
                            String response = msg.obj + "";
                            OperationToast.showOperationResult(LoginActivity.this, response, R.mipmap.wrong_icon);
                        }else{
                            OperationToast.showOperationResult(LoginActivity.this, "服务器异常，登陆失败", R.mipmap.wrong_icon);
                        }

                    }
                    break;

                case Config.Message.MSG_SECEND_COUNT://开器读秒
                    // arg1 reaches 0 on the sixty-first tick. The timer is then cancelled, and the
                    // number field and the get-code text become usable again.
                    if(msg.arg1 == 0){
                        if(timer != null){
                            timer.cancel();
                            accountEdit.setEnabled(true);
                            getCodeText.setEnabled(true);
                            getCodeText.setVisibility(View.VISIBLE);
                            countText.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        countText.setText(msg.arg1 + "s");
                    }
                    break;

            }

        }
    };

    @Override
    public void onClick(View v) {
        if (v == getCodeText){
            // The number is trimmed before checking, so surrounding spaces neither fail PhoneCheck
            // nor reach the server.
            phoneNum = accountEdit.getText().toString().trim();
            if(TextUtils.isEmpty(phoneNum)){
                OperationToast.showOperationResult(this, R.string.hint_no_phonenum, R.mipmap.reminder_icon);
                return;
            }
            boolean isLegal = PhoneCheck.check(phoneNum);
            if(!isLegal){
                OperationToast.showOperationResult(this, R.string.illegal_phonenum, R.mipmap.wrong_icon);
                return;
            }

            // The reply comes back to handler as MSG_GET_CODE_SUCC or MSG_GET_CODE_FAIL, as set
            // when codeVolley was made.
            codeVolley.addParams("mobile", phoneNum);
            codeVolley.requestPost(Config.Request.code, getLoadingDialog("请求中..."), handler, "");

        }

    }

    private void startRef() {
        timer = new Timer();
        // Ticks every 1000 ms, starting now. The tick runs on the timer thread, so it only posts a
        // message and the views are updated in handler. Each tick sends the count and then
        // decrements it, so the display runs 60, 59 … down to 0, where the MSG_SECEND_COUNT case
        // stops the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = Config.Message.MSG_SECEND_COUNT;
                msg.arg1 = timeCount--;
                msg.sendToTarget();
            }
        }, 0, 1000);
    }

    public void login(View view) {
        // Checks run in order: empty number, invalid number, empty code. The first failure shows
        // its prompt and returns without a request.
        userName = accountEdit.getText().toString().trim();
        codes = codesEdit.getText().toString().trim();
        if(TextUtils.isEmpty(userName)){
            OperationToast.showOperationResult(this, R.string.hint_no_phonenum, R.mipmap.reminder_icon);
            return;
        }else{
            isLegal = PhoneCheck.check(userName);
            if(!isLegal){
                OperationToast.showOperationResult(this, R.string.illegal_phonenum, R.mipmap.wrong_icon);
                return;
            }
        }

        if(TextUtils.isEmpty(codes)){
            OperationToast.showOperationResult(this, R.string.tips_edit_code, R.mipmap.reminder_icon);
            return;
        }

        loginVolley.addParams("mobile", userName);
        loginVolley.addParams("verifyCode", codes);
        loginVolley.addParams("channel", "21");
        // promoterCode is sent only when inviteCode has text; otherwise the parameter is left out.
        if(!TextUtils.isEmpty(inviteCode))
            loginVolley.addParams("promoterCode", inviteCode);

        // The reply arrives in handler under the login message ids set in onCreate.
        loginVolley.requestPost(Config.Request.login, getLoadingDialog("登陆中..."), handler, "");

    }

}
