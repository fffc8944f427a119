/*
 * Builds a collapsible app bar that shows a paged banner of the theme's images, the shop's logo
 * and name, and a greeting for the user. The constructor copies the images into the list the
 * banner adapter reads. It then starts a runnable that reposts itself and turns the banner every
 * interval until stopBannerAutoScrollTimer or removeFromParent cancels it. Once
 * addOnOffsetChangedListener registers the view, each scroll offset becomes an expansion progress
 * that toggleAppBarLayout reads and the listener receives.
 */
package com.renrato.gosell.theme.home;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.renrato.gosell.R;
import com.renrato.gosell.theme.ThemeComponent;
import com.renrato.gosell.ui.general.model.AmazonImageModel;
import com.renrato.gosell.ui.modules.messenger.model.GoSellUser;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The collapsing home header: an auto-scrolling banner, the shop's logo and name, and the user.
 */
public class HomeThemeHeaderView extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Delay in milliseconds between automatic page turns, used for the first post and for each
     * repost.
     */
    private static final long BANNER_INTERVAL = 3000L;

    public interface ScrollProgressListener {
        void onScrollProgress(float progress);
    }

    private final ViewPager2 banner;
    private final ImageView shopLogo;
    private final TextView shopName;
    private final TextView userInfo;
    private final List<AmazonImageModel> bannerImages = new ArrayList<>();
    private ScrollProgressListener scrollProgressListener;
    private boolean keepRefresh;
    /**
     * Expansion fraction, 1 when fully open and 0 when fully collapsed; it starts at 1, so
     * toggleAppBarLayout expands if no offset has arrived yet.
     */
    private float progress = 1f;

    private final Runnable bannerAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one image there is nothing to page to, but the runnable still reposts
            // below, so the loop keeps going until its callbacks are removed.
            if (bannerImages.size() > 1) {
                // Wraps from the last page to the first: with 3 images, page 2 becomes (2 + 1) % 3
                // = 0.
                banner.setCurrentItem((banner.getCurrentItem() + 1) % bannerImages.size(), true);
            }
            postDelayed(this, BANNER_INTERVAL);
        }
    };

    public HomeThemeHeaderView(Context context, ThemeComponent header) {
        super(context);
        inflate(context, R.layout.view_home_theme_header, this);
        banner = findViewById(R.id.view_home_theme_header_banner);
        shopLogo = findViewById(R.id.view_home_theme_header_shop_logo);
        shopName = findViewById(R.id.view_home_theme_header_shop_name);
        userInfo = findViewById(R.id.view_home_theme_header_user_info);
        // The images are copied once, before the adapter is set, so its count and positions match
        // this list; a null image list leaves the banner empty.
        if (header.getImages() != null) bannerImages.addAll(header.getImages());
        banner.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                // ViewPager2 requires each page to fill it, hence match_parent in both directions.
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView).load(bannerImages.get(position).getFullUrl()).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return bannerImages.size();
            }
        });
        startBannerAutoScrollTimer();
    }

    public void setScrollProgressListener(ScrollProgressListener scrollProgressListener) {
        this.scrollProgressListener = scrollProgressListener;
    }

    public void stopBannerAutoScrollTimer() {
        removeCallbacks(bannerAutoScroll);
    }

    public void startBannerAutoScrollTimer() {
        // Removing first keeps a single pending runnable, so calling start twice does not double
        // the paging speed.
        removeCallbacks(bannerAutoScroll);
        postDelayed(bannerAutoScroll, BANNER_INTERVAL);
    }

    public void setKeepRefresh(boolean keepRefresh) {
        this.keepRefresh = keepRefresh;
    }

    public void toggleAppBarLayout() {
        // Snaps to the nearer state: progress 0.75 expands, 0.4 collapses, and exactly 0.5
        // expands.
        setExpanded(progress >= 0.5f, true);
    }

    public void removeFromParent() {
        stopBannerAutoScrollTimer();
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public void updateUserInfo(GoSellUser user) {
        userInfo.setText(user != null && user.isLogged()
                ? getContext().getString(R.string.home_header_hello, user.getDisplayName())
                : getContext().getString(R.string.home_header_guest));
    }

    public void updateInfo(GSStoreInfoModel store) {
        shopName.setText(store.getShopName());
        if (store.getGSLogos() != null && store.getGSLogos().getShopLogo() != null) {
            Glide.with(this).load(store.getGSLogos().getShopLogo().getFullUrl()).into(shopLogo);
        }
    }

    public void addOnOffsetChangedListener() {
        // The cast selects the overload that takes an OnOffsetChangedListener and registers this
        // view as its own listener; pair each call with removeOnOffsetChangedListener.
        addOnOffsetChangedListener((OnOffsetChangedListener) this);
    }

    public void removeOnOffsetChangedListener() {
        removeOnOffsetChangedListener((OnOffsetChangedListener) this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = getTotalScrollRange();
        // A zero range would divide by zero, so it counts as fully open; otherwise a range of 400
        // and an offset of -100 give 1 - 100/400 = 0.75.
        float newProgress = range == 0 ? 1f : 1f - Math.abs(verticalOffset) / (float) range;
        // An unchanged progress is not reported again unless keepRefresh is set, which forces a
        // callback on every offset event.
        if (newProgress != progress || keepRefresh) {
            progress = newProgress;
            if (scrollProgressListener != null) scrollProgressListener.onScrollProgress(progress);
        }
    }
}
