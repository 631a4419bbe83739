package com.ixnovia.voicebook.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.VersionInfo;

/**
 * 检查更新：服务器版本比本机新时提供下载地址
 */
public class UpdateActivity extends AppCompatActivity {
    private VersionInfo versionInfo;

    /**
     * 1 offers the download, 0 and -1 only toast, and every path ends the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Not cancelable, so only the two buttons can close the dialog and the
                    // activity.
                    new AlertDialog.Builder(UpdateActivity.this).setTitle("发现新版本 " + versionInfo.getVersion())
                            .setMessage("是否下载新版本？").setCancelable(false)
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getApkUrl())));
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                    break;
                case 0:
                    Toast.makeText(UpdateActivity.this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -1:
                    Toast.makeText(UpdateActivity.this, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        new Thread(new Runnable() {
            @Override
            public void run() {
                versionInfo = new DataProvider(UpdateActivity.this).getVersion();
                boolean newer = false;
                try {
                    // A part that is not a number makes parseInt throw, and newer then stays
                    // false.
                    newer = isNewer(versionInfo.getVersion(),
                            getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No version means the server could not be reached or refused the check.
                mHandler.sendEmptyMessage(versionInfo.getVersion() == null ? -1 : newer ? 1 : 0);
            }
        }).start();
    }

    /**
     * Compares dotted versions number by number: "1.10" is newer than "1.9".
     */
    static boolean isNewer(String server, String current) {
        // A missing server version is never newer.
        if (server == null) {
            return false;
        }
        String[] a = server.split("\\."), b = current.split("\\.");
        // The shorter version is padded with zeros, so "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part such as "2-beta" throws NumberFormatException to the caller.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            // The first part that differs decides, and equal versions return false.
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
