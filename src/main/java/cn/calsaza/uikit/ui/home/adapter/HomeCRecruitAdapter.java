/*
 * Binds each job posting to a row showing its title and salary text, and returns the posting url
 * as the row's value. Nothing beyond this binding is added to BaseHomeListAdapter.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.server.resp.JobApplyHuntingResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;

/**
 * 招聘信息：职位和薪资，点击上报职位链接
 */
public class HomeCRecruitAdapter extends BaseHomeListAdapter<JobApplyHuntingResp> {

    public HomeCRecruitAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_recruit);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull JobApplyHuntingResp item, int position) {
        TextView titleTV = row.findViewById(R.id.tv_title);
        titleTV.setText(item.getTitle());
        TextView salaryTV = row.findViewById(R.id.tv_salary);
        // The salary goes in as the response gives it, with no formatting here.
        salaryTV.setText(item.getSalary());
        return item.getUrl();
    }
}
