/*
 * Binds business channel names to rows, highlighting one selected row in accent colour and bold,
 * and returns each channel's type id as the row's value. A row click moves the selection and
 * redraws the rows before passing the click on.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.BusinessChannelResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseHomeListAdapter;

import java.util.List;

/**
 * 商家频道：频道名，选中的频道加粗高亮，点击上报频道 id
 */
public class HomeCChannelAdapter extends BaseHomeListAdapter<BusinessChannelResp> {

    /** 选中的频道，默认第一个 */
    private int selectedPosition = 0;

    public HomeCChannelAdapter(Context context) {
        super(context, R.layout.recycler_item_homec_channel);
    }

    @Override
    public void refresh(List<BusinessChannelResp> t) {
        // A new list starts on its first channel again, the one whose businesses the holder loads.
        selectedPosition = 0;
        super.refresh(t);
    }

    @Override
    protected String bind(@NonNull View row, @NonNull BusinessChannelResp item, int position) {
        TextView channelTV = row.findViewById(R.id.tv_channel);
        channelTV.setText(item.getTypeName());
        boolean selected = position == selectedPosition;
        // Colour and typeface are set in both cases so a recycled row view never keeps the
        // highlight of the row it showed before.
        channelTV.setTextColor(ResourceUtils.getColor(context, selected ? R.color.homec_accent : R.color.homec_text));
        channelTV.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return item.getTypeId();
    }

    @Override
    protected void onClickRow(int position, String value) {
        selectedPosition = position;
        // Rebinds every row: tapping row 2 while row 0 is selected redraws row 0 plain and row 2
        // highlighted.
        notifyDataSetChanged();
        super.onClickRow(position, value);
    }
}
