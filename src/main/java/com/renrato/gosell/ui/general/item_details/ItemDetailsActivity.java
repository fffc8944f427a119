/*
 * Shows one product's detail screen and turns the shopper's choices into cart, buy-now, chat,
 * share and PayPal checkout actions. A presenter delivers the product, similar items, reviews,
 * chat pages and cart count through the view callbacks. Three view models push flash-sale,
 * wholesale, loyalty, conversion-unit, segment and checkout results through observed one-shot
 * events. The current selection (variation, conversion unit, branch, quantity) is kept in shared
 * fields that every price, stock and button decision reads. Purchase clicks pass stock and login
 * checks first, then go through one throttled subject that either adds to the cart or starts the
 * PayPal checkout.
 */
package com.renrato.gosell.ui.general.item_details;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.GoSellBundleConfigs;
import com.renrato.gosell.R;
import com.renrato.gosell.fb_retargeting.FacebookRetargeting;
import com.renrato.gosell.firebase.UserType;
import com.renrato.gosell.shared.model.conversion_unit.ConversionUnitModel;
import com.renrato.gosell.shared.model.flash_sale.FlashSaleCampaignModel;
import com.renrato.gosell.shared.model.flash_sale.FlashSaleItem;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointSettingModel;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.cache.GoSellCacheHelper;
import com.renrato.gosell.ui.general.fragment.LoadingFragment;
import com.renrato.gosell.ui.general.item_details.bottom_sheet.WholesalePricingInformationBottomSheet;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_Desc;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_Images;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_PopupVariation;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_Review;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_SimilarItems;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_Tabs;
import com.renrato.gosell.ui.general.item_details.including.ItemDetail_TitleVariation;
import com.renrato.gosell.ui.general.popup.ChatPopup;
import com.renrato.gosell.ui.general.popup.ContactPopup;
import com.renrato.gosell.ui.modules.messenger.chat.message.chatroom.ChatRoomActivity;
import com.renrato.gosell.ui.modules.partner.PartnerOrderManagement;
import com.renrato.gosell.ui.modules.partner.create_order.PartnerCreateOrderActivity;
import com.renrato.gosell.ui.modules.partner.create_order.model.ProductData;
import com.renrato.gosell.ui.modules.profile.account.login.AskForLoginOrCreateNewAccountDialogFragment;
import com.renrato.gosell.ui.modules.profile.account.login.LoginOrCreateAccountActivity;
import com.renrato.gosell.ui.modules.review.product_review.ProductReviewListActivity;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.cart_button.ShoppingCartInteractorImp;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutViewModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.error.AddToCartError;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DeliveryInfoModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemsModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ProductWholesalePricingItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ResponseCheckoutWithSmartPaypalModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartInfoModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.paypal.CCTPaymentPayPalActivity;
import com.renrato.gosell.ui.modules.tabs.cart.main_tab_cart.CartListingActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.BannerFlatModel;
import com.renrato.gosell.ui.modules.tabs.home.model.BaseMarketModel;
import com.renrato.gosell.ui.modules.tabs.home.model.BranchStockModel;
import com.renrato.gosell.ui.modules.tabs.home.model.ChatPageModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSMobileThemeConfigModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSProductModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSWholeSale;
import com.renrato.gosell.ui.modules.tabs.home.model.OrderModel;
import com.renrato.gosell.ui.modules.tabs.home.model.ProductReviewModel;
import com.renrato.gosell.ui.modules.tabs.home.model.VariationModel;
import com.renrato.gosell.ui.modules.tabs.home.subs.segment.UserSegmentViewModel;
import com.renrato.gosell.ui.modules.tabs.home.widget.ActionBarBasic;
import com.renrato.gosell.ui.modules.tabs.home.widget.OnOneClickListener;
import com.renrato.gosell.ui.widget.CountDownTimerView;
import com.renrato.gosell.ui.widget.CustomCoordinatorLayout;
import com.renrato.gosell.ui.widget.FontTextView;
import com.renrato.gosell.ui.widget.GoSellToast;
import com.renrato.gosell.ui.widget.ProfileBackgroundFadingToolbar;
import com.renrato.gosell.utils.AppEventHelper;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.BCNumberFormat;
import com.renrato.gosell.utils.DateHelper;
import com.renrato.gosell.utils.LogUtils;
import com.renrato.gosell.utils.StringUtils;

import io.reactivex.observers.DisposableObserver;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers itself as an app bar offset listener in onResume and removes itself in onPause, but
 * its own onOffsetChanged is empty. The toolbar fading is driven by the lambda added in
 * initActionBar.
 */
public class ItemDetailsActivity extends BaseActivity implements ItemDetailsView, AppBarLayout.OnOffsetChangedListener, SwipeRefreshLayout.OnRefreshListener {
    private final String LABEL_COPY = "GoSellCopy";
    private final int TAB_REVIEW_POSITION = 1;

    public static WeakReference<ItemDetailsActivity> instance;

    @BindView(R.id.activity_item_details_root_view)
    CustomCoordinatorLayout rootView;

    @BindView(R.id.activity_item_details_images)
    ItemDetail_Images mImages;

    @BindView(R.id.activity_item_details_desc)
    ItemDetail_Desc mDesc;

    @BindView(R.id.activity_item_details_title_variation)
    ItemDetail_TitleVariation mTitleVariation;

    @BindView(R.id.activity_item_details_similar_items)
    ItemDetail_SimilarItems mSimilarItems;

    @BindView(R.id.activity_item_details_review)
    ItemDetail_Review mReview;

    @BindView(R.id.rlDetailImagesContainer)
    RelativeLayout rlDetailImagesContainer;

    @BindView(R.id.rlExpandedActionBar)
    RelativeLayout rlExpandedActionBar;

    @BindView(R.id.rlCollapsedActionBar)
    RelativeLayout rlCollapsedActionBar;

    @BindView(R.id.profile_background_fading_tool_bar_root)
    ProfileBackgroundFadingToolbar actionBar;

    @BindView(R.id.activity_market_shop_profile_app_bar_layout)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.activity_market_shop_profile_toolbarCollapse)
    CollapsingToolbarLayout mCollapsingToolbar;

    @BindView(R.id.activity_market_shop_profile_tabLayout)
    ItemDetail_Tabs mTabLayout;

    @BindView(R.id.activity_item_details_swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.activity_item_details_scroll_view)
    NestedScrollView mScrollView;

    @BindView(R.id.activity_item_details_rl_bg_overlay)
    RelativeLayout rlBgOverlay;

    @BindView(R.id.activity_item_details_popup_variation)
    ItemDetail_PopupVariation selectingVariationPopup;

    @BindView(R.id.activity_item_details_btn_contact_now)
    FontTextView btnContactNow;

    @BindView(R.id.activity_item_details_tv_not_available)
    TextView tvNotAvailable;

    @BindView(R.id.activity_item_details_popup_contact)
    ContactPopup contactPopup;

    @BindView(R.id.activity_item_details_btn_chat)
    RelativeLayout mBtnChat;

    @BindView(R.id.vLineDividerChatCart)
    View vLineDividerChatCart;

    @BindView(R.id.item_market_product_detail_footer_btn_add_to_cart)
    LinearLayout btnAddToCart;

    @BindView(R.id.item_market_product_detail_footer_btn_buy_now)
    LinearLayout btnBuyNow;

    @BindView(R.id.item_market_product_detail_footer_btn_chat)
    LinearLayout llChat;

    @BindView(R.id.item_market_product_detail_footer_group)
    LinearLayout llFooterGroup;

    @BindView(R.id.activity_item_details_rl_footer_button_container)
    RelativeLayout rlFooterButtonContainer;

    @BindView(R.id.item_market_product_detail_footer_v_disable_button_cover_1)
    View vDisableButtonCover1;

    @BindView(R.id.item_market_product_detail_footer_v_disable_button_cover_2)
    View vDisableButtonCover2;

    @BindView(R.id.actionBarBasic)
    ActionBarBasic actionBarBasic;

    @BindView(R.id.activity_item_details_chat_popup)
    ChatPopup chatPopup;

    @BindView(R.id.ivIconAddToCart)
    ImageView ivIconCart;

    @BindView(R.id.activity_item_details_group_footer)
    RelativeLayout mGroupFooter;

    @BindView(R.id.flSmartPaypalButton)
    FrameLayout flSmartPaypalButton;

    @BindView(R.id.item_market_product_detail_footer_iv_icon_chat)
    ImageView ivIconChat;

    @BindView(R.id.tvBuyNow)
    TextView tvBuyNow;

    @BindView(R.id.rlFlashSaleContainer)
    RelativeLayout rlFlashSaleContainer;
    @BindView(R.id.ivIconThunder)
    ImageView ivIconThunder;
    @BindView(R.id.tvFlashSaleSoldCount)
    TextView tvFlashSaleSoldCount;
    @BindView(R.id.tvFlashSaleStatus)
    TextView tvFlashSaleStatus;
    @BindView(R.id.countDownTimerFlashSaleView)
    CountDownTimerView countDownTimerView;
    @BindView(R.id.llFlashSaleContainer1)
    LinearLayout llToDayFlashSaleContainer;
    @BindView(R.id.llFlashSaleContainer2)
    LinearLayout llFutureFlashSaleContainer;
    @BindView(R.id.tvFutureFlashSale)
    TextView tvFutureFlashSale;
    @BindView(R.id.tvImageNumber)
    TextView tvImageNumber;

    /**
     * Created on the first bind of similar items and reused afterwards; later binds only replace
     * its data list.
     */
    private BaseMarketModel similarItemsModel;
    /**
     * Height of the review section, refreshed on every layout pass of the similar-items widget.
     * Together with descHeight and separateHeight it sets the scroll positions that separate the
     * three tabs.
     */
    private int reviewHeight;
    /**
     * Ten density-independent pixels converted to pixels in initView, counted as the gap between
     * sections when scroll positions are mapped to tabs.
     */
    private int separateHeight;
    /**
     * When set, its conversion item and model ids replace the product's and the variation's in
     * add-to-cart, PayPal checkout, the flash-sale check and the buy-now extras. Stock counts are
     * also divided by its quantity. It is reset to null whenever another variation is picked.
     */
    private ConversionUnitModel selectedConversionUnit;
    /**
     * Null means the product itself is selected rather than one of its variations; almost every
     * price, stock and purchase path branches on it.
     */
    private VariationModel selectedVariation;
    private int descHeight;
    /**
     * Read from the intent, but replaced by the parsed parent id when the loaded product turns out
     * to have one.
     */
    private long itemId;
    /**
     * Initial variation id from the intent, -1 when absent; only passed to the title widget when
     * the product is bound.
     */
    private long variationId = -1;
    private ItemDetailViewModel viewModel;
    private ShoppingCartCheckoutViewModel shoppingCartCheckoutViewModel;
    private UserSegmentViewModel userSegmentViewModel;
    /**
     * App bar expansion, 1 when fully expanded and 0 when collapsed; toggleAppBarLayout snaps the
     * bar based on it.
     */
    private float progress;
    /**
     * Starts at -1 because app bar offsets are zero or negative, so the first offset callback
     * always differs and is processed.
     */
    private int curOffset = -1;
    private ItemDetailsPresenterImp mPresenterImp;
    private GSMobileThemeConfigModel mobileThemeConfigs;
    /**
     * Static, so every instance of this screen shares it; the variation popup sets it just before
     * add-to-cart or buy-now, and the stock checks and the cart call read it.
     */
    public static int selectedQuantity;
    /**
     * Set before a cart request starts and cleared when it finishes or fails, so a second
     * doAddToCard call while one is pending returns at once.
     */
    private AtomicBoolean isAddingToCartRunning = new AtomicBoolean(false);
    private GSProductModel mItemModel;
    private ChatPageModel chatPage;
    private PopupWindow popupWindow;

    /**
     * These three flags tell the overlay tap and back press which popup to close. The overlay
     * checks contact, then variation, then chat; back press checks only the first two.
     */
    private boolean isVariationPopupShowing = false;
    private boolean isContactPopupShowing = false;
    private boolean isChatPopupShowing = false;
    /**
     * True only when branch wholesale tiers were loaded and applied; while true, the per-product
     * wholesale pricing request is skipped.
     */
    private boolean hasWholeSale = false;
    /**
     * True while a running flash sale with stock left applies to the current selection. It
     * suppresses wholesale displays and is sent with the PayPal cart item.
     */
    private boolean flashSaleInProgress = false;
    /**
     * Set when a touch scroll starts on the root layout, so offset callbacks update the toolbars
     * even if the offset is unchanged, and cleared when dragging ends.
     */
    protected boolean isKeepRefresh = false;
    private BranchStockModel curBranchStockModel;
    /**
     * Branch id from the intent, -1 when absent, handed to the title widget when branches are
     * bound.
     */
    private long selectedBranchId = -1;

    private String liveStreamId;
    private List<GSWholeSale> productWholeSaleList;
    private List<ConversionUnitModel> conversionUnitItems;
    /**
     * Created lazily by getAddToCardNotifier; all purchase actions are sent through it as strings
     * so they share one throttle.
     */
    private PublishSubject<String> addToCardNotifier;
    /**
     * Tell showVariationPopup which of the popup's two buttons to keep; any value other than the
     * add-to-cart and buy-now codes shows both.
     */
    private static int SHOW_POPUP_FROM_VARIATION = 1000;
    private static int SHOW_POPUP_FROM_ADD_TO_CART = 1001;
    private static int SHOW_POPUP_FROM_BUY_NOW = 1002;

    private boolean isScrolling = false;
    /**
     * Mirrors the last showContactOnly call; when true, loyalty points and wholesale pricing
     * results are not shown.
     */
    private boolean showContactOnly = false;
    private boolean hideStock = false;
    /**
     * Last login request code. The 403 branch of callAddToCartApi reuses it to ask for login again
     * with the same follow-up action.
     */
    private int requestCode;
    /**
     * Cleared at the start of each PayPal checkout and filled by the checkout result; the
     * delivery-info observer completes this order and moves it to step 3.
     */
    private ResponseCheckoutWithSmartPaypalModel responseCheckoutWithSmartPaypal;
    /** Posts the PayPal loader; an answer that comes first removes the pending post. */
    private final Handler loadingHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view models are fetched before super.onCreate, so they already exist if the base
        // class's creation path reaches initView or loadMainData, both of which use them.
        viewModel = ViewModelProviders.of(this).get(ItemDetailViewModel.class);
        shoppingCartCheckoutViewModel = ViewModelProviders.of(this).get(ShoppingCartCheckoutViewModel.class);
        userSegmentViewModel = ViewModelProviders.of(this).get(UserSegmentViewModel.class);

        super.onCreate(savedInstanceState);

        // The segment result arrives through the liveDataSegment observer set up in initView,
        // which reprices the similar items already shown.
        userSegmentViewModel.getUserSegments(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the toolbar cart badge on every start, so returning from the cart or checkout
        // screens shows the current count.
        mPresenterImp.getCartItemCount(mobileThemeConfigs.getShopId());
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_item_details;
    }

    @Override
    protected void initView() {
        mobileThemeConfigs = GoSellApplication.getInstance().getMobileThemeConfigs();

        // Defaults to 1 when the extra is absent. The variation and branch extras default to -1,
        // which later code treats as no preselection.
        this.itemId = getIntent().getLongExtra("Detail_ItemId", 1);
        this.variationId = getIntent().getLongExtra("Detail_VariationModeId", -1);
        this.selectedBranchId = getIntent().getLongExtra("BRANCH_ID", -1);
        // The presenter's interactor is bound to this itemId; onLoadMainContentResponse builds a
        // new presenter when it switches to the parent product.
        mPresenterImp = new ItemDetailsPresenterImp(new ItemDetailInteractorImp(itemId));
        mPresenterImp.attachView(this);

        // 2. Init view
        mImages.initAdapter(this);

        // The image container is set to screen width by screen width, so the gallery is always
        // square whatever the device.
        separateHeight = AppUtils.dpToPixel(10.0f, getApplicationContext());
        int screenWidth = AppUtils.getScreenWidth(this);
        ViewGroup.LayoutParams layoutParams = rlDetailImagesContainer.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        rlDetailImagesContainer.setLayoutParams(layoutParams);

        ivIconChat.setColorFilter(mobileThemeConfigs.getColorPrimaryInt(),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        ivIconCart.setColorFilter(mobileThemeConfigs.getColorPrimaryInt(),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        btnBuyNow.setBackgroundColor(mobileThemeConfigs.getColorPrimaryInt());
        vLineDividerChatCart.setBackgroundColor(mobileThemeConfigs.getColorPrimaryInt());

        // In partner order mode the buy-now button opens the partner order instead, so its label
        // is changed here; onResume restores it once the mode is off.
        if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            tvBuyNow.setText(getString(R.string.view_order));
        }

        initActionBar();
        initSwipeRefresh();
        initPageView();
        initBuyThisItem();
        initSmartPaypalButton();

        initListingWeb();
        initPopupWindow();

        // Each event is consumed once. A campaign shows the banner and may apply the flash price;
        // null hides the banner and restores the normal price for the current selection.
        viewModel.liveDataFlashSale.observe(this, flashSaleCampaignModelEvent -> {
            if (!flashSaleCampaignModelEvent.isHasBeenHandled()) {
                FlashSaleCampaignModel flashSaleCampaignModel = flashSaleCampaignModelEvent.getContentIfNotHandled();
                if (flashSaleCampaignModel != null) {
                    showFlashSale(flashSaleCampaignModel);
                } else {
                    hideFlashSale();
                    mTitleVariation.updatePriceAndTitle(mItemModel, selectedVariation);
                }
            }
        });

        viewModel.liveDataWholesalePricingItems.observe(this, wholesalePricingEvent -> {
            // Ignored in contact-only mode and during a running flash sale, because then the flash
            // price or a contact button replaces normal prices. After binding, the PayPal button
            // is hidden if the resulting price is zero or less.
            if (!showContactOnly && !flashSaleInProgress && wholesalePricingEvent != null && !wholesalePricingEvent.isHasBeenHandled()) {
                List<ProductWholesalePricingItem> wholesalePricingList = wholesalePricingEvent.getContentIfNotHandled();
                mTitleVariation.bindingWholesalePricing(wholesalePricingList);
                mTitleVariation.updateWholesalePriceForProductOrVariation(wholesalePricingList, mItemModel, selectedVariation);
                selectingVariationPopup.updateWholesalePricing(wholesalePricingList, mTitleVariation.getSellingPrice());
                checkPrice4HidingPaypalButton();
            }
        });

        // Loyalty settings are requested in loadMainData only for logged users; the event is
        // consumed even in contact-only mode but then shown nowhere.
        viewModel.liveDataLoyaltySettings.observe(this, event -> {
            if (!event.isHasBeenHandled()) {
                LoyaltyPointSettingModel loyaltyPointSettingModel = event.getContentIfNotHandled();
                if (!showContactOnly) {
                    mTitleVariation.showLoyaltyPoints(loyaltyPointSettingModel);
                }
            }
        });
        // Whenever the flash-sale countdown fires its listener, the whole screen reloads so the
        // sale's new state is fetched and shown.
        countDownTimerView.setListener(() -> loadMainData());

        // Empty or null unit lists are dropped, leaving any units already bound in the title
        // widget.
        viewModel.liveDataConversionUnits.observe(this, event -> {
            if (!event.isHasBeenHandled()) {
                List<ConversionUnitModel> conversionUnitModels = event.getContentIfNotHandled();
                conversionUnitItems = conversionUnitModels;
                if (conversionUnitModels != null && conversionUnitModels.size() > 0) {
                    mTitleVariation.bindingConversionUnit(conversionUnitModels);
                }
            }
        });

        // When user segments arrive, the already shown similar items are repriced and rebound;
        // with no similar items shown, nothing happens.
        userSegmentViewModel.liveDataSegment.observe(this, event -> {
            if (!event.isHasBeenHandled() && mSimilarItems != null) {
                // Copied before clearCurrentData so clearing the widget cannot empty the list that
                // is about to be repriced and rebound.
                List<GSProductModel> listItems = new ArrayList<>(mSimilarItems.getData());
                if (!listItems.isEmpty()) {
                    mSimilarItems.clearCurrentData();
                    userSegmentViewModel.updateWholeSalePriceAndDiscount(listItems);
                    bindDataForSimilarProductList(listItems);
                }
            }
        });
    }

    private void initPageView() {

        // Callbacks from the title and variation section: each one updates the selection fields
        // and then refreshes the dependent parts of the screen.
        mTitleVariation.setListener(new ItemDetail_TitleVariation.OnGeneralInfoListener() {
            @Override
            public void onSelectedVariation(VariationModel variation) {
                // A new variation invalidates the flash-sale state and conversion unit of the
                // previous selection; loadItemInfo then checks the flash sale again for the new
                // variation.
                flashSaleInProgress = false;
                selectedConversionUnit = null;
                selectedVariation = variation;
                loadItemInfo();
            }

            @Override
            public void onSelectedBranch(BranchStockModel branchStockModel) {
                // The branch is always stored for stock and cart calls, but branch wholesale is
                // not requested during a flash sale, whose price takes precedence.
                curBranchStockModel = branchStockModel;
                if (!flashSaleInProgress) {
                    checkWholesaleForBranchIfAny(curBranchStockModel);
                }
            }

            @Override
            public void onSelectedConversionUnit(ConversionUnitModel conversionUnit) {
                // The unit's prices are written into the selected variation or the product model
                // itself, so they stay changed until the product is reloaded. A null unit only
                // clears the field and leaves prices as they are.
                selectedConversionUnit = conversionUnit;
                if (selectedConversionUnit != null) {
                    if (selectedVariation != null) {
                        selectedVariation.setNewPrice(selectedConversionUnit.conversionNewPrice);
                        selectedVariation.setOrgPrice(selectedConversionUnit.conversionOrgPrice);
                    } else {
                        if (mItemModel != null) {
                            mItemModel.setNewPrice(selectedConversionUnit.conversionNewPrice);
                            mItemModel.setUnitPrice(selectedConversionUnit.conversionOrgPrice);
                        }
                    }
                    loadItemInfo();
                }
            }

            @Override
            public void onViewMoreWholesalePricing(List<ProductWholesalePricingItem> listItems, Double sellingPrice) {
                showWholesalePricingInformationBottomSheet(listItems, sellingPrice);
            }

            @Override
            public void scrollUpToSearchView() {
                mAppBarLayout.setExpanded(false, true);
            }
        });

        selectingVariationPopup.setListener(new ItemDetail_PopupVariation.CallBackListener() {
            @Override
            public void onExitClick() {
                hideVariationPopup();
            }

            @Override
            public void onAddToCartClick(VariationModel variation, int quantity) {
                selectedQuantity = quantity;
                hideVariationPopup();
                onClickAddToCart();
            }

            @Override
            public void onBuyNowClick(VariationModel variation, int quantity) {
                selectedQuantity = quantity;
                hideVariationPopup();
                onClickBuyNow();
            }
        });

        // Section heights are read whenever the similar-items widget lays out, which happens after
        // the sections above it have been measured.
        mSimilarItems.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                descHeight = mDesc.getHeight();
                reviewHeight = mReview.getHeight();
            }
        });

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Tab syncing waits until the description is taller than 50 pixels. Example: desc
                // 600, gap 30, reviews 400; scrollY 0–599 selects tab 0, 600–1059 selects tab 1
                // (600+30+400+30 = 1060), and 1060 or more selects tab 2.
                if (descHeight < 50) return;
                if (scrollY < descHeight) {
                    mTabLayout.selectTab(0);
                } else if (scrollY >= descHeight && scrollY < descHeight + separateHeight + reviewHeight + separateHeight) {
                    mTabLayout.selectTab(TAB_REVIEW_POSITION);
                } else {
                    mTabLayout.selectTab(2);
                }
            }
        });

        // Collapses the app bar first, then jumps to the section start. With the numbers above,
        // tab 1 scrolls to 630 and tab 2 to 1060, past the gap, so the scroll listener selects the
        // same tab again.
        mTabLayout.setTabSelectedListener(new ItemDetail_Tabs.TabSelected() {
            @Override
            public void onTabSelected(int position) {
                mAppBarLayout.setExpanded(false);
                if (position == 0) {
                    mScrollView.scrollTo(0, 0);
                } else if (position == TAB_REVIEW_POSITION) {
                    mScrollView.scrollTo(0, descHeight + separateHeight);
                } else if (position == 2) {
                    mScrollView.scrollTo(0, descHeight + separateHeight + reviewHeight + separateHeight);
                }
            }
        });
    }

    /**
     * Refreshes description, gallery image, popup, availability, branches, flash sale and title
     * for the current selection. With neither a variation nor a loaded product it only updates the
     * popup's conversion unit and runs checkProductError, which does nothing without a product.
     */
    private void loadItemInfo() {
        if (selectedVariation != null) {
            // A flagged variation shows the product's description instead of its own.
            if (selectedVariation.isUserProductDescription()) {
                mDesc.bindView(mItemModel.getDescription());
            } else {
                mDesc.bindView(selectedVariation.getDescription());
            }
            // A negative image position leaves the gallery on its current image.
            if (selectedVariation.getImagePosition() >= 0) {
                mImages.displayImage(selectedVariation.getImagePosition());
            }
            selectingVariationPopup.updateSelectedVariation(selectedVariation);

            checkSelectedVariationNotAvailable(selectedVariation);
            mTitleVariation.bindingBranches(selectedVariation.getBranches(), hideStock, selectedBranchId);

            checkFlashSale();
        } else if (mItemModel != null) {
            mDesc.bindView(mItemModel.getDescription());
            selectingVariationPopup.bindView(mItemModel);

            checkSelectedVariationNotAvailable(null);
            mTitleVariation.bindingBranches(mItemModel.getBranches(), hideStock, selectedBranchId);
            checkFlashSale();
        }

        // The variation's version name is used only when non-empty; otherwise the product name is
        // the title.
        if (selectedVariation != null && !StringUtils.isEmpty(selectedVariation.getVersionName())) {
            actionBar.setTitle(selectedVariation.getVersionName());
        } else if (mItemModel != null) {
            actionBar.setTitle(mItemModel.getName());
        }

        selectingVariationPopup.updateSelectedConversionUnit(selectedConversionUnit);
        // Runs last so its out-of-stock or inactive state overrides the availability that
        // checkSelectedVariationNotAvailable just set.
        checkProductError();
    }

    /**
     * The most specific selection decides what is checked: the conversion unit's ids first, then
     * the variation's, then the product with a null model id. The answer arrives through
     * liveDataFlashSale.
     */
    private void checkFlashSale() {
        // Check FlashSale model
        if (selectedConversionUnit != null) {
            viewModel.checkFlashSale(selectedConversionUnit.conversionItemId,
                    selectedConversionUnit.conversionModelId);
        } else if (selectedVariation != null) {
            viewModel.checkFlashSale(selectedVariation.getItemId(), selectedVariation.getId());
        } else if (mItemModel != null) {
            viewModel.checkFlashSale(mItemModel.getId(), null);
        }
    }

    private void checkProductError() {
        if (mItemModel != null) {
            // No branch with remaining stock marks the product out of stock and also clears
            // wholesale, which starts the per-product wholesale pricing check.
            if (AppUtils.filterRemainStockBranches(mItemModel.getBranches()).size() <= 0) {
                onLoadProductWholeSaleError();
                showItemOutOfStock();
            }
            // Checked after the stock test, so an inactive product shows the inactive message even
            // when it is also out of stock.
            if ("INACTIVE".equalsIgnoreCase(mItemModel.getStatus())) {
                showItemInActive();
            }
        }
    }

    /**
     * Wires the PayPal button and the checkout view model's results. The flow is: create order,
     * then open PayPal in a web view, then fetch order detail, then convert to delivery info, then
     * checkout step 3.
     */
    private void initSmartPaypalButton() {
        flSmartPaypalButton.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onSmartPaypalButtonClick();
            }
        });

        // A guest user goes to checkout step 1 to enter details. A PayPal return URL opens the
        // in-app web view with request code 1034, handled in onActivityResult. Any other order
        // also goes to step 1. The loading dialog closes in every case.
        shoppingCartCheckoutViewModel.liveDataCheckoutSmartPaypalResult.observe(this, event -> {
            if (!event.isHasBeenHandled()) {
                responseCheckoutWithSmartPaypal = event.getContentIfNotHandled();
                if (responseCheckoutWithSmartPaypal != null) {

                    if (responseCheckoutWithSmartPaypal.isUserGuest()) {
                        goToCheckoutStep1(responseCheckoutWithSmartPaypal.getOrder());
                    } else if (!StringUtils.isEmpty(responseCheckoutWithSmartPaypal.getPaypalReturnUrl())) {
                        Intent intent = new Intent(this, PaypalItemDetailsActivity.class);
                        intent.putExtra("WebviewUrl", responseCheckoutWithSmartPaypal.getPaypalReturnUrl());
                        openOtherActivityForResult(intent, 1034);
                    } else if (responseCheckoutWithSmartPaypal.getOrder() != null) {
                        goToCheckoutStep1(responseCheckoutWithSmartPaypal.getOrder());
                    }
                }
                loadingHandler.removeCallbacksAndMessages(null);
                hideLoadingDialog();
            }
        });

        shoppingCartCheckoutViewModel.liveDataCheckoutSmartPaypalErrorMessage.observe(this, event -> {
            if (!event.isHasBeenHandled()) {
                String message = event.getContentIfNotHandled();
                if (!StringUtils.isEmpty(message)) {
                    // This error means the store does not allow checkout without an account. The
                    // cached store info is updated so later clicks ask for login straight away,
                    // and the login dialog opens with the PayPal follow-up code.
                    if (message.contains("error.store.not.enable.guest.checkout")) {
                        GSStoreInfoModel gsStoreInfoModel = GoSellApplication.getInstance().getStoreInfo();
                        if (gsStoreInfoModel != null) {
                            gsStoreInfoModel.setAllowCheckoutWithoutAccount(false);
                            GoSellApplication.getInstance().setGStoreInfoModel(gsStoreInfoModel);
                        }
                        requestCode = 1043;
                        showDialogAskToLogin(1043);
                    } else {
                        GoSellToast.shortMessage(message);
                    }
                }
            }
        });

        shoppingCartCheckoutViewModel.liveDataConvertIntoDeliveryInfo.observe(this, event -> {
            // The loader is closed before the handled check, so it also closes when a repeated
            // event is ignored.
            hideLoadingDialog();
            if (event.isHasBeenHandled()) return;

            DeliveryInfoModel info = event.peekContent();
            if (info == null) {
                GoSellToast.shortMessage(R.string.error_toast_something_went_wrong);
                return;
            }

            if (responseCheckoutWithSmartPaypal == null) {
                return;
            }

            // The buyer's phone code, phone number and email from the earlier delivery info are
            // carried into the converted info. A null phone code falls back to a fixed code.
            if (responseCheckoutWithSmartPaypal.getOrder().getBuyer() != null) {
                DeliveryInfoModel oldInfo = responseCheckoutWithSmartPaypal.getOrder().getBuyer().getDeliveryInfo();
                if (oldInfo != null) {
                    info.setPhoneCode(oldInfo.getPhoneCode() == null ? "+84" : oldInfo.getPhoneCode());
                    info.setPhoneNumber(oldInfo.getPhoneNumber());
                    info.setEmail(oldInfo.getEmail());
                }
                responseCheckoutWithSmartPaypal.getOrder().getBuyer().setDeliveryInfo(info);
            }
            // Payment is fixed to PayPal because this flow already paid through PayPal before step
            // 3.
            responseCheckoutWithSmartPaypal.getOrder().setPaymentOptions(new ArrayList<String>() {{
                add("PAYPAL");
            }});
            goToCheckoutStep3(responseCheckoutWithSmartPaypal.getOrder());
        });

        shoppingCartCheckoutViewModel.liveDataShowLoading.observe(this, isShow -> {
            if (isShow) {
                showLoadingDialog();
            } else {
                loadingHandler.removeCallbacksAndMessages(null);
                hideLoadingDialog();
            }
        });

    }

    /**
     * Sets up the single subscription that performs purchase actions and the footer button
     * listeners.
     */
    private void initBuyThisItem() {
        // throttleFirst passes the first event and drops any others within the next 1000 ms, so a
        // quick double tap or a repeated dialog callback starts only one request.
        getAddToCardNotifier().throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(s -> {
                    if (s.equalsIgnoreCase("onSmartPaypalButtonClick")) {
                        checkoutWithSmartPaypalButton();
                    } else {
                        // Any string other than the PayPal one adds to the cart; only
                        // "onClickBuyNow" also opens the cart listing afterwards.
                        doAddToCard("onClickBuyNow".equals(s));
                    }
                });

        btnAddToCart.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The click only opens the popup with its add-to-cart button. The actual add
                // happens in the popup's onAddToCartClick callback, which records the quantity
                // first.
                showVariationPopup(SHOW_POPUP_FROM_ADD_TO_CART);
                if (mItemModel != null)
                    AppEventHelper.getInstance().addToCart(mItemModel, "Product");
            }
        });

        btnBuyNow.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // In partner order mode buy-now opens the partner order screen and skips the popup
                // and the buy-now event.
                if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
                    openOtherActivityWithAnimation(ItemDetailsActivity.this, PartnerCreateOrderActivity.class);
                } else {
                    showVariationPopup(SHOW_POPUP_FROM_BUY_NOW);
                    if (mItemModel != null)
                        AppEventHelper.getInstance().buyNow(mItemModel, "Product");
                }
            }
        });

        llChat.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // With both Facebook and Zalo pages active, a chooser popup opens. With one
                // active, it opens directly. With none, or with no chat page loaded, a
                // disabled-chat toast appears.
                if (chatPage != null) {
                    if (chatPage.getFacebookChatPage() != null && !chatPage.getFacebookChatPage().isDeleted()
                            && chatPage.getZaloChatPage() != null && !chatPage.getZaloChatPage().isDeleted()) {
                        showChatPopup();
                    } else if (chatPage.getFacebookChatPage() != null && !chatPage.getFacebookChatPage().isDeleted()) {
                        chatPopup.openFacebookChat(chatPage.getFacebookChatPage(), ItemDetailsActivity.this);
                    } else if (chatPage.getZaloChatPage() != null && !chatPage.getZaloChatPage().isDeleted()) {
                        chatPopup.openZaloChat(chatPage.getZaloChatPage(), ItemDetailsActivity.this);
                    } else {
                        GoSellToast.shortMessage(getString(R.string.facebook_chat_disable_message));
                    }
                } else {
                    GoSellToast.shortMessage(getString(R.string.facebook_chat_disable_message));
                }
            }
        });
    }

    /**
     * Needs a loaded product, a network connection, at least one unit in the selected branch, and
     * either a logged user or a store that allows guest checkout. Only then is the PayPal event
     * sent.
     */
    public void onSmartPaypalButtonClick() {
        if (mItemModel == null) return;

        if (!AppUtils.isNetworkAvailable(this)) {
            GoSellToast.shortMessage(R.string.error_no_connection);
            return;
        }

        // Kiểm tra xem sản phẩm còn hàng hay ko
        double remainingStock = 0;
        // With no branch selected the stock stays 0, so the out-of-stock toast is shown.
        if (curBranchStockModel != null) {
            remainingStock = curBranchStockModel.getTotalItem();
        }

        // Stock is in base units and is divided into conversion units. Example: 25 items with a
        // unit of 12 gives about 2.08 units; a quantity of 0 skips the division.
        if (selectedConversionUnit != null && selectedConversionUnit.quantity != 0) {
            remainingStock = remainingStock / selectedConversionUnit.quantity;
        }

        if (remainingStock < 1) {
            GoSellToast.shortMessage(getString(R.string.message_out_of_stock_2,
                    BCNumberFormat.rootFormatRoundNumber(true, remainingStock, 0, 2)));
            return;
        }

        // A guest user on a store without guest checkout gets the login dialog. After login,
        // onActivityResult with 1043 sends the PayPal event.
        if (!mPresenterImp.isUserLogged()) {
            if (GoSellApplication.getInstance().getStoreInfo() == null ||
                    !GoSellApplication.getInstance().getStoreInfo().isAllowCheckoutWithoutAccount()) {
                requestCode = 1043;
                showDialogAskToLogin(1043);
                return;
            }
        }

        getAddToCardNotifier().onNext("onSmartPaypalButtonClick");
    }

    /**
     * Step 1 receives the whole checkout response so the user can fill in or confirm buyer
     * details.
     */
    private void goToCheckoutStep1(CheckoutResponseModel data) {
        Intent checkoutIntent = new Intent(this, ShoppingCartCheckoutActivity.class);
        checkoutIntent.putExtra("PARAMS_FROM", "SMART_PAYPAL");
        checkoutIntent.putExtra("PARAMS_CHECKOUT_RESPONSE", data);
        openOtherActivityWithAnimation(checkoutIntent);
    }

    /**
     * The first order group gets the current branch. The PayPal order id is added only when the
     * order detail has been fetched.
     */
    private void goToCheckoutStep3(CheckoutResponseModel data) {
        if (data.getOrderGroups() != null && !data.getOrderGroups().isEmpty()) {
            data.getOrderGroups().get(0).setBranch(curBranchStockModel.toBranchModel());
        }

        Intent checkoutIntent = new Intent(this, ShoppingCartCheckoutActivity.class);
        checkoutIntent.putExtra("PARAMS_FROM", "SMART_PAYPAL");
        checkoutIntent.putExtra("GO_TO_STEP_3", true);
        if (shoppingCartCheckoutViewModel.paypalOrderDetail != null) {
            checkoutIntent.putExtra("PAYPAL_ORDER_ID", shoppingCartCheckoutViewModel.paypalOrderDetail.id);
        }

        checkoutIntent.putExtra("PARAMS_CHECKOUT_RESPONSE", data);
        openOtherActivityWithAnimation(checkoutIntent);
    }

    /**
     * Runs after the variation popup has set selectedQuantity; checks branch, network, stock and
     * login, then sends the add-to-cart event.
     */
    public void onClickAddToCart() {
        if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            // In partner order mode the selected branch must match the partner order's branch;
            // otherwise a toast names the required branch.
            if (PartnerOrderManagement.getInstance().getBranch().id != curBranchStockModel.getBranchId()) {
                GoSellToast.shortMessage(getString(R.string.error_partner_create_order_wrong_branch, PartnerOrderManagement.getInstance().getBranch().name));
                return;
            }
        }

        if (mItemModel == null) return;
        if (!AppUtils.isNetworkAvailable(this)) {
            GoSellToast.shortMessage(R.string.error_no_connection);
            return;
        }
        // Kiểm tra xem sản phẩm còn hàng hay ko
        double remainingStock = 0;
        if (curBranchStockModel != null) {
            remainingStock = curBranchStockModel.getTotalItem();
        }

        if (selectedConversionUnit != null && selectedConversionUnit.quantity != 0) {
            remainingStock = remainingStock / selectedConversionUnit.quantity;
        }

        // Compares stock in the selected unit with the requested quantity. Example: 2.08 units
        // available and quantity 3 shows the toast with the stock rounded to at most two decimals.
        if (remainingStock < selectedQuantity) {
            GoSellToast.shortMessage(getString(R.string.message_out_of_stock_2,
                    BCNumberFormat.rootFormatRoundNumber(true, remainingStock, 0, 2)));
            return;
        }
        // Partner orders skip the login check. Other guests need store permission or log in with
        // code 1008, which later adds to the cart without opening it.
        if (!PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            if (!mPresenterImp.isUserLogged()) {
                if (GoSellApplication.getInstance().getStoreInfo() == null ||
                        !GoSellApplication.getInstance().getStoreInfo().isAllowCheckoutWithoutAccount()) {
                    requestCode = 1008;
                    showDialogAskToLogin(1008);
                    return;
                }
            }
        }

        getAddToCardNotifier().onNext("onClickAddToCart");
    }

    /**
     * Same checks as onClickAddToCart except the partner branch check. Login uses code 1009, after
     * which onActivityResult adds to the cart and opens it.
     */
    public void onClickBuyNow() {
        if (mItemModel == null) return;
        if (!AppUtils.isNetworkAvailable(this)) {
            GoSellToast.shortMessage(R.string.error_no_connection);
            return;
        }

        // Kiểm tra xem sản phẩm còn hàng hay ko
        double remainingStock = 0;
        if (curBranchStockModel != null) {
            remainingStock = curBranchStockModel.getTotalItem();
        }

        if (selectedConversionUnit != null && selectedConversionUnit.quantity != 0) {
            remainingStock = remainingStock / selectedConversionUnit.quantity;
        }

        if (remainingStock < selectedQuantity) {
            GoSellToast.shortMessage(getString(R.string.message_out_of_stock_2,
                    BCNumberFormat.rootFormatRoundNumber(true, remainingStock, 0, 2)));
            return;
        }

        if (!mPresenterImp.isUserLogged()) {
            if (GoSellApplication.getInstance().getStoreInfo() == null ||
                    !GoSellApplication.getInstance().getStoreInfo().isAllowCheckoutWithoutAccount()) {
                requestCode = 1009;
                showDialogAskToLogin(1009);
                return;
            }
        }

        getAddToCardNotifier().onNext("onClickBuyNow");
    }

    @Override
    public void loadMainData() {
        // Starts every request for the screen; each result comes back through a view callback or a
        // view model observer.
        super.loadMainData();

        mPresenterImp.loadProductDetail();
        mPresenterImp.loadSimilarItems(mobileThemeConfigs.getShopId(), itemId);
        // Requests conversion units at load so the unit picker is ready when the product is bound.
        viewModel.getConversionUnitItems(itemId);

        // Config to enable review
        if (GoSellApplication.getInstance().isEnableReview()) {
            mReview.setVisibility(View.VISIBLE);
            mPresenterImp.getReviewList(itemId);
        } else {
            mReview.setVisibility(View.GONE);
        }

        mPresenterImp.getChatPage(mobileThemeConfigs.getShopId());
        mPresenterImp.getCartItemCount(mobileThemeConfigs.getShopId());
        // Loyalty settings are requested only for a cached, logged user.
        if (AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {
            viewModel.getLoyaltySettings(mobileThemeConfigs.getShopId());
        }
    }

    private void initSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled. The layout's spinner is still shown and hidden by
        // onShowLoadingProgress and onHideLoadingProgress.
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Two toolbars are set up: the transparent one over the images while expanded and the white
     * one shown when collapsed. Both get back, cart and menu buttons with the same actions.
     */
    private void initActionBar() {

        rlCollapsedActionBar.setBackgroundColor(Color.WHITE);

        actionBarBasic.setVisibility(View.VISIBLE);
        actionBarBasic.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        actionBarBasic.setBackIcon(R.mipmap.ic_back_bg_black_transparent);
        actionBarBasic.setBackBtnClicked(view -> onBackPressed());
        actionBarBasic.setShoppingCartIcon(view -> {
            if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
                openOtherActivityWithAnimation(this, PartnerCreateOrderActivity.class);
            } else {
                Intent intent = new Intent(ItemDetailsActivity.this, CartListingActivity.class);
                intent.putExtra("From", 0);
                startActivity(intent);
            }
        });
        actionBarBasic.setTextColorForShoppingCartCounter(Color.BLACK);


        // The menu drops down from whichever toolbar is visible, offset right by that toolbar's
        // width, and the dim overlay is shown so a tap outside closes it.
        actionBarBasic.setRightButtonIcon2(R.drawable.ic_3_dot_with_bg_black_transparent_30, view -> {
            if (rlCollapsedActionBar.isShown()) {
                popupWindow.showAsDropDown(actionBar,actionBar.getWidth(), 0);
            } else {
                popupWindow.showAsDropDown(actionBarBasic,actionBarBasic.getWidth(), 0);
            }
            rlBgOverlay.setVisibility(View.VISIBLE);
        });

        actionBar.setCartViewVisible(View.GONE);
        actionBar.setBtnBackColorFilter(mobileThemeConfigs.getColorPrimaryInt());
        actionBar.setBtnBackListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                onBackPressed();
            }
        });
        actionBar.setImageRightVisible();
        actionBar.setImageRightButton(getResources().getDrawable(R.drawable.ic_three_vertical_dot_white));
        actionBar.setImageRightColorFilter(mobileThemeConfigs.getColorPrimaryInt());
        actionBar.setBtnRightListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                popupWindow.showAsDropDown(actionBar, actionBar.getWidth(), 0);
                rlBgOverlay.setVisibility(View.VISIBLE);
            }
        });

        actionBar.getShoppingCartButton().setVisibility(View.VISIBLE);
        actionBar.getShoppingCartButton().setTextColorForCartItemCounter(Color.WHITE);
        actionBar.getShoppingCartButton().setColorFilter(mobileThemeConfigs.getColorPrimaryInt());
        actionBar.getShoppingCartButton().setBackgroundColorForCartItemCounter(mobileThemeConfigs.getColorPrimaryInt());
        actionBar.hideHomeButton();
        actionBar.setTitleColor(Color.BLACK);
        actionBar.getShoppingCartButton().setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
                    openOtherActivityWithAnimation(ItemDetailsActivity.this, PartnerCreateOrderActivity.class);
                } else {
                    Intent intent = new Intent(ItemDetailsActivity.this, CartListingActivity.class);
                    intent.putExtra("From", 0);
                    startActivity(intent);
                }
            }
        });
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            // Example: total scroll range 400 and offset -100 give percent 0.25 and progress 0.75.
            // The callback is skipped only when the offset is unchanged and no touch scroll is in
            // progress.
            if (verticalOffset != curOffset || isKeepRefresh) {
                curOffset = verticalOffset;
                float maxRange = appBarLayout.getTotalScrollRange();
                float percent = Math.abs(verticalOffset) / maxRange;
                progress = 1f - percent;
                onScrollProgress(progress);
            }
        });

        // After a drag ends, the bar snaps to expanded or collapsed, and forced updates stop.
        rootView.setActionUpListener(new CustomCoordinatorLayout.MotionEventActionListener() {
            @Override
            public void onScrollStart() {
                isKeepRefresh = true;
            }

            @Override
            public void onEndDragging() {
                if (!isScrolling) {
                    toggleAppBarLayout();
                    isKeepRefresh = false;
                }
            }
        });
    }

    /**
     * Picks which toolbar is visible and fades them. Example: 0.75 shows both, the expanded one at
     * alpha 0.75 and the collapsed one at 0. At 0.3 the collapsed one gets alpha 1 − 0.3/0.5 =
     * 0.4. Exactly 0 or 1 shows only one toolbar.
     */
    private void onScrollProgress(float percent) {
        if (percent == 0f) {
            rlCollapsedActionBar.setVisibility(View.VISIBLE);
            rlExpandedActionBar.setVisibility(View.GONE);
        } else if (percent == 1f) {
            rlCollapsedActionBar.setVisibility(View.GONE);
            rlExpandedActionBar.setVisibility(View.VISIBLE);
        } else {
            rlCollapsedActionBar.setVisibility(View.VISIBLE);
            rlExpandedActionBar.setVisibility(View.VISIBLE);
        }

        rlExpandedActionBar.setAlpha(percent);
        if(percent > 0.5) {
            rlCollapsedActionBar.setAlpha(0);
        } else {
            rlCollapsedActionBar.setAlpha(1 - percent / 0.5f);
        }
    }

    /**
     * Snaps to the nearer end: progress 0.6 expands the bar, 0.4 collapses it, with animation.
     */
    public void toggleAppBarLayout() {
        if (mAppBarLayout != null) {
            mAppBarLayout.setExpanded(progress >= 0.5, true);
        }
    }

    /**
     * Builds the overflow menu once; it holds a home action and a share action.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow();
        View layout = LayoutInflater.from(this).inflate(R.layout.item_popup_product_detail, null);
        popupWindow.setContentView(layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.findViewById(R.id.popup_product_detail_ll_home).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Home sets MainActivity's backToHome flag and clears the activities above the
                // main screen.
                hidePopupWindow();
                MainActivity.backToHome = true;
                Intent intent = new Intent(ItemDetailsActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openOtherActivityWithAnimation(intent);
            }
        });
        layout.findViewById(R.id.popup_product_detail_ll_share).setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                hidePopupWindow();
                // The shared text is the theme engine domain plus "/product/" plus the current
                // itemId, and the subject is the product name once it has loaded, shown through a
                // system chooser.
                String domain = GoSellApplication.getInstance().getMobileThemeConfigs().getNewThemeEngineUrl();
                String url = domain + "/product/" + itemId;
                LogUtils.d("Share item URL: " + url);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, mItemModel != null ? mItemModel.getName() : null);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                Intent it = Intent.createChooser(sendIntent, getString(R.string.app_name));
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

    }

    /**
     * Wires the dim overlay, the contact button and the chat and contact popups, then starts in
     * purchase mode.
     */
    private void initListingWeb() {
        rlBgOverlay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // An overlay tap closes one popup, chosen in the order contact, variation, chat,
                // and also dismisses the overflow menu if it is showing.
                if (isContactPopupShowing) {
                    hideContactPopup();
                } else if (isVariationPopupShowing) {
                    hideVariationPopup();
                } else if (isChatPopupShowing) {
                    hideChatPopup();
                }
                if (popupWindow.isShowing()) hidePopupWindow();
            }
        });
        btnContactNow.getBackground().setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt(), PorterDuff.Mode.SRC_ATOP);
        btnContactNow.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                showContactPopup();
            }
        });
        chatPopup.setListener(() -> {
            hideChatPopup();
        });
        contactPopup.setListener(new ContactPopup.CallBackListener() {
            @Override
            public void onExitClick() {
                hideContactPopup();
            }
        });
        // Starts with the purchase buttons visible; onLoadMainContentResponse switches to
        // contact-only when the product asks for it.
        showContactOnly(false);
    }

    /**
     * Switches the footer between purchase mode and a single contact button. Contact mode hides
     * the PayPal button, clears loyalty and wholesale displays and sets the footer to 50dp.
     * Purchase mode restores only the add and buy buttons.
     */
    private void showContactOnly(boolean show) {
        showContactOnly = show;
        if (show) {
            btnContactNow.setVisibility(View.VISIBLE);
            btnAddToCart.setVisibility(View.INVISIBLE);
            btnBuyNow.setVisibility(View.INVISIBLE);
            flSmartPaypalButton.setVisibility(View.GONE);
            mTitleVariation.showLoyaltyPoints(null);
            mTitleVariation.bindingWholesalePricing(null);
            mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
            llFooterGroup.setBackground(null);
            // Phone model contact
            GSStoreInfoModel storeInfoModel = GoSellApplication.getInstance().getStoreInfo();
            // Each channel is passed only when the store enables it for product listings,
            // otherwise as an empty string.
            String phone_contact = storeInfoModel != null && storeInfoModel.getEnabledPhoneProductListing() ? storeInfoModel.getPhoneProductListing() : "";
            String zalo_contact = storeInfoModel != null && storeInfoModel.getEnabledZaloProductListing() ? storeInfoModel.getZaloProductListing() : "";
            String email_contact = storeInfoModel != null && storeInfoModel.getEnabledEmailProductListing() ? storeInfoModel.getEmailProductListing() : "";
            contactPopup.bindView(this, phone_contact, zalo_contact, email_contact);
        } else {
            btnContactNow.setVisibility(View.INVISIBLE);
            btnAddToCart.setVisibility(View.VISIBLE);
            btnBuyNow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the view before the activity is destroyed so later presenter results are not
        // delivered to it.
        mPresenterImp.detachView();
        super.onDestroy();
    }

    /**
     * Branch wholesale is requested only when the cached wholesale flag is on and both a branch
     * and a user id exist. Every other case goes through onLoadProductWholeSaleError, which falls
     * back to per-product wholesale pricing.
     */
    private void checkWholesaleForBranchIfAny(BranchStockModel curBranchStockModel) {
        if (GoSellCacheHelper.getGoSellCache().getBoolean("IS_WHOLE_SALE")) {
            if (curBranchStockModel != null && getCurrentUserId() != null) {
                mPresenterImp.checkProductWholesaleWithBranch(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), getCurrentUserId(), mItemModel.getId(), curBranchStockModel.getBranchId());
            } else {
                onLoadProductWholeSaleError();
            }
        } else {
            onLoadProductWholeSaleError();
        }
    }

    /**
     * In partner order mode the id is the partner's current shopping user, parsed only when
     * numeric and null otherwise. Outside that mode it is the cached user's id.
     */
    private Long getCurrentUserId() {
        if (PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            if (StringUtils.isNumeric(PartnerOrderManagement.getInstance().getCurrentShoppingUser())) {
                return Long.parseLong(PartnerOrderManagement.getInstance().getCurrentShoppingUser());
            } else {
                return null;
            }
        } else {
            return AppUtils.getGoSellUserCache().getId();
        }
    }

    /// implement ItemDetailsView

    @Override
    public void onLoadMainContentResponse(Object data) {
        // Binds a loaded product. A product with a parent id is not bound: the screen switches to
        // the parent and reloads everything.
        if (data == null) return;

        // A product with a parent id is reloaded from its parent
        if (data instanceof GSProductModel) {
            GSProductModel gsProductModel = (GSProductModel) data;
            // The parent id is either a plain number or has an underscore, in which case only the
            // part before the first one is used. Example: "123_456" gives itemId 123 and "789"
            // gives 789.
            if (gsProductModel.getParentId() != null && !StringUtils.isEmpty(gsProductModel.getParentId())) {
                try {
                    if (gsProductModel.getParentId().contains("_")) {
                        String[] parentIdParts = gsProductModel.getParentId().split("_");
                        if (parentIdParts.length > 0) {
                            itemId = Long.parseLong(parentIdParts[0]);
                        }
                    } else {
                        itemId = Long.parseLong(gsProductModel.getParentId());
                    }
                    mPresenterImp = new ItemDetailsPresenterImp(new ItemDetailInteractorImp(itemId));
                    mPresenterImp.attachView(this);
                    loadMainData();

                } catch (Exception e) {
                }
                return;
            }
        }

        // A fresh product starts without flash sale; the flash-sale check that loadItemInfo runs
        // decides again.
        flashSaleInProgress = false;
        mItemModel = (GSProductModel) data;
        hideStock = mItemModel.isHideStock();
        actionBar.setTitle(mItemModel.getName());
        mImages.bindView(mItemModel);
        mTitleVariation.bindView(this, mItemModel, variationId);
        selectingVariationPopup.bindView(mItemModel);
        mDesc.bindView(mItemModel.getDescription());
        // Contact-only mode is applied after binding, so the footer matches the loaded product's
        // price mode.
        showContactOnly(mItemModel.isShowContactPrice());

        mTitleVariation.bindingConversionUnit(conversionUnitItems);

        // Can disable the purchase buttons right after binding when no branch has stock or the
        // product is inactive.
        checkProductError();

        // FACEBOOK: log view content event
        JsonArray jsonArray = new JsonArray();
        // The viewed-content event always reports quantity 1 at the product's current new price,
        // whatever variation is later chosen.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mItemModel.getId());
        jsonObject.addProperty("quantity", 1);
        jsonObject.addProperty("item_price", mItemModel.getNewPrice());
        jsonArray.add(jsonObject);
        String product = jsonArray.toString();

        FacebookRetargeting.getInstance()
                .logViewedContentEvent(this,
                        String.valueOf(mItemModel.getId()),
                        "product",
                        product,
                        "VND",
                        mItemModel.getNewPrice());

        if (mItemModel != null)
            AppEventHelper.getInstance().viewItem(mItemModel, "Product");
    }

    @Override
    public void onLoadMainContentError() {

    }

    @Override
    public void onLoadSimilarItemsSuccess(List<GSProductModel> data) {
        // Similar items are repriced for the user's segments before binding; an empty or null list
        // hides the section.
        if (data != null && data.size() > 0) {
            LogUtils.d("onLoadSimilarItemsSuccess() | similarItems.size = " + (data != null ? data.size() : 0));

            userSegmentViewModel.updateWholeSalePriceAndDiscount(data);
            bindDataForSimilarProductList(data);
            mSimilarItems.setVisibility(View.VISIBLE);
        } else {
            mSimilarItems.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the list in the reusable market model so the section keeps its title; only the data
     * changes between binds.
     */
    private void bindDataForSimilarProductList(List<GSProductModel> data) {
        if (similarItemsModel == null) {
            similarItemsModel = new BaseMarketModel();
            similarItemsModel.setType(14);
            similarItemsModel.setTitleRes(R.string.item_market_product_deal_the_similar_items_title);
        }
        similarItemsModel.setDataList(data);
        mSimilarItems.bindView(similarItemsModel);
    }

    @Override
    public void onLoadSimilarItemsError() {

    }

    @Override
    public void onLoadSameStoreItemsSuccess(List<GSProductModel> data) {

    }

    @Override
    public void onLoadSameStoreItemsError() {

    }

    @Override
    public void onLoadFacebookChatError() {

    }

    /**
     * Branch wholesale tiers are shown in the variation popup and replace the title's wholesale
     * pricing. Without tiers, or in contact-only or flash-sale mode, wholesale is hidden and
     * per-product pricing is tried.
     */
    @Override
    public void onLoadProductWholeSaleSuccess(List<GSWholeSale> wholeSaleList) {
        this.productWholeSaleList = wholeSaleList;

        if (!showContactOnly && !flashSaleInProgress && wholeSaleList != null && wholeSaleList.size() > 0) {
            hasWholeSale = true;
            selectingVariationPopup.showHideWholesale(true, productWholeSaleList);
            mTitleVariation.bindingWholesalePricing(null);
        } else {
            hasWholeSale = false;
            selectingVariationPopup.showHideWholesale(false, null);
            checkWholesalePricingIfAny();
        }
        mTitleVariation.showHideWholesale(hasWholeSale);
    }

    @Override
    public void onLoadProductWholeSaleError() {
        hasWholeSale = false;
        selectingVariationPopup.showHideWholesale(false, null);
        mTitleVariation.showHideWholesale(hasWholeSale);
        checkWholesalePricingIfAny();
    }

    @Override
    public void onLoadProductNotFound() {

    }

    /**
     * Requests per-product wholesale pricing for the selected variation, or the product when none
     * is selected. It runs only for a logged user, with no branch tiers and a loaded product, and
     * silently stops when no user id can be found.
     */
    private void checkWholesalePricingIfAny() {
        if (AppUtils.getGoSellUserCache().isLogged() && !hasWholeSale && mItemModel != null) {
            long shopId = GoSellApplication.getInstance().getMobileThemeConfigs().getShopId();
            Long userId = getCurrentUserId();
            if (userId == null) {
                return;
            }
            if (selectedVariation != null) {
                viewModel.getWholesalePricingForProduct(shopId, mItemModel.getId(), selectedVariation.getId(), userId);
            } else {
                viewModel.getWholesalePricingForProduct(shopId, mItemModel.getId(), null, userId);
            }
        }
    }

    @Override
    public void onLoadReviewListSuccess(List<ProductReviewModel> data) {
        // An empty or null list is bound as null, the same as a load error.
        if (data != null && data.size() > 0) {
            mReview.bindView(data);
        } else {
            mReview.bindView(null);
        }
    }

    @Override
    public void onLoadReviewListError() {
        mReview.bindView(null);
    }

    @Override
    public void onLoadChatPageSuccess(ChatPageModel data) {
        // The icon follows the active pages: both active shows the generic tinted icon, only
        // Facebook or only Zalo shows that service's untinted icon, and none or null falls through
        // to the generic tinted one.
        if (data != null) {
            chatPage = data;
            chatPopup.setChatPage(data);
            if (data.getFacebookChatPage() != null && !data.getFacebookChatPage().isDeleted()
                    && data.getZaloChatPage() != null && !data.getZaloChatPage().isDeleted()) {
                ivIconChat.setImageResource(R.mipmap.ic_chat_message);
                ivIconChat.setColorFilter(mobileThemeConfigs.getColorPrimaryInt(), android.graphics.PorterDuff.Mode.SRC_ATOP);
                return;
            } else if (data.getFacebookChatPage() != null && !data.getFacebookChatPage().isDeleted()) {
                ivIconChat.setImageResource(R.mipmap.ic_facebook_chat);
                ivIconChat.clearColorFilter();
                return;
            } else if (data.getZaloChatPage() != null && !data.getZaloChatPage().isDeleted()) {
                ivIconChat.setImageResource(R.mipmap.ic_zalo_chat);
                ivIconChat.clearColorFilter();
                return;
            }
        }
        ivIconChat.setImageResource(R.mipmap.ic_chat_message);
        ivIconChat.setColorFilter(mobileThemeConfigs.getColorPrimaryInt(), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onLoadCartItemCount(int numberCart) {
        // Both toolbars carry a cart badge, so both are updated with the same count.
        actionBar.getShoppingCartButton().updateItemCount(numberCart);
        actionBarBasic.updateShoppingCartCounter(numberCart);
    }

    @Override
    public void onCreateOrderSuccess(OrderModel orderModel) {

    }

    @Override
    public void onCreateOrderError() {

    }

    @Override
    public void onBackPressed() {
        // Back first closes the contact popup, then the variation popup; only when neither is open
        // does it leave the screen and log the leave event.
        if (isContactPopupShowing) {
            hideContactPopup();
        } else if (isVariationPopupShowing) {
            hideVariationPopup();
        } else {
            finishActivityWithAnimation();
            if (mItemModel != null)
                AppEventHelper.getInstance().outItem(mItemModel, "Product");
        }
    }

    @Override
    public void onShowLoadingProgress() {
        // The presenter's loading state drives the swipe layout's spinner even though pulling to
        // refresh is disabled.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onHideLoadingProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onShowDisconnection() {

    }

    @Override
    public void onHideDisconnection() {

    }

    @Override
    public void onShoppingCartInfoResponse(ShoppingCartInfoModel data) {

    }

    @Override
    public void onShoppingCartInfoError() {

    }

    @Override
    public void onLoadBannerSameShopSuccess(BannerFlatModel data) {

    }

    @Override
    public void onLoadBannerSameShopError() {

    }

    @Override
    public void onLoadBannerSimilarSuccess(BannerFlatModel data) {

    }

    @Override
    public void onLoadBannerSimilarError() {

    }

    @Override
    public int getLayoutNoInternetConnection() {
        return R.id.activity_item_details_no_internet;
    }

    /**
     * The chat chooser shares the dim overlay with the other popups; hiding it also hides the
     * overlay.
     */
    private void showChatPopup() {
        isChatPopupShowing = true;
        chatPopup.setVisibility(View.VISIBLE);
        rlBgOverlay.setVisibility(View.VISIBLE);
    }

    private void hideChatPopup() {
        isChatPopupShowing = false;
        chatPopup.setVisibility(View.GONE);
        rlBgOverlay.setVisibility(View.GONE);
    }

    private void hidePopupWindow() {
        popupWindow.dismiss();
        rlBgOverlay.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // If the label still reads "view order" after partner mode was turned off elsewhere, the
        // label is restored and the screen reloads for normal purchase.
        super.onResume();

        if (getString(R.string.view_order).equals(tvBuyNow.getText().toString()) && !PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            tvBuyNow.setText(getString(R.string.market_footer_buy));
            loadMainData();
        }
        mAppBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(this);
        AppUtils.hideKeyboard(this);
    }

    @OnClick(R.id.activity_item_details_btn_chat)
    public void btnChatClicked() {
        // A guest must log in first; code 1010 starts the chat after a successful login, unless
        // the product belongs to the store.
        if (mPresenterImp.isUserLogged()) {
            startChat();
        } else {
            requestCode = 1010;
            showDialogAskToLogin(1010);
        }
    }

    /**
     * The parameter shadows the field; the listener and branches below use the parameter. Codes
     * used here are 1008 for add to cart, 1009 for buy now, 1010 for chat and 1043 for PayPal.
     */
    private void showDialogAskToLogin(int requestCode) {
        AskForLoginOrCreateNewAccountDialogFragment dialogFragment =
                AskForLoginOrCreateNewAccountDialogFragment.newInstance(
                        AppUtils.getString(R.string.market_text_please_login_to_continue),
                        new AskForLoginOrCreateNewAccountDialogFragment
                                .AskForLoginOrCreateNewAccountDialogListener() {
                            @Override
                            public void onAskForLoginOrCreateNewAccountDialogBtnContinueWithoutAccount(boolean isBuyNow) {
                                // Continuing as a guest runs the pending action at once: the
                                // PayPal event for 1043, the chat for 1010, or a cart add where
                                // the dialog's buy-now flag decides whether the cart opens.
                                if (requestCode == 1043) {
                                    getAddToCardNotifier().onNext("onSmartPaypalButtonClick");
                                } else if (requestCode == 1010) {
                                    startChat();
                                } else {
                                    doAddToCard(isBuyNow);
                                }
                            }

                            @Override
                            public void onAskForLoginOrCreateNewAccountDialogBtnLoginClicked() {
                                // Login and sign-up results come back to onActivityResult with the
                                // same code, which resumes the pending action.
                                Intent loginIntent = new Intent(ItemDetailsActivity.this, LoginOrCreateAccountActivity.class);
                                loginIntent.putExtra("screen_type", 0);
                                loginIntent.putExtra("default_tab", 0);
                                openOtherActivityForResult(loginIntent, requestCode);
                            }

                            @Override
                            public void onAskForLoginOrCreateNewAccountDialogBtnCreateNewAccountClicked() {
                                Intent loginIntent = new Intent(ItemDetailsActivity.this, LoginOrCreateAccountActivity.class);
                                loginIntent.putExtra("screen_type", 1);
                                loginIntent.putExtra("default_tab", 0);
                                openOtherActivityForResult(loginIntent, requestCode);
                            }

                            @Override
                            public void onAskForLoginOrCreateNewAccountDialogBtnCancelClicked() {

                            }
                        });

        // Check xem chủ gian hàng có cho phép guest checkout hay ko
        if (GoSellApplication.getInstance().getStoreInfo() != null && GoSellApplication.getInstance().getStoreInfo().isAllowCheckoutWithoutAccount()) {
            // The guest dialog is shown only once per install. After that, a store that allows
            // guest checkout runs the pending action directly: 1043 starts PayPal, 1010 starts the
            // chat, 1008 adds to the cart, any other code buys now.
            if (!GoSellCacheHelper.getGoSellCache().getBoolean("ALREADY_OPEN_GUEST_CHECKOUT_DIALOG")) {
                GoSellCacheHelper.getGoSellCache().putBoolean("ALREADY_OPEN_GUEST_CHECKOUT_DIALOG", true);
                dialogFragment.setAllowCheckoutWithoutAccount(true);
                if (requestCode == 1008) {
                    dialogFragment.setBuyNow(false);
                } else {
                    dialogFragment.setBuyNow(true);
                }
                dialogFragment.showDialog(getSupportFragmentManager());
            } else {
                if (requestCode == 1043) {
                    getAddToCardNotifier().onNext("onSmartPaypalButtonClick");
                } else if (requestCode == 1010) {
                    startChat();
                } else if (requestCode == 1008) {
                    doAddToCard(false);
                } else {
                    doAddToCard(true);
                }
            }
        } else {
            // Without guest checkout the dialog offers only login or sign-up.
            dialogFragment.setAllowCheckoutWithoutAccount(false);
            dialogFragment.showDialog(getSupportFragmentManager());
        }
    }

    public void startChat() {
        if (mItemModel == null) return;
        // The chat partner is set to the product id as a store-type user and is named after the
        // product.
        Bundle bundle = new Bundle();
        bundle.putString("me_user_id", String.valueOf(GoSellCacheHelper.getSocialCache().getLong("key_uer_id")));
        bundle.putString("me_user_type", "USER");
        bundle.putString("friend_user_id", String.valueOf(mItemModel.getId()));
        bundle.putString("friend_user_type", UserType.STORE.name());
        bundle.putString("friend_name", mItemModel.getName());
        startActivity(ItemDetailsActivity.this, ChatRoomActivity.class, bundle);
    }

    public void openFullReviewList() {
        Intent intent = new Intent(this, ProductReviewListActivity.class);
        intent.putExtra("Detail_ItemId", itemId);
        openOtherActivityWithAnimation(intent);
    }

    /**
     * Reloads through the presenter only; the flash-sale, wholesale and other view model data are
     * not requested again here.
     */
    @Override
    public void onRefresh() {
        mPresenterImp.loadMainData();
    }

    @Override
    protected void applyShopThemeMobileConfigs() {
        super.applyShopThemeMobileConfigs();
        // The status bar becomes transparent on Lollipop and later so the image area can draw
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        actionBar.applyToolbarBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled login leaves the pending action
        // undone.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1009) {
            // After login for buy now or chat, the action goes ahead only if the product's author
            // is not the user's own store. Otherwise a toast shows and the footer is updated.
            if (mPresenterImp.getStoreId() != mItemModel.getAuthorModel().getUserId()) {
                doAddToCard(true);
            } else {
                GoSellToast.longMessage(AppUtils.getString(R.string.text_cannot_buy_yourself));
                handleShowFooterButtonContainer();
            }
        } else if (requestCode == 1011) {
            finish();
        } else if (requestCode == 1010) {
            if (mPresenterImp.getStoreId() != mItemModel.getAuthorModel().getUserId()) {
                startChat();
            } else {
                GoSellToast.longMessage(AppUtils.getString(R.string.text_cannot_chat_yourself));
                handleShowFooterButtonContainer();
            }
        } else if (requestCode == 1043) {
            getAddToCardNotifier().onNext("onSmartPaypalButtonClick");
        } else if (requestCode == 1008) {
            if (mItemModel != null) {
                doAddToCard(false);
            }
        } else if (requestCode == 1034) {
            // The success flag is read from the result intent. If reading it throws, for example
            // with no result data, it is taken from CCTPaymentPayPalActivity's static flags, which
            // are then cleared.
            boolean is_PayPal_Success;
            try {
                is_PayPal_Success = data.getBooleanExtra("is_PayPal_Success", false);
            } catch (Exception e) {
                is_PayPal_Success = CCTPaymentPayPalActivity.IS_PAYMENT_SUCCESS.get();
                CCTPaymentPayPalActivity.IS_PAYMENT_HAS_JUST_FINISHED.set(false);
                CCTPaymentPayPalActivity.IS_PAYMENT_SUCCESS.set(false);
            }
            // After a successful payment the order detail is fetched; its result leads through
            // delivery info conversion to checkout step 3.
            if (is_PayPal_Success) {
                shoppingCartCheckoutViewModel.getPaypalOrderDetail();
            } else if (CCTPaymentPayPalActivity.IS_PAYMENT_ERROR.get()) {
                CCTPaymentPayPalActivity.IS_PAYMENT_ERROR.set(false);
                GoSellToast.shortMessage(R.string.error_toast_something_went_wrong);
            }
        }
    }

    private void handleShowFooterButtonContainer() {
        // Hides the footer for the user's own product. For others it is also hidden when a deal
        // has no stock or time left, when stock equals sold count, or when a business product has
        // zero remaining time.
        if (mPresenterImp.getStoreId() != mItemModel.getAuthorModel().getUserId()) {
            if (mItemModel.getItemType().equals("DEAL") &&
                    (mItemModel.getTotalItem() < 1 || mItemModel.getRemainTime() < 1)) {
                rlFooterButtonContainer.setVisibility(View.GONE);
            } else if (mItemModel.getTotalItem() >= 0 && mItemModel.getTotalItem() == mItemModel.getSold()) {
                rlFooterButtonContainer.setVisibility(View.GONE);
            } else if (mItemModel.getItemType().equals("BUSINESS_PRODUCT") &&
                    mItemModel.getTotalItem() >= 0 && mItemModel.getTotalItem() == mItemModel.getSold()) {
                rlFooterButtonContainer.setVisibility(View.GONE);
            } else if (mItemModel.getItemType().equals("BUSINESS_PRODUCT") && mItemModel.getRemainTime() == 0) {
                rlFooterButtonContainer.setVisibility(View.GONE);
            } else {
                rlFooterButtonContainer.setVisibility(View.VISIBLE);
            }
        } else {
            rlFooterButtonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a product or model to the server cart in the selected branch, or branch 0 when none is
     * selected. On success a buy-now request opens the cart; every outcome clears the in-flight
     * flag.
     */
    public void callAddToCartApi(long productId, long modelId, int quantity, boolean isBuyNow) {

        long branchId = 0;
        if (curBranchStockModel != null) {
            branchId = curBranchStockModel.getBranchId();
        }
        ShoppingCartInteractorImp.getInstance().addToCart(productId, modelId, quantity, branchId)
                .subscribe(new DisposableObserver<ShoppingCartInfoModel>() {
                    @Override
                    public void onNext(ShoppingCartInfoModel addToCartModel) {
                        isAddingToCartRunning.set(false);
                        GoSellToast.shortMessage(R.string.add_to_cart_success);
                        if (isBuyNow) {
                            openShoppingCartListing(true);
                        }

                        mPresenterImp.getCartItemCount(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
                    }

                    @Override
                    public void onError(Throwable t) {
                        isAddingToCartRunning.set(false);
                        // The cart interactor's errors are cast to AddToCartError; each case below
                        // reads its code or type.
                        AddToCartError addToCartError = (AddToCartError) t;
                        // A 403 means guest carts are not allowed: the store info is updated and
                        // the login dialog opens with the last request code.
                        if (addToCartError.getRestError().getCode() == 403) {
                            GSStoreInfoModel gsStoreInfoModel = GoSellApplication.getInstance().getStoreInfo();
                            if (gsStoreInfoModel != null) {
                                gsStoreInfoModel.setAllowCheckoutWithoutAccount(false);
                                GoSellApplication.getInstance().setGStoreInfoModel(gsStoreInfoModel);
                            }
                            showDialogAskToLogin(requestCode);
                        } else if ("error.shopCartItem.quantity.invalid".equals(addToCartError.getType())) {
                            // For an invalid quantity above the maximum, the call is retried once
                            // with max + min − quantity. Example: max 10, min 2, quantity 11
                            // retries with 1. Max 10, min 1, quantity 15 gives −4, so the server
                            // message is shown.
                            Long quantityRemaining = addToCartError.getMaxQuantity() + addToCartError.getMinQuantity() - addToCartError.getQuantity();
                            if (addToCartError.getQuantity() > addToCartError.getMaxQuantity() && addToCartError.getMinQuantity() < addToCartError.getMaxQuantity() && quantityRemaining > 0) {
                                callAddToCartApi(addToCartError.getItemId(), addToCartError.getModelId(), quantityRemaining.intValue(), isBuyNow);
                            } else {
                                GoSellToast.shortMessage(addToCartError.getRestError().getMessage());
                            }

                        } else if ("error.item.outOfStock".equals(addToCartError.getType())) {
                            // Both branches show the same out-of-stock toast with the server's
                            // remaining quantity; the server message is used only when no product
                            // is loaded.
                            if (selectedVariation != null) {
                                GoSellToast.shortMessage(getString(R.string.message_out_of_stock_2,
                                        BCNumberFormat.rootFormatRoundNumber(true, addToCartError.getRemainingQuantity(), 0, 2)));
                            } else if (mItemModel != null) {
                                GoSellToast.shortMessage(getString(R.string.message_out_of_stock_2,
                                        BCNumberFormat.rootFormatRoundNumber(true, addToCartError.getRemainingQuantity(), 0, 2)));
                            } else {
                                GoSellToast.shortMessage(addToCartError.getRestError().getMessage());
                            }

                        } else {
                            GoSellToast.shortMessage(addToCartError.getRestError().getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        isAddingToCartRunning.set(false);
                    }
                });
    }

    /**
     * Builds a one-item cart request for PayPal checkout and sends it through the checkout view
     * model; the result arrives in the observers set up in initSmartPaypalButton.
     */
    private void checkoutWithSmartPaypalButton() {
        responseCheckoutWithSmartPaypal = null;

        EditShoppingCartItemsModel editShoppingCartItemsModel = new EditShoppingCartItemsModel();
        ArrayList<EditShoppingCartItemModel> items = new ArrayList<>();
        EditShoppingCartItemModel cartItemModel = new EditShoppingCartItemModel();
        cartItemModel.setChecked(true);

        // Without a variation the model id is -1. A conversion unit replaces both ids with its
        // conversion ids.
        long selectedVariationId = selectedVariation != null ? selectedVariation.getId() : -1;
        long itemId;
        if (selectedConversionUnit != null) {
            itemId = selectedConversionUnit.conversionItemId;
            selectedVariationId = selectedConversionUnit.conversionModelId;
        } else {
            itemId = mItemModel.getId();
        }

        cartItemModel.setItemId(itemId);
        cartItemModel.setId(itemId);
        // The model id is sent only when positive, so plain products go without one.
        if (selectedVariationId > 0) {
            cartItemModel.setModelId(selectedVariationId);
        }
        // PayPal checkout always buys one unit from the selected branch, whatever quantity was
        // chosen in the popup.
        cartItemModel.setQuantity(1L);
        cartItemModel.setBranchId(curBranchStockModel.getBranchId());
        editShoppingCartItemsModel.setEditShoppingCartItemModels(items);
        editShoppingCartItemsModel.setCoupons(new ArrayList<>());
        // The flash-sale flag tells the order that the flash price applies to this item.
        cartItemModel.setFlashSale(flashSaleInProgress);

        items.add(cartItemModel);
        editShoppingCartItemsModel.setPartnerCode(AppUtils.getPartnerRefCode());
        editShoppingCartItemsModel.setStoreId(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
        editShoppingCartItemsModel.setLangKey(AppUtils.getGoSellUserCache().getLangKey());
        editShoppingCartItemsModel.setAppBundleId(GoSellBundleConfigs.bundleId);
        editShoppingCartItemsModel.setClientType("MOBILE_SMART_PAYPAL_CREATE_ORDER");

        // The loader is shown after 500 ms, once any LoadingFragment still open has been closed,
        // unless the answer has come by then.
        loadingHandler.postDelayed(() -> {
            LoadingFragment.getInstance().closeLoading();
            showLoadingDialog();
        }, 500);
        shoppingCartCheckoutViewModel.checkoutWithSmartPaypal(editShoppingCartItemsModel);
    }

    /**
     * Resolves the item and model ids, then either calls the server cart or adds to the partner
     * order cart. A call while a request is pending does nothing.
     */
    private void doAddToCard(boolean isBuyNow) {
        if (isAddingToCartRunning.get()) return;
        isAddingToCartRunning.set(true);
        long selectedVariationId = -1;
        if (selectedVariation != null) {
            selectedVariationId = selectedVariation.getId();
        }

        long itemId;
        if (selectedConversionUnit != null) {
            itemId = selectedConversionUnit.conversionItemId;
            selectedVariationId = selectedConversionUnit.conversionModelId;
        } else {
            itemId = mItemModel.getId();
        }
        // Normal mode calls the cart API with the shared quantity and logs an add-to-cart event
        // for the base product at quantity 1.
        if (!PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {
            callAddToCartApi(itemId, selectedVariationId, ItemDetailsActivity.selectedQuantity, isBuyNow);

            JsonArray jsonArray = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", mItemModel.getId());
            jsonObject.addProperty("quantity", 1);
            jsonObject.addProperty("item_price", mItemModel.getNewPrice());
            jsonArray.add(jsonObject);
            String product = jsonArray.toString();
            FacebookRetargeting.getInstance()
                    .logAddedToCartEvent(this,
                            String.valueOf(mItemModel.getId()),
                            "product",
                            product,
                            "VND",
                            mItemModel.getNewPrice());

        } else {

            // For the partner cart the price comes from the product, is replaced by the
            // variation's, and then by the conversion unit's, so the most specific selection wins.
            String productName = mItemModel.getName();
            double newPrice = mItemModel.getNewPrice();
            String variationName = "";
            if (selectedVariation != null) {
                newPrice = selectedVariation.getNewPrice();
                variationName = selectedVariation.getName();
            }

            if (selectedConversionUnit != null) {
                newPrice = selectedConversionUnit.conversionNewPrice;
            }

            ProductData productData = new ProductData();
            productData.setId(String.valueOf(itemId));
            productData.setItemId(String.valueOf(itemId));
            productData.setModelId(selectedVariationId);
            productData.setBuyingQuantity(selectedQuantity);
            productData.setItemName(productName);
            productData.setModelName(variationName);
            productData.setPrice(newPrice);
            productData.setBranchId(curBranchStockModel.getBranchId());
            if (mItemModel.getItemImage() != null) {
                productData.setItemImage(mItemModel.getItemImage().getFullUrl());
            } else if (mItemModel.getLstImages().size() > 0) {
                productData.setItemImage(mItemModel.getLstImages().get(0).getFullUrl());
            }

            // With a conversion unit, stock is divided into units and the unit's name and parent
            // ids are recorded on the product data.
            double remainingItems = 0;
            if (curBranchStockModel != null) {
                remainingItems = curBranchStockModel.getTotalItem();
            }

            if (selectedConversionUnit != null && selectedConversionUnit.quantity != 0) {
                remainingItems = remainingItems / selectedConversionUnit.quantity;
                productData.setHasConversionUnit(true);
                productData.setConversionUnitName(selectedConversionUnit.conversionUnitName);
                productData.setParentItemId(selectedConversionUnit.itemId);
                productData.setParentModelId(selectedConversionUnit.modelId);
                productData.setParentId(selectedConversionUnit.conversionModelId > 0 ? (selectedConversionUnit.conversionItemId + "_" + selectedConversionUnit.conversionModelId) :
                        selectedConversionUnit.conversionItemId + "");
            }
            // The int cast truncates, so 25 items in units of 12 records a stock of 2.
            productData.setItemStock((int) remainingItems);
            productData.setModelStock((int) remainingItems);

            // The partner cart is local, so success is shown and the in-flight flag is cleared
            // right after adding.
            PartnerOrderManagement.getInstance().addItemToShoppingCart(productData);
            GoSellToast.shortMessage(R.string.add_to_cart_success);
            mPresenterImp.getCartItemCount(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
            isAddingToCartRunning.set(false);
        }
    }

    /**
     * Fades in the overlay and slides the popup up over 300 ms; the entry point decides whether
     * one or both action buttons remain.
     */
    private void showVariationPopup(int showPopupFrom) {
        rlBgOverlay.setVisibility(View.VISIBLE);
        rlBgOverlay.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        isVariationPopupShowing = true;
        if (showPopupFrom == SHOW_POPUP_FROM_ADD_TO_CART) {
            selectingVariationPopup.hideButtonBuyNow();
        } else if (showPopupFrom == SHOW_POPUP_FROM_BUY_NOW) {
            selectingVariationPopup.hideButtonAddToCart();
        } else {
            selectingVariationPopup.show2Buttons();
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The popup becomes visible only when the slide starts, so it does not flash at
                // its final position first.
                selectingVariationPopup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        selectingVariationPopup.startAnimation(animation);
    }

    /**
     * Clears the flag at once, so back and overlay taps stop targeting the popup while it is still
     * animating out.
     */
    private void hideVariationPopup() {
        isVariationPopupShowing = false;

        Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is removed only after its fade-out finishes.
                rlBgOverlay.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBgOverlay.startAnimation(animationFadeOut);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down_to_bottom);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the popup's layout space, matching its state before the first
                // slide in.
                selectingVariationPopup.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        selectingVariationPopup.startAnimation(animation);
    }

    /**
     * Same animation pattern as the variation popup, for the contact channels.
     */
    private void showContactPopup() {
        isContactPopupShowing = true;
        rlBgOverlay.setVisibility(View.VISIBLE);
        rlBgOverlay.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                contactPopup.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        contactPopup.startAnimation(animation);
    }

    private void hideContactPopup() {
        // The flag is cleared immediately while the overlay fade and the slide-down finish on
        // their own.
        isContactPopupShowing = false;
        Animation animationFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlBgOverlay.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rlBgOverlay.startAnimation(animationFadeOut);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down_to_bottom);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contactPopup.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        contactPopup.startAnimation(animation);
    }

    /**
     * Kiem tra xem san pham/bien the da duoc chon co kha dung hay ko
     */
    public void checkSelectedVariationNotAvailable(VariationModel variation) {
        // A variation with status "DEACTIVE" or "INACTIVE" is not available. Otherwise it is out
        // of stock when total minus sold is zero or less; for example, 10 total and 10 sold.
        if(variation != null) {
            if("DEACTIVE".equals(variation.getStatus()) || "INACTIVE".equals(variation.getStatus())) {
                showItemNotAvailable();
            } else {
                if ((variation.getTotalItem() - variation.getSoldItem() <= 0)) {
                    showItemOutOfStock();
                } else {
                    showItemAvailable();
                }
            }
        } else {
            // Without a variation, the product's status is checked and then its branch stock is
            // summed; null branches or a zero sum mean out of stock.
            if("DEACTIVE".equals(mItemModel.getStatus()) || "INACTIVE".equals(mItemModel.getStatus())) {
                showItemNotAvailable();
            } else {
                if (mItemModel.getBranches() != null) {
                    long totalStockOfProduct = 0;
                    for (BranchStockModel branchStockModel : mItemModel.getBranches()) {
                        totalStockOfProduct += branchStockModel.getTotalItem();
                    }
                    if (totalStockOfProduct > 0) {
                        showItemAvailable();
                    } else {
                        showItemOutOfStock();
                    }
                } else {
                    showItemOutOfStock();
                }
            }
        }
    }

    /**
     * Out-of-stock, inactive and not-available states differ only in the message. Each disables
     * both buttons, shows the cover views, hides the PayPal button and shrinks the footer to 50dp.
     */
    private void showItemOutOfStock() {
        tvNotAvailable.setVisibility(View.VISIBLE);
        tvNotAvailable.setText(getString(R.string.shopping_cart_checkout_item_error_out_of_stock));
        btnAddToCart.setEnabled(false);
        btnBuyNow.setEnabled(false);
        vDisableButtonCover1.setVisibility(View.VISIBLE);
        vDisableButtonCover2.setVisibility(View.VISIBLE);

        flSmartPaypalButton.setVisibility(View.GONE);
        mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
    }

    /**
     * Shows the inactive message and locks the footer the same way as out of stock.
     */
    private void showItemInActive() {
        tvNotAvailable.setVisibility(View.VISIBLE);
        tvNotAvailable.setText(getString(R.string.product_item_inactive));
        btnAddToCart.setEnabled(false);
        btnBuyNow.setEnabled(false);
        vDisableButtonCover1.setVisibility(View.VISIBLE);
        vDisableButtonCover2.setVisibility(View.VISIBLE);

        flSmartPaypalButton.setVisibility(View.GONE);
        mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
    }

    /**
     * Shows the deactivated message and locks the footer the same way as out of stock.
     */
    private void showItemNotAvailable() {
        tvNotAvailable.setVisibility(View.VISIBLE);
        tvNotAvailable.setText(getString(R.string.product_detail_deactive));
        btnAddToCart.setEnabled(false);
        btnBuyNow.setEnabled(false);
        vDisableButtonCover1.setVisibility(View.VISIBLE);
        vDisableButtonCover2.setVisibility(View.VISIBLE);

        // Không hiển thị smart paypal button
        flSmartPaypalButton.setVisibility(View.GONE);
        mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
    }

    /**
     * Enables buying. The PayPal button is shown, with a 100dp footer, only when the price is
     * visible, the store enables it, partner mode is off and the price is above zero.
     */
    private void showItemAvailable() {
        tvNotAvailable.setVisibility(View.GONE);
        btnAddToCart.setEnabled(true);
        btnBuyNow.setEnabled(true);
        vDisableButtonCover1.setVisibility(View.GONE);
        vDisableButtonCover2.setVisibility(View.GONE);

        // Kiểm tra xem có hiển thị button smart paypal ko?
        if (!mItemModel.isShowContactPrice() &&
                AppUtils.getStorePaymentSettings() != null &&
                AppUtils.getStorePaymentSettings().isSmartPaypalButtonEnabled() &&
                !PartnerOrderManagement.getInstance().isEnablePartnerOrder()) {

            // checkPrice4HidingPaypalButton already hides the button when the price is zero or
            // less; the else branch repeats that.
            if (!checkPrice4HidingPaypalButton()) {
                // Thực hiện check shop, nếu bật thì cho hiển thị
                flSmartPaypalButton.setVisibility(View.VISIBLE);
                mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(100.0f, this);
            } else {
                flSmartPaypalButton.setVisibility(View.GONE);
                mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
            }
        } else {
            flSmartPaypalButton.setVisibility(View.GONE);
            mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
        }
    }

    /**
     * Creating the subject on first use lets initBuyThisItem subscribe before any event is sent.
     */
    private PublishSubject<String> getAddToCardNotifier() {
        if (addToCardNotifier == null) addToCardNotifier = PublishSubject.create();
        return addToCardNotifier;
    }

    /**
     * Opens the cart listing. For buy now it adds the branch and the item and model to preselect,
     * preferring the conversion unit's ids. A product without a variation sends -1 as the model
     * id.
     */
    private void openShoppingCartListing(boolean isBuyNow) {
        Intent intent = new Intent(ItemDetailsActivity.this, ShoppingCartListingActivity.class);
        if (isBuyNow) {
            if (curBranchStockModel != null) {
                intent.putExtra("BUY_NOW_BRANCH_ID", curBranchStockModel.getBranchId());
            }

            if (selectedConversionUnit != null) {
                intent.putExtra("BUY_NOW_ITEM_ID", selectedConversionUnit.conversionItemId);
                if (selectedConversionUnit.conversionModelId > 0) {
                    intent.putExtra("BUY_NOW_VARIATION_MODEL_ID", selectedConversionUnit.conversionModelId);
                }
            } else {
                intent.putExtra("BUY_NOW_ITEM_ID", itemId);
                if (selectedVariation != null) {
                    intent.putExtra("BUY_NOW_VARIATION_MODEL_ID", selectedVariation.getId());
                } else {
                    intent.putExtra("BUY_NOW_VARIATION_MODEL_ID", -1L);
                }
            }
        }
        openOtherActivityWithAnimation(intent);
    }

    /**
     * Hides only the banner; prices are restored by the callers.
     */
    private void hideFlashSale() {
        rlFlashSaleContainer.setVisibility(View.GONE);
    }

    /**
     * Times are in whole seconds. The sale has ended when now is at or after the end, is running
     * when now is at or after the start, and is otherwise upcoming.
     */
    private void showFlashSale(FlashSaleCampaignModel flashSaleCampaignModel) {
        long startTime = DateHelper.convertToTimeStampsFromStringDateUTC(flashSaleCampaignModel.startDate) / 1000;
        long endTime = DateHelper.convertToTimeStampsFromStringDateUTC(flashSaleCampaignModel.endDate) / 1000;
        long nowTime = Calendar.getInstance().getTimeInMillis() / 1000;

        // Both banner backgrounds are tinted first; the running branch below then replaces them
        // with a plain primary colour.
        llFutureFlashSaleContainer.getBackground().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        llToDayFlashSaleContainer.getBackground().setColorFilter(mobileThemeConfigs.getColorPrimaryInt(), PorterDuff.Mode.SRC_ATOP);

        if (nowTime >= endTime) {
            hideFlashSale();
            mTitleVariation.updatePriceAndTitle(mItemModel, selectedVariation);
        } else if (nowTime >= startTime) {
            // Flash Sale dang dien ra
            rlFlashSaleContainer.setVisibility(View.VISIBLE);
            llToDayFlashSaleContainer.setVisibility(View.VISIBLE);
            llFutureFlashSaleContainer.setVisibility(View.GONE);
            llToDayFlashSaleContainer.setBackgroundColor(mobileThemeConfigs.getColorPrimaryInt());
            llFutureFlashSaleContainer.setBackgroundColor(mobileThemeConfigs.getColorPrimaryInt());
            tvFlashSaleStatus.setText(getString(R.string.general_ends_in));
            // The countdown runs to the end time. When it fires, the listener set in initView
            // reloads the screen, and the ended case then hides the banner.
            countDownTimerView.setDuration(endTime - nowTime);
            countDownTimerView.startCountDown();

            if (flashSaleCampaignModel.items != null && flashSaleCampaignModel.items.size() > 0) {
                FlashSaleItem flashSaleItem = flashSaleCampaignModel.items.get(0);

                // The first campaign item decides. With sale stock 50 and sold 50 the sale is
                // treated as over and the normal price stays.
                if(flashSaleItem.saleStock - flashSaleItem.soldStock <= 0) {
                    mTitleVariation.updatePriceAndTitle(mItemModel, selectedVariation);
                    hideFlashSale();
                    return;
                }
                // Set only here, for a running sale with stock left. Wholesale is hidden in the
                // title and the popup because the flash price replaces it.
                flashSaleInProgress = true;

                mTitleVariation.showHideWholesale(false);
                selectingVariationPopup.showHideWholesale(false, null);

                tvFlashSaleSoldCount.setVisibility(View.VISIBLE);
                tvFlashSaleSoldCount.setText(getString(R.string.general_sold, String.valueOf(flashSaleItem.soldStock)));

                if (selectedVariation != null) {
                    try {
                        // A clone carries the flash price, so the selected variation or product
                        // keeps its normal price for when the sale ends.
                        VariationModel newVariation = (VariationModel) selectedVariation.clone();
                        newVariation.setNewPrice(flashSaleItem.newPrice);
                        selectingVariationPopup.updateSelectedVariation(newVariation, flashSaleInProgress);
                        mTitleVariation.updatePriceAndTitle(mItemModel, newVariation);

                        // A flash price of zero or less hides the PayPal button and shrinks the
                        // footer.
                        if (newVariation.getNewPrice() <= 0) {
                            flSmartPaypalButton.setVisibility(View.GONE);
                            mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
                        }
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        GSProductModel gsProductModel = (GSProductModel) mItemModel.clone();
                        gsProductModel.setNewPrice(flashSaleItem.newPrice);
                        mTitleVariation.updatePriceAndTitle(gsProductModel, null);
                        selectingVariationPopup.bindView(gsProductModel);

                        if (gsProductModel.getNewPrice() <= 0) {
                            flSmartPaypalButton.setVisibility(View.GONE);
                            mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
                        }

                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mTitleVariation.updatePriceAndTitle(mItemModel, selectedVariation);
            }
        } else {
            // Flash Sale dang cho bat dau
            rlFlashSaleContainer.setVisibility(View.VISIBLE);
            // The next local midnight separates sales starting today from later ones.
            Calendar calTomorrow = Calendar.getInstance();
            calTomorrow.add(Calendar.DAY_OF_MONTH, 1);
            calTomorrow.set(Calendar.HOUR_OF_DAY, 0);
            calTomorrow.set(Calendar.MINUTE, 0);
            calTomorrow.set(Calendar.SECOND, 0);
            calTomorrow.set(Calendar.MILLISECOND, 0);

            // Example: at 10:00 a sale starting at 22:00 today shows a 43200-second countdown,
            // while one starting tomorrow at 08:00 shows its formatted start time.
            if (startTime >= (calTomorrow.getTimeInMillis() / 1000)) {
                llToDayFlashSaleContainer.setVisibility(View.GONE);
                llFutureFlashSaleContainer.setVisibility(View.VISIBLE);
                String startSaleTime = getString(R.string.flash_sale_starts_at) + " "
                        + DateHelper.formatDateFromStringDateUTC2(flashSaleCampaignModel.startDate,
                        getString(R.string.flash_sale_format_day));
                tvFutureFlashSale.setText(startSaleTime);
                ivIconThunder.setColorFilter(mobileThemeConfigs.getColorPrimaryInt());
            } else {
                llToDayFlashSaleContainer.setVisibility(View.VISIBLE);
                llFutureFlashSaleContainer.setVisibility(View.GONE);
                tvFlashSaleStatus.setText(getString(R.string.general_starts_in));
                countDownTimerView.setDuration(startTime - nowTime);
                countDownTimerView.startCountDown();
            }
            // Until the sale starts, the normal price is shown for the current selection.
            mTitleVariation.updatePriceAndTitle(mItemModel, selectedVariation);
        }
    }

    /**
     * The sheet opens even with a null list; in that case no data is set on it.
     */
    private void showWholesalePricingInformationBottomSheet(List<ProductWholesalePricingItem> listItems, Double price) {
        WholesalePricingInformationBottomSheet sheetDialog = new WholesalePricingInformationBottomSheet();
        if (listItems != null) {
            sheetDialog.setData(listItems, price);
        }
        sheetDialog.show(getSupportFragmentManager(), "WholesalePricingInformationBottomSheet");
    }

    /**
     * Returns true and hides the PayPal button when the selected variation's price, or the
     * product's price without a variation, is zero or less. Otherwise it returns false and changes
     * nothing.
     */
    private boolean checkPrice4HidingPaypalButton() {
        double price = 0;

        if (selectedVariation != null) {
            price = selectedVariation.getNewPrice();
        } else {
            price = mItemModel.getNewPrice();
        }

        if (price <= 0) {
            flSmartPaypalButton.setVisibility(View.GONE);
            mGroupFooter.getLayoutParams().height = AppUtils.dpToPixel(50.0f, this);
            return true;
        }

        return false;
    }
}
