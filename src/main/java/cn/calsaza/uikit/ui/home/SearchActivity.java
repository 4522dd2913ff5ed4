/*
 * Takes a search keyword and opens the site's search page for it in LoadActivity, doing nothing
 * when the keyword is blank.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.business.API;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.LoadActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 搜索
 */
public class SearchActivity extends FragmentActivity {

    private EditText keywordET;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        keywordET = findViewById(R.id.et_keyword);
        TextView searchTV = findViewById(R.id.tv_search);
        searchTV.setOnClickListener(view -> search());
    }

    private void search() {
        // Trimmed first, so input of only spaces counts as empty below.
        String keyword = keywordET.getText().toString().trim();
        // 关键词为空时不搜索
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        try {
            // The keyword is URL-encoded as UTF-8 before being appended: for example "red bag"
            // becomes keywords=red+bag.
            LoadActivity.open(this, API.getInstance().getBaseUrl() + "/search.html?keywords=" + URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
