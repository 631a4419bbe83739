package com.ixnovia.voicebook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

/**
 * 修改一项个人信息：保存时以结果码 1 返回 "content"
 */
public class FormatChatActivity extends AppCompatActivity {
    /**
     * Holds the text that is returned when the user taps save.
     */
    private EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_format_chat);
        Intent intent = getIntent();
        ToolUtil.titleBar(this, intent.getStringExtra("title"), (TitleBar) findViewById(R.id.title));
        editContent = (EditText) findViewById(R.id.edit_content);
        editContent.setText(intent.getStringExtra("startContent"));
        Button save = (Button) findViewById(R.id.save_btn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Trimmed, so a value of only spaces comes back as an empty string.
                data.putExtra("content", editContent.getText().toString().trim());
                // Result code 1, not RESULT_OK (-1), so the caller must test for 1.
                setResult(1, data);
                finish();
            }
        });
    }
}
