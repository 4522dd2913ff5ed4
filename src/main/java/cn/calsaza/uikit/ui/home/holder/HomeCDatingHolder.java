/*
 * Shows the dating section of the home page: a row of recommended user avatars and a single
 * matchmaker card. Each part is loaded by its own request through the client factory. resetLoad
 * starts both requests, and the constructor calls it once after binding the views. refreshMore,
 * given a non-empty link, attaches that link to the "more" text and the VIP block, and the link
 * plus "/hongniang.html" to the matchmaker card. A failed request leaves whatever that part showed
 * before.
 */
package cn.calsaza.uikit.ui.home.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HomeCClientFactory;
import cn.calsaza.nativeui.server.resp.DatingMatcherResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.ui.home.adapter.HomeCDatingAvatarAdapter;
import cn.calsaza.uikit.ui.home.adapter.HomeCModuleContentAdapter;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HomeCDatingHolder extends RecyclerView.ViewHolder {

    private Context context;
    private HomeCModuleContentAdapter.OnClickHomeCItemListener listener;
    //region 红娘交友模块

    private TextView datingTV;
    private TextView moreTV;
    //region 推荐VIP
    private RelativeLayout recVIPLayout;
    /**
     * The only reference kept to the avatar list; its RecyclerView is a local variable in
     * initView.
     */
    private HomeCDatingAvatarAdapter datingAvatarAdapter;
    //endregion

    //region 心动红娘
    private RelativeLayout datingMatcherLayout;
    private ImageView datingMatcherAvatarIV;
    private TextView datingMatcherDescTV;
    //endregion

    //endregion

    public HomeCDatingHolder(Context context,
                             HomeCClientFactory clientFactory,
                             HomeCModuleContentAdapter.OnClickHomeCItemListener listener,
                             @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        // Context is needed in initView for the layout manager and the adapter, and resetLoad must
        // come after, because its callbacks fill views bound there.
        initView(itemView);
        resetLoad(clientFactory);
    }

    public void resetLoad(HomeCClientFactory clientFactory) {
        //加载推荐用户头像
        refreshDating(clientFactory);
        //加载心动红娘
        refreshDatingMatcher(clientFactory);
    }

    /**
     * A null or empty link returns early. Until a non-empty link arrives, this holder sets no
     * click handler on the three areas, and a later empty link keeps the earlier handlers.
     */
    public void refreshMore(String link) {
        if(TextUtils.isEmpty(link)){
            return;
        }
        moreTV.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
        recVIPLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
        datingMatcherLayout.setOnClickListener(v -> {
            if (null != listener) {
                // The suffix is appended as plain text: a link "L" becomes "L/hongniang.html", and
                // "L/" would become "L//hongniang.html".
                listener.onClickLink(link + "/hongniang.html");
            }
        });
    }

    private void initView(View view) {
        //region 交友配置
        datingTV = view.findViewById(R.id.tv_dating);
        moreTV = view.findViewById(R.id.tv_more);
        //region 推荐VIP
        recVIPLayout = view.findViewById(R.id.layout_rec_vip);
        SimpleDraweeView moreUserBgIV = view.findViewById(R.id.iv_more_user_bg);
        // A fixed local drawable loaded through Fresco into the SimpleDraweeView; it does not
        // depend on any request.
        FrescoUtils.loadDrawableRes(R.drawable.img_homec_dating_rec_user_more, moreUserBgIV);
        RecyclerView datingAvatarRecycler = view.findViewById(R.id.recycler_dating_avatar);
        // With nested scrolling off, this inner horizontal list does not take part in the parent's
        // nested scrolling.
        datingAvatarRecycler.setNestedScrollingEnabled(false);
        datingAvatarRecycler.setLayoutManager(new FullyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        datingAvatarAdapter = new HomeCDatingAvatarAdapter(context);
        datingAvatarRecycler.setAdapter(datingAvatarAdapter);
        // Only the link is forwarded; the positions are ignored.
        datingAvatarAdapter.setOnClickDatingAvatarListener((parentPosition, position, link) -> {
            if (null != listener) {
                listener.onClickLink(link);
            }
        });
        //endregion
        //region 心动红娘
        datingMatcherLayout = view.findViewById(R.id.layout_dating_matcher);
        datingMatcherAvatarIV = view.findViewById(R.id.iv_dating_matcher_avatar);
        datingMatcherDescTV = view.findViewById(R.id.tv_dating_matcher_desc);
        //endregion
        //endregion
    }

    /**
     * 刷新红娘交友内容
     */
    private void refreshDating(HomeCClientFactory clientFactory) {
        clientFactory.getDatingRecUsers(new HNCallback<List<DatingResp>, HNError>() {
            @Override
            public void onSuccess(List<DatingResp> datingRecUserResps) {
                List<DatingUserAvatar> userAvatars = new ArrayList<>();
                // A null list shows no avatars, as an empty one does.
                if (datingRecUserResps != null) {
                    for (DatingResp resp : datingRecUserResps) {
                        userAvatars.add(new DatingUserAvatar(resp.getUserAvatarUrl(), resp.getLink()));
                    }
                }
                // Caps the row at four avatars: 6 responses show the first 4, 3 show all 3, and a
                // null list refreshes the adapter with nothing. subList is a view of a local list
                // that is not changed afterwards.
                if (userAvatars.size() >= 4) {
                    datingAvatarAdapter.refresh(userAvatars.subList(0, 4));
                } else {
                    datingAvatarAdapter.refresh(userAvatars);
                }
            }

            // A failed request leaves the avatars from any earlier load on screen.
            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void refreshDatingMatcher(HomeCClientFactory clientFactory) {
        //加载心动红娘
        clientFactory.getDatingMatchers(new HNCallback<List<DatingMatcherResp>, HNError>() {
            @Override
            public void onSuccess(List<DatingMatcherResp> matcherResps) {
                // A null or empty reply returns without touching the card, so any earlier
                // matchmaker stays visible.
                if(null==matcherResps || matcherResps.isEmpty()){
                    return;
                }
                // Only the first matchmaker is shown; a null first element leaves the card
                // unchanged.
                DatingMatcherResp matcherResp = matcherResps.get(0);
                if (null != matcherResp) {
                    // If the photo cannot be shown, the drawable passed here is used as the
                    // placeholder.
                    GlideUtils.loadCircle(context,
                            matcherResp.getPhoto(), 28, 28, 20,
                            R.drawable.img_holder_no_image,
                            datingMatcherAvatarIV);
                    datingMatcherDescTV.setText(matcherResp.getContent());
                }
            }

            // As with the avatars, a failed request keeps the card's current content.
            @Override
            public void onFail(HNError error) {

            }
        });
    }
}
