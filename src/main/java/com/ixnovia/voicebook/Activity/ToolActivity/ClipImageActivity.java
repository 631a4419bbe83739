package com.ixnovia.voicebook.Activity.ToolActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.util.ImageUtils;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

import java.io.File;
import java.io.InputStream;

/**
 * 裁剪头像：把选取的图片裁成居中的正方形，结果数据为裁剪后文件的 Uri
 */
public class ClipImageActivity extends AppCompatActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        ToolUtil.titleBar(this, "裁剪头像", (TitleBar) findViewById(R.id.title));
        ImageView image = (ImageView) findViewById(R.id.clip_image);
        Button ok = (Button) findViewById(R.id.clip_ok);
        try {
            // A null Uri or an unreadable stream throws, is caught, and leaves bitmap null.
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finish before the listener is set, so the crop code never sees a null bitmap.
        if (bitmap == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        image.setImageBitmap(bitmap);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Largest centred square. A 400x300 image gives size 300, a left offset of 50 and
                // a top offset of 0.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                        (bitmap.getHeight() - size) / 2, size, size);
                // The timestamp gives each crop its own file name in the cache folder.
                String path = ImageUtils.savePhoto(square, getCacheDir().getAbsolutePath(),
                        "clip_" + System.currentTimeMillis());
                // If saving fails, no result is set, so the caller receives RESULT_CANCELED.
                if (path != null) {
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
                }
                finish();
            }
        });
    }
}
