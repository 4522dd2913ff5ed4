/*
 * Shows a centred confirmation dialog offering to switch to the city passed to newInstance. The
 * city travels as a Parcelable argument and is read back in onCreate. onCreateDialog inflates the
 * layout, wires the buttons, applies multi-language text and sizes the window. Confirming turns
 * the city into JSON, updates the cookies and the stored city JSON from it, and then posts
 * EventOnSelectCity, which HomeCFragment.onSelectCity receives.
 */
package cn.calsaza.uikit.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 *手动切换城市地址
 */
public class ToggleCityDialogFragment extends DialogFragment {

    /**
     * Storing the city in the arguments Bundle lets it be restored with the fragment instead of
     * being held only in a field.
     */
    public static ToggleCityDialogFragment newInstance(SiteCityResp locCity) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_TOGGLE_CITY, locCity);
        ToggleCityDialogFragment fragment = new ToggleCityDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String EXTRA_TOGGLE_CITY = "ToggleCityDialogFragment.mLocCity";

    private Context mContext;
    private TextView mTitleTV, mToggleTV, mCancelTV, mConfirmTV;

    private SiteCityResp mLocCity;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike HomeCFragment, the activity itself is kept; the confirm handler and initLocation
        // use it.
        mContext = getActivity();
        Bundle bundle = getArguments();
        // Without any arguments an empty SiteCityResp is used, so the dialog shows no city name.
        mLocCity = bundle == null ? new SiteCityResp() : bundle.getParcelable(EXTRA_TOGGLE_CITY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        if (getActivity() == null) {
            // Without an activity the default dialog is used instead of the dimmed bottom-dialog
            // style.
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), R.style.CommentDimBottomDialog);
        }
        // Has to come before setContentView below, since window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup root = null;
        Window window = dialog.getWindow();
        if (window != null) {
            // The decor view only supplies layout parameters during inflation; the view is
            // attached later by setContentView.
            root = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_toggle_city, root, false);
        initView(view);
        // Runs after initView because it sets text on the views found there.
        refreshText();
        initLocation(dialog);
        // Tapping outside does not close the dialog, so it closes only through the cancel or
        // confirm button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        mCancelTV = view.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> dismiss());

        mConfirmTV = view.findViewById(R.id.tv_confirm);
        mConfirmTV.setOnClickListener(v -> {
            // The cookies and stored city JSON are updated before the event is posted, so
            // subscribers see the new city already saved.
            String json = new Gson().toJson(mLocCity);
            // 更新cookie
            CookieUtils.syncCookieByCity(mContext, json);

            SiteCityUtils.updateAppCityJson(mContext, json);
            CookieRealmHelper.updateHNCookie(mContext, CookieUtils.getCookie(), json);
            CookieUtils.syncCookie(mContext, null);
            // 通知应用已修改城市cookie
            EventBus.getDefault().post(new EventOnSelectCity(mLocCity, false));
            dismiss();
        });

        TextView locCityTV = view.findViewById(R.id.tv_loc_city);
        locCityTV.setText(mLocCity.getChineseName());

        mTitleTV = view.findViewById(R.id.tv_title);
        mToggleTV = view.findViewById(R.id.tv_toggle_or_not);
    }

    private void initLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        // With CENTER gravity, the negative y offset below lifts the dialog 60dp above the middle
        // of the screen; the width is fixed at 250dp.
        wl.gravity = Gravity.CENTER;
        // 宽度
        wl.width = DensityUtil.dip2px(mContext, 250F);
        // 高度
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 透明度
        wl.dimAmount = 0.57F;
        wl.y = DensityUtil.dip2px(mContext, -60F);
        window.setAttributes(wl);
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String textJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp multiLanguageText = new Gson().fromJson(textJson, MultiLanguageTextResp.class);
        if (multiLanguageText == null) {
            return;
        }
        TextSiteConfigResp siteConfig = multiLanguageText.getSiteConfig();
        if (siteConfig == null) {
            return;
        }
        // The texts are set without an empty check, so an empty configured string blanks the
        // button or title.
        mConfirmTV.setText(siteConfig.getTextConfirm());
        mCancelTV.setText(siteConfig.getTextCancel());
        mTitleTV.setText(siteConfig.getTextCheckCurrentCity());
        mToggleTV.setText(siteConfig.getTextToggleCity());
    }
}
