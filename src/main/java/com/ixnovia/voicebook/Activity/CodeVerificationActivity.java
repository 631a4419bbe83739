package com.ixnovia.voicebook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeVerificationActivity extends AppCompatActivity {


    HttpClient httpClient = new DefaultHttpClient();
    private EditText phone_number;
    private Button nextStep;
    private String available;
    private String errMsg;
    private String phoneNumber="";
    /**
     * Case 0 moves on to registration and passes along the number and the server's "data" value;
     * case 1 shows the server's errMsg.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(CodeVerificationActivity.this, RegisterActivity.class);
                    intent.putExtra("available", ""+available);
                    intent.putExtra("phoneNumber", phoneNumber);
                    Log.i("是否可用", "" + available);
                    startActivity(intent);
                    break;

                case 1:
                    Toast.makeText(CodeVerificationActivity.this, errMsg, Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        phone_number = (EditText) findViewById(R.id.phone_number);
        nextStep = (Button) findViewById(R.id.nextstep);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is captured on the UI thread before the worker starts, so the worker
                // never reads the EditText itself.
                phoneNumber=phone_number.getText().toString();
                new Thread(new getmessageCS()).start();

            }
        });
    }


    public class getmessageCS implements Runnable {

        List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        Message msg;

        /**
         * available and errMsg are written on this thread and read in the handler; sendMessage
         * orders the writes before the read. A missing key throws JSONException, which is shown
         * as a system error.
         */
        @Override
        public void run() {
            DataProvider dp = new DataProvider(getApplicationContext());
            // If codeVerification returns null, the get call below throws a NullPointerException,
            // which this catch does not handle, and the thread dies.
            JSONObject statue = dp.codeVerification(phoneNumber);
            try {
                available = statue.get("data").toString();
                errMsg = statue.get("errMsg").toString();
                // The status is compared as an Integer, so a status sent as the string "200" goes
                // to the error branch.
                if (statue.get("status").equals(200)) {
                    msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                errMsg = "系统异常，请稍后重试";
                msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

}
