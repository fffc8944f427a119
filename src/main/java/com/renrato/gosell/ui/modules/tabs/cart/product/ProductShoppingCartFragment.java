/*
 * Drives the product shopping cart screen. It loads the cart through ProductShoppingCartViewModel,
 * flattens it into header, shop, item and point rows for ShoppingCartListingAdapter, and sends
 * every selection change or item edit back to the server as a debounced cart check. The check
 * result binds wholesale, membership, coupon, VAT and earning-point data into the footer and
 * OrderSummaryView2. The fields usePoint, couponCode, totalDiscount and totalVAT are shared by
 * these binders and read together by updateTotalPrice. Checkout runs either through the normal
 * checkout call or the PayPal smart button, and both build their request in
 * prepareDataForCheckout.
 */
package com.renrato.gosell.ui.modules.tabs.cart.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renrato.gosell.GoSellApplication;
import com.renrato.gosell.GoSellBundleConfigs;
import com.renrato.gosell.R;
import com.renrato.gosell.fb_retargeting.FacebookRetargeting;
import com.renrato.gosell.rest.response.RestError;
import com.renrato.gosell.shared.model.debt.CustomerOrderSummaryModel;
import com.renrato.gosell.shared.model.loyalty.LoyaltyPointValueModel;
import com.renrato.gosell.shared.model.request.CheckVatResponseModel;
import com.renrato.gosell.shared.model.response.CalculateEarnPointResponseModel;
import com.renrato.gosell.shared.model.response.ResponseMembershipDiscount;
import com.renrato.gosell.ui.MainActivity;
import com.renrato.gosell.ui.general.base.BaseActivity;
import com.renrato.gosell.ui.general.base.BaseFragment;
import com.renrato.gosell.ui.general.common.MutableLiveDataEvent;
import com.renrato.gosell.ui.general.dialog.ConfirmationDialog;
import com.renrato.gosell.ui.general.event.UpdateShopLogoEvent;
import com.renrato.gosell.ui.general.fragment.LoadingFragment;
import com.renrato.gosell.ui.general.item_details.PaypalItemDetailsActivity;
import com.renrato.gosell.ui.modules.loyalty_points.LoyaltyPointViewModel;
import com.renrato.gosell.ui.modules.profile.account.login.AskForLoginOrCreateNewAccountDialogFragment;
import com.renrato.gosell.ui.modules.profile.account.login.LoginOrCreateAccountActivity;
import com.renrato.gosell.ui.modules.tabs.cart.ShoppingCartListingActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.adapter.ShoppingCartListingAdapter;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutActivity;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.ShoppingCartCheckoutViewModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.checkout.page_confirmation.PageConfirmationFragment;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.error.ShoppingCartRestErrorExtractor;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckCouponResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckWholesalePricingResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.CheckoutResponseModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DeliveryInfoModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.DiscountItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.EditShoppingCartItemsModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.MyShoppingCartModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ResponseCheckoutWithSmartPaypalModel;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartItem;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartItemGroup;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.model.ShoppingCartListItemData;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.order_summary.OrderSummaryView2;
import com.renrato.gosell.ui.modules.tabs.cart.checkout.paypal.CCTPaymentPayPalActivity;
import com.renrato.gosell.ui.modules.tabs.cart.dialog.AddUsePointDialog;
import com.renrato.gosell.ui.modules.tabs.cart.dialog.ApplyDiscountDialog;
import com.renrato.gosell.ui.modules.tabs.cart.promotion.PromotionDetailActivity;
import com.renrato.gosell.ui.modules.tabs.home.model.FreeShippingModel;
import com.renrato.gosell.ui.modules.tabs.home.model.GSStoreInfoModel;
import com.renrato.gosell.ui.modules.tabs.home.model.WholesaleCampaignItem;
import com.renrato.gosell.ui.modules.tabs.home.widget.OnOneClickListener;
import com.renrato.gosell.ui.widget.GoSellToast;
import com.renrato.gosell.ui.widget.HomeActionBar;
import com.renrato.gosell.ui.widget.NoInternetConnectionView;
import com.renrato.gosell.ui.widget.ShoppingCartListingItemDecorator;
import com.renrato.gosell.utils.AppUtils;
import com.renrato.gosell.utils.BCNumberFormat;
import com.renrato.gosell.utils.LogUtils;
import com.renrato.gosell.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is both the swipe-refresh listener and the adapter's listener, so the adapter
 * reports selection, quantity edits, deletions and recalculated totals back through the overridden
 * callbacks further down.
 */
public class ProductShoppingCartFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ShoppingCartListingAdapter.ShoppingCartListingAdapterListener {

    /**
     * These three keys are read from the result extras of request code 1035 in onActivityResult
     * and replace the buy-now ids before the next refresh.
     */
    public static final String BUY_NOW_BRANCH_ID = "BUY_NOW_BRANCH_ID";
    public static final String BUY_NOW_ITEM_ID = "BUY_NOW_ITEM_ID";
    public static final String BUY_NOW_VARIATION_MODEL_ID = "BUY_NOW_VARIATION_MODEL_ID";
    public static final String NEED_TO_REFRESH = "NEED_TO_REFRESH";
    /**
     * The debounce window, in milliseconds, for item edits and cart checks. For example, three
     * quantity taps 300 ms apart send only the third edit, once 1000 ms have passed with no
     * further tap.
     */
    private static final int DELAY_CALL_API_CART_ITEM = 1000;

    @BindView(R.id.fragment_product_shopping_cart_action_bar)
    HomeActionBar mActionBarHome;

    @BindView(R.id.fragment_product_shopping_cart_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.cart_empty_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.fragment_product_shopping_cart_rc_list)
    RecyclerView rcList;
    @BindView(R.id.fragment_product_shopping_cart_group_earning_point)
    RelativeLayout layoutEarningPoint;
    @BindView(R.id.fragment_product_shopping_cart_tv_earning_point)
    TextView tvEarningPoint;
    @BindView(R.id.fragment_product_shopping_cart_group_checkout_price)
    RelativeLayout groupCheckoutPrice;
    @BindView(R.id.fragment_product_shopping_cart_tv_total)
    TextView tvTotal;
    @BindView(R.id.fragment_product_shopping_cart_order_summary_view)
    OrderSummaryView2 orderSummaryView;
    @BindView(R.id.fragment_product_shopping_cart_iv_toggle_order_summary)
    ImageView ivToggleOrderSummaryView;
    @BindView(R.id.fragment_product_shopping_cart_layout_checkout)
    RelativeLayout rlLayoutCheckout;

    @BindView(R.id.rlToggleOrderSummary)
    RelativeLayout rlToggleOrderSummary;

    @BindView(R.id.llContinue)
    LinearLayout btnCheckout;

    @BindView(R.id.vCoverUsePointContainer)
    View vCoverUsePointContainer;

    @BindView(R.id.ivUsePointArrow)
    ImageView ivUsePointArrow;

    @BindView(R.id.ivIconUsePoint)
    ImageView ivIconUsePoint;

    @BindView(R.id.tvAvailablePointLabel)
    TextView tvAvailablePointLabel;

    @BindView(R.id.tvAvailablePoints)
    TextView tvAvailablePoints;

    @BindView(R.id.llRedeemPointContainer)
    LinearLayout llRedeemPointContainer;

    @BindView(R.id.tvUsePoint)
    TextView tvUsePoint;

    @BindView(R.id.ivDiscountArrow)
    ImageView ivDiscountArrow;

    @BindView(R.id.ivDiscountIcon)
    ImageView ivDiscountIcon;

    @BindView(R.id.tvDiscountTitle)
    TextView tvDiscountTitle;

    @BindView(R.id.tvCoupon)
    TextView tvSelectOrInputCode;

    @BindView(R.id.tvAppliedCoupon)
    TextView tvAppliedCoupon;

    @BindView(R.id.flClearCoupon)
    FrameLayout flClearCoupon;

    @BindView(R.id.llCouponContainer)
    LinearLayout llCouponContainer;

    @BindView(R.id.llDiscountContainer)
    LinearLayout llDiscountContainer;

    @BindView(R.id.tvWholesale)
    TextView tvWholesale;

    @BindView(R.id.llWholesaleContainer)
    LinearLayout llWholesaleContainer;

    @BindView(R.id.fragment_product_shopping_cart_no_internet_connection_view)
    NoInternetConnectionView noInternetConnectionView;

    @BindView(R.id.rlDebtContainer)
    RelativeLayout rlDebtContainer;
    @BindView(R.id.ivIconDebt)
    ImageView ivIconDebt;
    @BindView(R.id.tvDebtAmount)
    TextView tvDebtAmount;

    @BindView(R.id.btnSmartPayPal)
    ImageButton btnSmartPayPal;
    @BindView(R.id.rlSmartPayPal)
    RelativeLayout rlSmartPayPal;

    private ProductShoppingCartViewModel viewModel;
    private LoyaltyPointViewModel loyaltyPointViewModel;
    private ShoppingCartCheckoutViewModel shoppingCartCheckoutViewModel;
    /**
     * The one row whose edit or delete is pending. The result observers hand it back to the
     * success and failure handlers, and each new edit or delete overwrites it.
     */
    private ShoppingCartListItemData originalItemData;
    private ApplyDiscountDialog applyDiscountDialog;
    private AddUsePointDialog addUsePointDialog;
    /**
     * The last cart received from the server. Adapter callbacks and delete results later overwrite
     * its item count and total price locally, so it can differ from the server copy between
     * checks.
     */
    private MyShoppingCartModel mMyShoppingCart;
    /**
     * Backing rows for the adapter. fillData passes this list to each new adapter, and
     * generateShoppingCartListData clears and refills it.
     */
    private final ArrayList<ShoppingCartListItemData> mData = new ArrayList<>();
    private ShoppingCartListingAdapter adapter;
    private ShoppingCartListingItemDecorator itemDecorator;
    /**
     * Bottom spacing in pixels for the list decoration. It is set once, from 30 dp, on the first
     * layout of the checkout bar.
     */
    private int llLayoutCheckoutHeight = 0;

    /**
     * A value of -1 means there is no buy-now target. newInstance only overwrites these with
     * positive ids, and onResume, onRefresh and edit success reset them to -1 once list data
     * exists.
     */
    private long buyNowBranchId = -1;
    private long buyNowItemId = -1;
    private long buyNowVariationModelId = -1;
    /**
     * Currency symbol pushed into the order summary. It is reassigned for every item while the
     * rows are built, so the last item's currency is the one that stays.
     */
    private String currency = "đ";
    /**
     * True while one of the checkout-bar pop animations is running. The animation listeners in
     * setupVisibilityToggleOfTheBottomFeatures set and clear it.
     */
    private final AtomicBoolean bottomFeaturesAnimating = new AtomicBoolean(false);

    /**
     * Set while a wholesale campaign applies. prepareDataForCheckout then sends an empty coupon
     * list even when a coupon was accepted.
     */
    private boolean applyWholesaleDiscount = false;
    /**
     * True while a membership discount with a positive amount applies. The coupon binders then
     * skip per-item coupon display and keep the membership amount in the summary.
     */
    private boolean applyMembershipDiscount = false;
    /**
     * The coupon accepted by the last check, or null when none applies. It decides the coupon flag
     * passed to calculateTotalPriceAndItemCount and the code sent at checkout.
     */
    private CheckCouponResponseModel checkCouponSuccess;
    /**
     * The code sent with each cart check and discount check. A non-empty rewardCode replaces it in
     * checkShoppingCart, and clearAppliedCoupon empties it.
     */
    private String couponCode = "";
    /**
     * VAT from the last check. updateTotalPrice adds it to the payable total, and getMaxUsePoints
     * adds it to the base that limits redeemable points.
     */
    private double totalVAT = 0D;
    /**
     * Points the user chose to redeem, always zero or more. calculateMaxUsePoint lowers it to the
     * current maximum, and disableUsePoint sets it back to 0.
     */
    private long usePoint = 0L;
    /**
     * The user's point balance from the loyalty view model. A missing value or one of zero or less
     * is stored as 0.
     */
    private long availablePoints = 0L;
    /**
     * The discount from the active wholesale campaign, coupon or membership. updateTotalPrice adds
     * it to the cart total to show the subtotal before discount.
     */
    private double totalDiscount = 0D;
    /**
     * Set by onResume so that the next refreshData fetches the point balance after a 2000 ms delay
     * instead of at once. It is cleared as soon as it is used.
     */
    private boolean delayLoadingAvailablePoints = false;
    /**
     * The last PayPal smart-button checkout response. It is cleared before each new attempt and
     * read later when the converted delivery info arrives.
     */
    private ResponseCheckoutWithSmartPaypalModel responseCheckoutWithSmartPaypal;
    /** Posts the PayPal loader; an answer that comes first removes the pending post. */
    private final Handler loadingHandler = new Handler();
    /**
     * Gate for opening the discount dialog. The discount container can stay visible and enabled
     * while this is false; its click handler then does nothing.
     */
    private boolean enableCoupon = false;
    /**
     * Becomes true when refreshData starts a cart load. It goes back to false when a check result
     * or check error arrives, or when the load or check ends early, so repeated refreshes in
     * between return at once.
     */
    private AtomicBoolean isLoadingData = new AtomicBoolean();

    /**
     * Item edits go through this subject so that the debounce in initView sends only the last edit
     * in a burst.
     */
    private final PublishSubject<EditShoppingCartItemModel> editItemsSubject = PublishSubject.create();
    /**
     * Each selection change pushes here, and the debounced subscriber runs checkShoppingCart at
     * most once per quiet period.
     */
    private final PublishSubject<Boolean> checkWholeSaleSubject = PublishSubject.create();

    /**
     * A code set from outside through setRewardCode. The next checkShoppingCart uses it as the
     * coupon code, and it is emptied once a coupon result has been bound.
     */
    private String rewardCode = "";

    /**
     * Ids of zero or less keep the -1 default. For example, newInstance(5, 0, 9) yields branch 5,
     * item -1 and variation 9.
     */
    public static ProductShoppingCartFragment newInstance(long branchIdFromBuyNow, long itemIdFromBuyNow, long itemModelVariationIdFromBuyNow) {
        ProductShoppingCartFragment fragment = new ProductShoppingCartFragment();
        if (branchIdFromBuyNow > 0) {
            fragment.buyNowBranchId = branchIdFromBuyNow;
        }
        if (itemIdFromBuyNow > 0) {
            fragment.buyNowItemId = itemIdFromBuyNow;
        }
        if (itemModelVariationIdFromBuyNow > 0) {
            fragment.buyNowVariationModelId = itemModelVariationIdFromBuyNow;
        }
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_product_shopping_cart;
    }

    @Override
    protected void initView(View view) {
        viewModel = new ViewModelProvider(this).get(ProductShoppingCartViewModel.class);
        loyaltyPointViewModel = new ViewModelProvider(this).get(LoyaltyPointViewModel.class);
        shoppingCartCheckoutViewModel = ViewModelProviders.of(this).get(ShoppingCartCheckoutViewModel.class);
        initAddUsePointDialog();
        initApplyDiscountDialog();
        initSmartPaypalButton();

        // The points row is shown, and the balance fetched, only for a logged-in user when the
        // loyalty setting exists and both its enabled and checkouted flags are set. Otherwise the
        // row is hidden.
        if (AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {
            if (GoSellApplication.getInstance().getLoyaltySetting() != null &&
                    GoSellApplication.getInstance().getLoyaltySetting().enabled &&
                    GoSellApplication.getInstance().getLoyaltySetting().checkouted) {

                llRedeemPointContainer.setVisibility(View.VISIBLE);
                loyaltyPointViewModel.getLoyaltyEarnedPoints(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), String.valueOf(AppUtils.getGoSellUserCache().getId()));
            } else {
                llRedeemPointContainer.setVisibility(View.GONE);
            }
        } else {
            llRedeemPointContainer.setVisibility(View.GONE);
        }

        // EventBus throws when an already registered subscriber registers again, so registration
        // only happens when it is missing. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.initActionBar();
        this.initObserver();
        this.setupEventHandler();
        this.fillData();

        // debounce with a time span emits on RxJava's computation scheduler, so observeOn moves
        // the result to the main thread before showLoadingDialog touches views. The disposable is
        // held by the view model, which ties the subscription's lifetime to it.
        viewModel.addToDisposable(editItemsSubject
                .debounce(DELAY_CALL_API_CART_ITEM, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editShoppingCartItemModel -> {
                    showLoadingDialog();
                    viewModel.editCartItem(editShoppingCartItemModel);
                }));

        // The boolean value is ignored. Only the timing matters: a burst of checkbox clicks
        // produces a single server check after 1000 ms of quiet.
        viewModel.addToDisposable(checkWholeSaleSubject
                .debounce(DELAY_CALL_API_CART_ITEM, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkWholeSale -> {
                    checkShoppingCart();
                }));

        // With a cached user, the price group and discount row stay hidden until a cart arrives.
        // With no cached user, the empty state is shown and the list and points row are hidden.
        if (AppUtils.getGoSellUserCache() != null) {
            groupCheckoutPrice.setVisibility(View.GONE);
            llDiscountContainer.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            groupCheckoutPrice.setVisibility(View.GONE);
            llDiscountContainer.setVisibility(View.GONE);
            rcList.setVisibility(View.GONE);
            llRedeemPointContainer.setVisibility(View.GONE);
        }
        setNoDiscountIcon();

        ivIconDebt.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
        // Each event is consumed once through getContentIfNotHandled. A null model or a value of
        // zero or less gives a balance of 0, for example a value of -5 shows "(0)", and the
        // use-point row is then enabled or disabled against that balance.
        loyaltyPointViewModel.liveDataEarnedPoints.observe(this, loyaltyPointValueModelMutableLiveDataEvent -> {
            if (!loyaltyPointValueModelMutableLiveDataEvent.isHasBeenHandled()) {
                LoyaltyPointValueModel loyaltyPointValueModel = loyaltyPointValueModelMutableLiveDataEvent.getContentIfNotHandled();
                availablePoints = 0L;
                if (loyaltyPointValueModel != null) {
                    if (loyaltyPointValueModel.value > 0) {
                        availablePoints = loyaltyPointValueModel.value;
                    }
                }
                enableDisableUsePoints();
                tvAvailablePoints.setText("(" + BCNumberFormat.formatRoundIntegerNumber(false, availablePoints) + ")");
            }
        });

        // The edit result is a single object whose type says the outcome: a cart model means
        // success, while a String or RestError means failure. All three are handed the pending row
        // from originalItemData.
        viewModel.liveDataEditCartResult.observe(this, myShoppingCartModelMutableLiveDataEvent -> {
            if (!myShoppingCartModelMutableLiveDataEvent.isHasBeenHandled()) {
                Object object = myShoppingCartModelMutableLiveDataEvent.getContentIfNotHandled();
                if (object instanceof MyShoppingCartModel) {
                    onEditCartItemSuccess((MyShoppingCartModel) object, originalItemData);
                } else if (object instanceof String) {
                    onEditCartItemFail((String) object, originalItemData);
                } else if (object instanceof RestError) {
                    onEditCartItemFail((RestError) object, originalItemData);
                }
            }
        });
        viewModel.liveDataDeleteCartResult.observe(this, myShoppingCartModelMutableLiveDataEvent -> {
            if (!myShoppingCartModelMutableLiveDataEvent.isHasBeenHandled()) {
                Object object = myShoppingCartModelMutableLiveDataEvent.getContentIfNotHandled();
                if (object instanceof MyShoppingCartModel) {
                    onDeleteCartItemSuccess((MyShoppingCartModel) object, originalItemData);
                } else if (object instanceof String) {
                    onDeleteCartItemFail((String) object);
                }
            }
        });
        // The checkout result is sorted by type in the same way: a response model opens checkout,
        // a String gives a generic toast, and a RestError goes through the detailed error
        // handling.
        viewModel.liveDataCheckoutShoppingCartResult.observe(this, event -> {
            if (!event.isHasBeenHandled()) {
                Object object = event.getContentIfNotHandled();
                if (object instanceof CheckoutResponseModel) {
                    onCheckoutShoppingCartSuccess((CheckoutResponseModel) object);
                } else if (object instanceof String) {
                    onCheckoutShoppingCartFail((String) object);
                } else if (object instanceof RestError) {
                    onCheckoutShoppingCartRestError((RestError) object);
                }
            }
        });
        // A true event shows the dialog at once. A false one hides it 500 ms later and also stops
        // the swipe-refresh spinner, which covers the pull-to-refresh path.
        viewModel.liveDataLoadingEvent.observe(this, loadingEvent -> {
            if (!loadingEvent.isHasBeenHandled()) {
                if (loadingEvent.getContentIfNotHandled()) {
                    showLoadingDialog();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            showRefreshLoading(false);
                        }
                    }, 500);
                }
            }
        });

        // The debt row is shown whenever the summary has a non-null debtAmount, zero included. It
        // is hidden when the summary or the amount is null.
        viewModel.liveDataCustomerOrderSummary.observe(this, customerOrderSummaryModelMutableLiveDataEvent -> {
            if (!customerOrderSummaryModelMutableLiveDataEvent.isHasBeenHandled()) {
                CustomerOrderSummaryModel customerOrderSummaryModel = customerOrderSummaryModelMutableLiveDataEvent.getContentIfNotHandled();
                Double debtAmount = customerOrderSummaryModel != null ? customerOrderSummaryModel.debtAmount : null;

                if (debtAmount != null) {
                    rlDebtContainer.setVisibility(View.VISIBLE);
                    tvDebtAmount.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, debtAmount));
                } else {
                    rlDebtContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A positive input with a loaded cart redeems the points: the total is recalculated, the
     * chosen value is shown instead of the balance, and earning points are requested again with
     * that redemption. Any other input clears the redemption and the per-item points.
     */
    private void initAddUsePointDialog() {
        addUsePointDialog = new AddUsePointDialog();
        addUsePointDialog.setListener(usePointInput -> {
            if (mMyShoppingCart != null && usePointInput > 0) {
                usePoint = usePointInput;
                updateTotalPrice(mMyShoppingCart.getTotalPrice());
                tvUsePoint.setText(BCNumberFormat.formatRoundIntegerNumber(false, usePointInput));
                tvUsePoint.setVisibility(View.VISIBLE);
                tvAvailablePoints.setVisibility(View.GONE);
                enableBtnCheckout(true);
                setAddedUsePoints();
                viewModel.callEarningPoint(usePoint);
            } else {
                usePoint = 0;
                tvUsePoint.setVisibility(View.GONE);
                tvAvailablePoints.setVisibility(View.VISIBLE);
                updateTotalPrice(mMyShoppingCart.getTotalPrice());
                setNoUsePoints();
                adapter.updateItemPoints(null);
            }
        });
    }

    /**
     * The dialog is tied to the product cart type. Each callback re-runs the discount check with
     * the current point redemption, so points and coupon are always validated together.
     */
    private void initApplyDiscountDialog() {
        applyDiscountDialog = new ApplyDiscountDialog();
        applyDiscountDialog.setProductType("PRODUCT");
        applyDiscountDialog.setListener(new ApplyDiscountDialog.CallBackListener() {
            @Override
            public void applyCoupon(String _couponCode) {
                couponCode = _couponCode;
                viewModel.liveDataLoadingEvent.postValue(new MutableLiveDataEvent<>(true));
                viewModel.checkDiscount(couponCode, usePoint);
            }

            @Override
            public void clearCoupon() {
                // clearAppliedCoupon empties couponCode first, so the check that follows is sent
                // with no coupon.
                clearAppliedCoupon();
                viewModel.checkDiscount(couponCode, usePoint);
            }

            @Override
            public void onViewCondition(long couponId) {
                // The coupon id is passed under the DISCOUNT_CODE extra together with the product
                // type. The activity only opens when the host is a BaseActivity.
                Intent intent = new Intent(getActivity(), PromotionDetailActivity.class);
                intent.putExtra("DISCOUNT_CODE", couponId);
                intent.putExtra("PRODUCT_TYPE", "PRODUCT");
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).openOtherActivityWithAnimation(intent);
                }
            }
        });
    }

    /**
     * Only runs a server check when the adapter has selected checkout items. With no selection,
     * the loading flag is released and every discount, VAT and point value is reset locally, since
     * there is nothing to price.
     */
    private void checkShoppingCart() {
        if (adapter != null && adapter.getCheckoutItems().size() > 0) {
            // A pending reward code takes the place of whatever coupon code is currently set.
            if (!StringUtils.isEmpty(rewardCode)) {
                couponCode = rewardCode;
            }

            viewModel.checkShoppingCart(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), adapter.getCheckoutItems(), couponCode, usePoint);
        } else {
            isLoadingData.set(false);
            resetData();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static data list of PageConfirmationFragment is cleared, and the accepted coupon is
        // forgotten, each time the screen returns, so a coupon has to be confirmed again by the
        // next check.
        PageConfirmationFragment.mData.clear();
        checkCouponSuccess = null;
        // The buy-now highlight only applies to the first display. Once rows exist, the ids are
        // reset to -1 and the adapter drops its buy-now position.
        if (mData.size() > 0) {
            buyNowBranchId = -1;
            buyNowItemId = -1;
            buyNowVariationModelId = -1;
            adapter.removeBuyNowPos();
        }

        // The point balance fetch in the coming refresh is delayed by 2000 ms.
        delayLoadingAvailablePoints = true;
        refreshData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops the buy-now highlight in the same way as onResume, then reloads.
        if (mData.size() > 0) {
            buyNowBranchId = -1;
            buyNowItemId = -1;
            buyNowVariationModelId = -1;
            adapter.removeBuyNowPos();
        }

        refreshData();
    }

    @Override
    public void refreshData() {
        if (isLoadingData.get()) {
            return;
        }

        if (adapter != null) {
            adapter.removeBuyNowPos();
        }

        if (this.viewModel != null) {
            isLoadingData.set(true);
            this.viewModel.loadMyShoppingCart(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
        }

        if (GoSellApplication.getInstance().getLoyaltySetting() != null &&
                GoSellApplication.getInstance().getLoyaltySetting().enabled &&
                GoSellApplication.getInstance().getLoyaltySetting().checkouted &&
                AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {

            llRedeemPointContainer.setVisibility(View.VISIBLE);
            if (delayLoadingAvailablePoints) {
                delayLoadingAvailablePoints = false;

                // This delayed fetch runs 2000 ms later and reads the cached user again at that
                // moment.
                new Handler().postDelayed(() -> {
                    loyaltyPointViewModel.getLoyaltyEarnedPoints(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), String.valueOf(AppUtils.getGoSellUserCache().getId()));
                }, 2000);

            } else {
                loyaltyPointViewModel.getLoyaltyEarnedPoints(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), String.valueOf(AppUtils.getGoSellUserCache().getId()));
            }
        } else {
            if (llRedeemPointContainer != null) {
                llRedeemPointContainer.setVisibility(View.GONE);
            }
        }

        if (AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {
            if (viewModel != null) {
                viewModel.getCustomerOrderSummary(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId(), String.valueOf(AppUtils.getGoSellUserCache().getId()));
            }
        }
    }

    /**
     * Three observers form the load-then-check pipeline. A cart load rebuilds the list and starts
     * a check, the check result binds all discounts and totals, and a check error only shows a
     * toast; both of the last two release isLoadingData.
     */
    private void initObserver() {
        viewModel.liveDataShopCart.observe(this, eventShoppingCart -> {
            if (null == eventShoppingCart || eventShoppingCart.isHasBeenHandled()) {
                return;
            }

            final ProductShoppingCartData shoppingCartData = eventShoppingCart.getContentIfNotHandled();
            //show shopping cart
            if (shoppingCartData != null && shoppingCartData.getShoppingCart() != null) {

                // If the shopping cart data is same as the old data, then do nothing
                if (mMyShoppingCart != null && mMyShoppingCart.getShopCartItemGroups() == shoppingCartData.getShoppingCart().getShopCartItemGroups()) {
                    isLoadingData.set(false);
                    return;
                }

                mMyShoppingCart = shoppingCartData.getShoppingCart();
                //check item count
                if (mMyShoppingCart.getItemCount() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    groupCheckoutPrice.setVisibility(View.VISIBLE);
                    rcList.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    llDiscountContainer.setVisibility(View.GONE);

                    groupCheckoutPrice.setVisibility(View.GONE);
                    rcList.setVisibility(View.GONE);
                }

                // The adapter is cleared, mData is rebuilt, and fillData then creates a new
                // adapter over it. From here on, every adapter reference points to that new
                // instance.
                adapter.removeData();
                mData.clear();
                generateShoppingCartListData();
                fillData();

                updateTabCartBadge(mMyShoppingCart.getItemCount());

                // This check eventually releases isLoadingData through its result or error
                // observer, or at once when no items are selected.
                checkShoppingCart();

                if (adapter.getCheckoutItems().size() > 0) {
                    enableDisableUsePoints();
                    enableCoupon();
                }

            } else {
                // A missing cart is treated as empty: the badge goes to 0, and point redemption
                // and coupons are switched off and cleared.
                isLoadingData.set(false);
                emptyLayout.setVisibility(View.VISIBLE);
                llDiscountContainer.setVisibility(View.GONE);
                groupCheckoutPrice.setVisibility(View.GONE);
                rcList.setVisibility(View.GONE);

                updateTabCartBadge(0);
                disableUsePoint();
                disableCoupon();
            }

        });

        viewModel.liveDataCheckingShopCart.observe(this, event -> {
            if (event.isHasBeenHandled()) {
                return;
            }

            // The flag is released first so a refresh can start again even when the result turns
            // out to be empty.
            isLoadingData.set(false);

            ProductShoppingCartData shoppingCartData = event.getContentIfNotHandled();

            // Receive API result then handle
            if (shoppingCartData != null) {

                // Wholesale pricing is bound on its own, whatever campaign, membership or coupon
                // applies.
                bindAppliedWholesalePricingItems(shoppingCartData.getAppliedWholesalePricingItems());

                // A wholesale campaign wins over everything else: membership and coupon are
                // cleared before the campaign is shown.
                if (shoppingCartData.getAppliedWholesaleCampaignItems() != null && shoppingCartData.getAppliedWholesaleCampaignItems().size() > 0) {//đang WA
                    bindAppliedMembershipDiscount(null);
                    bindAppliedCouponCode(null, null);
                    bindAppliedWholesaleCampaign(shoppingCartData.getAppliedWholesaleCampaignItems());

                } else {//ko WA
                    bindAppliedWholesaleCampaign(null);
                    if (shoppingCartData.getAppliedMembershipDiscount() != null) {//đang áp dụng chương trình khách hàng thân thiết
                        // The membership flag is set before the coupon is bound because the
                        // free-shipping branch of bindAppliedCouponCode reads it. With a
                        // membership discount, only a free-shipping coupon is shown; any other
                        // coupon is bound as null.
                        applyMembershipDiscount = shoppingCartData.getAppliedMembershipDiscount().promoAmount > 0;
                        if (shoppingCartData.getAppliedCoupon() != null && "FREE_SHIPPING".equals(shoppingCartData.getAppliedCoupon().getCouponType())) {
                            //show freeship
                            bindAppliedCouponCode(shoppingCartData.getAppliedCoupon(), shoppingCartData.getErrorAppliedCouponCode());
                        } else {
                            bindAppliedCouponCode(null, shoppingCartData.getErrorAppliedCouponCode());
                        }

                        bindAppliedMembershipDiscount(shoppingCartData.getAppliedMembershipDiscount());
                    } else {// ko tt khách hàng thân thiết
                        bindAppliedMembershipDiscount(null);
                        bindAppliedCouponCode(shoppingCartData.getAppliedCoupon(), shoppingCartData.getErrorAppliedCouponCode());
                    }
                }

                // VAT must be stored before updateTotalPrice reads totalVAT. calculateMaxUsePoint
                // then lowers usePoint to what the new total allows and recomputes the price a
                // second time.
                bindAppliedVAT(shoppingCartData.getAppliedVAT());
                bindAppliedEarningPoint(shoppingCartData.getAppliedEarningPoint());
                adapter.calculateTotalPriceAndItemCount(shoppingCartData.getAppliedCoupon() != null);
                updateTotalPrice(mMyShoppingCart.getTotalPrice());

                calculateMaxUsePoint();
                enableDisableUsePoints();

            } else { // Missing data from API result
                GoSellToast.shortMessage(getString(R.string.error_toast_something_went_wrong));
            }
        });

        // Any non-empty error message gives the same generic toast; the raw message itself is not
        // shown.
        viewModel.liveDataErrorCheckingShopCart.observe(this, event -> {
            if (event.isHasBeenHandled()) {
                return;
            }

            isLoadingData.set(false);
            String message = event.getContentIfNotHandled();

            if (!StringUtils.isEmpty(message)) {
                GoSellToast.shortMessage(getString(R.string.error_toast_something_went_wrong));
            }
        });
    }

    /**
     * Inside the standalone cart activity, the bar shows a title and a back button that calls the
     * activity's back handling. Anywhere else, the bar is hidden.
     */
    private void initActionBar() {
        mActionBarHome.showLogo();
        mActionBarHome.disableProfileButton();
        mActionBarHome.setActivity((BaseActivity) getActivity());
        mActionBarHome.applyShopThemeMobileConfigs();
        mActionBarHome.hideButtonSearch();
        if (mActivity instanceof ShoppingCartListingActivity) {
            mActionBarHome.setupHeightWithNoStatusBar();
            mActionBarHome.showTitleAndBackButton(getString(R.string.activity_shopping_cart_listing_title));
            mActionBarHome.setBackButtonClick(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (mActivity != null) {
                        mActivity.onBackPressed();
                    }
                }
            });
        } else {
            mActionBarHome.setupHeightWithNoStatusBar();
            mActionBarHome.setVisibility(View.GONE);
        }
    }

    private void fillData() {
        // A new adapter is built on each call, carrying the current buy-now ids, which it uses to
        // find the buy-now row position.
        this.adapter = new ShoppingCartListingAdapter(this.mActivity, rcList, mData, buyNowBranchId, buyNowItemId, buyNowVariationModelId);
        LinearLayoutManager manager = new LinearLayoutManager(this.mActivity);
        rcList.setLayoutManager(manager);
        this.rcList.setAdapter(this.adapter);
        // This one-shot listener replaces any earlier list decoration with one that leaves 30 dp
        // of bottom space, then removes itself after the first layout pass.
        rlLayoutCheckout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (itemDecorator != null) {
                    rcList.removeItemDecoration(itemDecorator);
                }
                llLayoutCheckoutHeight = AppUtils.dpToPixel(30, v.getContext());
                itemDecorator = new ShoppingCartListingItemDecorator(0, 0, llLayoutCheckoutHeight);
                rcList.addItemDecoration(itemDecorator);
                rlLayoutCheckout.removeOnLayoutChangeListener(this);
            }
        });
        this.adapter.setListener(this);
        // A negative position means there is no buy-now row to scroll to.
        if (adapter.getBuyNowPos() >= 0) {
            this.rcList.scrollToPosition(adapter.getBuyNowPos());
        }
        // Totals are recalculated at once, with the coupon flag taken from whether a coupon was
        // accepted.
        adapter.calculateTotalPriceAndItemCount(checkCouponSuccess != null);
    }

    private void setupEventHandler() {
        setupSwipeRefresh();
        setupVisibilityToggleOfTheBottomFeatures();
        setupOnClickCollapseOrderSummary();
        setupButtonCheckout();
        setupButtonTryAgainNoInternetView();
        setupEventRedeemPoints();
        setupEventDiscounts();
    }

    @Override
    public void showLoadingDialog() {
        if (isVisible()) {
            super.showLoadingDialog();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (isVisible()) {
            super.hideLoadingDialog();
        }
    }

    /**
     * Rows are added in this order: one header, then for each shop group a shop row, its item rows
     * and one point row. For example, two shops with 2 and 1 items give header, shop, item, item,
     * point, shop, item, point, which is 8 rows. A cart with no items leaves the list empty.
     */
    private void generateShoppingCartListData() {
        if (mMyShoppingCart != null && mMyShoppingCart.getItemCount() > 0) {
            mData.clear();

            // add header item
            ShoppingCartListItemData headerItem = new ShoppingCartListItemData(0);
            headerItem.setItemCount(mMyShoppingCart.getItemCount());
            mData.add(headerItem);

            List<ShoppingCartItemGroup> groupList = mMyShoppingCart.getShopCartItemGroups();
            if (groupList != null && !groupList.isEmpty()) {
                for (int i = 0; i < groupList.size(); i++) {
                    ShoppingCartListItemData shopHeader = new ShoppingCartListItemData(1);
                    shopHeader.setBranchName(mMyShoppingCart.getShopCartItemGroups().get(i).getBranchName());
                    shopHeader.setBranchId(mMyShoppingCart.getShopCartItemGroups().get(i).getBranchId());
                    shopHeader.setShopData(mMyShoppingCart.getShopCartItemGroups().get(i).getShoppingCartSeller());
                    mData.add(shopHeader);

                    FreeShippingModel freeShippingModel = groupList.get(i).getFreeShippingModel();
                    boolean shopFreeShipEnable = freeShippingModel != null ? freeShippingModel.getEnable() : false;
                    String shopFreeShipContent = StringUtils.getFreeShippingContent(mActivity, freeShippingModel, false);

                    List<ShoppingCartItem> itemList = groupList.get(i).getShopCartItems();
                    if (itemList != null) {
                        for (int j = 0; j < itemList.size(); j++) {
                            // The shop row takes its type from the first item in the group.
                            if (j == 0) {
                                shopHeader.setShopType(itemList.get(j).getItemType());
                            }

                            ShoppingCartListItemData item = new ShoppingCartListItemData(3);
                            item.setFLashSale(itemList.get(j).isFlashSale());
                            item.setBranchId(itemList.get(j).getBranchId());
                            item.setBranchName(itemList.get(j).getBranchName());
                            currency = itemList.get(j).getCurrency();
                            orderSummaryView.setCurrency(currency);
                            item.setCartData(itemList.get(j));
                            item.setItemId(itemList.get(j).getId());

                            // Only the last item of each shop carries the shop's free-shipping
                            // flag and text, so the notice appears once per shop.
                            if (j == itemList.size() - 1) {
                                item.setLastItemOfShop(true);
                                item.setFreeShipping(shopFreeShipEnable);
                                item.setFreeShippingContent(shopFreeShipContent);
                            }
                            mData.add(item);
                        }
                    }

                    ShoppingCartListItemData pointItem = new ShoppingCartListItemData(2);
                    // Every point row takes its currency from the first item of the first group,
                    // whatever shop it belongs to. When that group has no items, the default
                    // symbol is used.
                    if (mMyShoppingCart.getShopCartItemGroups().size() > 0 && mMyShoppingCart.getShopCartItemGroups().get(0).getShopCartItems().size() > 0) {
                        pointItem.setCurrency(mMyShoppingCart.getShopCartItemGroups().get(0).getShopCartItems().get(0).getCurrency());
                    }else {
                        pointItem.setCurrency("đ");
                    }
                    pointItem.setBranchName(mMyShoppingCart.getShopCartItemGroups().get(i).getBranchName());
                    pointItem.setBranchId(mMyShoppingCart.getShopCartItemGroups().get(i).getBranchId());
                    pointItem.setBranchPointItem(null);
                    mData.add(pointItem);

                }
            }
            // The displayed totals are recomputed from the server cart total once all rows exist.
            updateTotalPrice(mMyShoppingCart.getTotalPrice());
        } else {
            mData.clear();
        }
    }


    private void setupEventDiscounts() {
        // A click first requires selected items, then requires the coupon gate. clearAppliedCoupon
        // may have dropped the dialog, so it is recreated here when needed and prefilled with the
        // accepted code before it is shown.
        llDiscountContainer.setOnClickListener(view -> {

            if (adapter == null || adapter.getCheckoutItems().size() <= 0) {
                GoSellToast.shortMessage(getString(R.string.please_select_product_first));
                return;
            }

            if (!enableCoupon) {
                return;
            }

            if (applyDiscountDialog == null) {
                initApplyDiscountDialog();
            }

            if (!applyDiscountDialog.isVisible()) {
                if (checkCouponSuccess != null) {
                    applyDiscountDialog.setCouponCode(checkCouponSuccess.getCouponCode());
                }
                applyDiscountDialog.show(requireActivity().getSupportFragmentManager(), "Apply Discount Dialog");
            }
        });

        // The clear button empties the coupon locally, then re-runs the discount check without it.
        flClearCoupon.setOnClickListener(view -> {
            clearAppliedCoupon();

            viewModel.checkDiscount(couponCode, usePoint);
        });

    }

    private void setupButtonTryAgainNoInternetView() {
        noInternetConnectionView.setAutoRetry(true);
        // Retry calls the view model directly. Unlike refreshData, it neither checks nor sets
        // isLoadingData.
        noInternetConnectionView.setListener(() -> {
            this.loadMyShoppingCart();
        });
    }

    private void setupButtonCheckout() {
        btnCheckout.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The open summary is collapsed first. The loading dialog is shown 500 ms later,
                // after any other loading overlay is closed, while the checkout request is built
                // and sent at once.
                if (orderSummaryView.getVisibility() == View.VISIBLE) {
                    orderSummaryView.collapse();
                    ivToggleOrderSummaryView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_collapse));
                }
                new Handler().postDelayed(() -> {
                    LoadingFragment.getInstance().closeLoading();
                    showLoadingDialog();
                }, 500);

                EditShoppingCartItemsModel editShoppingCartItemsModel = prepareDataForCheckout();

                viewModel.checkoutShoppingCart(editShoppingCartItemsModel);
            }
        });

        // This cover only shows when redemption is disabled. It explains the cause only when more
        // than one branch is selected; other causes get no message.
        vCoverUsePointContainer.setOnClickListener(view -> {
            if (adapter.getCheckoutBranchIds().size() > 1) {
                GoSellToast.shortMessage(getString(R.string.shopping_cart_use_point_error_multiple_branches));
            }
        });

    }

    private void setupEventRedeemPoints() {
        // Nothing happens without selected items or when the dialog is already showing. The dialog
        // is given the balance, the current maximum from getMaxUsePoints and the exchange rate
        // before it opens.
        llRedeemPointContainer.setOnClickListener(view -> {

            if (adapter == null || adapter.getCheckoutItems().size() <= 0 || addUsePointDialog.isVisible()) {
                return;
            }

            addUsePointDialog.bindAvailablePoints(availablePoints);
            addUsePointDialog.setMaxUsePoint(getMaxUsePoints());

            if (GoSellApplication.getInstance().getLoyaltySetting() != null) {
                addUsePointDialog.setExchangeAmount(GoSellApplication.getInstance().getLoyaltySetting().exchangeAmount);
            }

            addUsePointDialog.show(requireActivity().getSupportFragmentManager(), "ADD USE POINT DIALOG");

        });
    }

    private void setupOnClickCollapseOrderSummary() {
        // The arrow animation follows the summary's own collapse as well as the toggle button, so
        // it stays in step however the summary closes.
        orderSummaryView.setOnSelfCollapse(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ivToggleOrderSummaryView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_collapse));
            }
        });

        rlToggleOrderSummary.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The summary's visibility decides the direction: GONE expands it, anything else
                // collapses it, and the arrow animates to match.
                if (orderSummaryView.getVisibility() == View.GONE) {
                    orderSummaryView.show();
                    ivToggleOrderSummaryView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_expand));
                } else {
                    orderSummaryView.collapse();
                    ivToggleOrderSummaryView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_collapse));
                }
            }
        });
    }

    private void setupVisibilityToggleOfTheBottomFeatures() {
        // The exit animation hides the checkout bar when it ends, while the enter animation shows
        // it when it starts. Both keep bottomFeaturesAnimating true while they run.
        Animation popUpFromBottomAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.anim_beefriend_dating_profile_exit);
        popUpFromBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomFeaturesAnimating.set(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlLayoutCheckout.setVisibility(View.GONE);
                bottomFeaturesAnimating.set(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                bottomFeaturesAnimating.set(true);
            }
        });

        Animation popDownFromTopAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.anim_beefriend_dating_profile_enter);
        popDownFromTopAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rlLayoutCheckout.setVisibility(View.VISIBLE);
                bottomFeaturesAnimating.set(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomFeaturesAnimating.set(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                bottomFeaturesAnimating.set(true);
            }
        });
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    public void showRefreshLoading(boolean refreshing) {
        // The refresh layout may be unbound when the delayed loading callback runs, hence the null
        // check.
        if (this.swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is dropped entirely, including the refresh at the end.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 1034 is the request code used when the PayPal web view activity is started. If
            // reading the extra throws, for instance because the result intent is null, success is
            // read from CCTPaymentPayPalActivity's static flags instead, and those flags are
            // reset.
            case 1034: {
                boolean isPayment = false;
                try {
                    isPayment = data.getBooleanExtra("is_PayPal_Success", false);
                } catch (Exception ex) {
                    isPayment = CCTPaymentPayPalActivity.IS_PAYMENT_SUCCESS.get();
                    CCTPaymentPayPalActivity.IS_PAYMENT_HAS_JUST_FINISHED.set(false);
                    CCTPaymentPayPalActivity.IS_PAYMENT_SUCCESS.set(false);
                }

                if (isPayment) {
                    shoppingCartCheckoutViewModel.getPaypalOrderDetail();
                } else {
                    // getAndSet clears the error flag as it is read, so the error toast shows at
                    // most once for each recorded error.
                    boolean isError = CCTPaymentPayPalActivity.IS_PAYMENT_ERROR.getAndSet(false);
                    if (isError) {
                        GoSellToast.shortMessage(R.string.error_toast_something_went_wrong);
                    }
                }
                break;
            }
            case 1035: {
                // Each buy-now id is replaced only when its extra is present. A user who is not
                // logged in then gets the empty state.
                if (data == null) {
                    break;
                }
                if (data.hasExtra(BUY_NOW_BRANCH_ID)) {
                    Bundle bundle = data.getExtras();
                    buyNowBranchId = bundle.getLong(BUY_NOW_BRANCH_ID);
                }
                if (data.hasExtra(BUY_NOW_ITEM_ID)) {
                    Bundle bundle = data.getExtras();
                    buyNowItemId = bundle.getLong(BUY_NOW_ITEM_ID);
                }
                if (data.hasExtra(BUY_NOW_VARIATION_MODEL_ID)) {
                    Bundle bundle = data.getExtras();
                    buyNowVariationModelId = bundle.getLong(BUY_NOW_VARIATION_MODEL_ID);
                }
                if (!AppUtils.getGoSellUserCache().isLogged()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    groupCheckoutPrice.setVisibility(View.GONE);
                    llDiscountContainer.setVisibility(View.GONE);
                    rcList.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Both request codes end in a refresh, which picks up the new buy-now ids or the payment
        // outcome.
        refreshData();
    }

    /**
     * Builds every displayed total from the given cart total. For example: total 500000, discount
     * 50000, VAT 40000, 100 points at an exchange rate of 1000, one branch. The subtotal shown is
     * 550000, points take off 100000, and the payable total is 440000; the summary also receives
     * 540000 as the total before points. Negative totals are clamped to 0.
     */
    private void updateTotalPrice(double totalPrice) {
        if (totalPrice < 0) {
            totalPrice = 0;
        }

        orderSummaryView.bindSubtotal(totalPrice + totalDiscount);

        double redeemedPointAmount = 0;

        // Points lower the price only when loyalty is enabled with the checkouted flag and exactly
        // one branch is selected. Otherwise the summary receives -1 and 0 and no points are taken
        // off.
        if (GoSellApplication.getInstance().getLoyaltySetting() != null &&
                GoSellApplication.getInstance().getLoyaltySetting().enabled &&
                GoSellApplication.getInstance().getLoyaltySetting().checkouted && adapter.getCheckoutBranchIds().size() == 1) {
            redeemedPointAmount = GoSellApplication.getInstance().getLoyaltySetting().exchangeAmount * usePoint;

            if (usePoint > 0) {
                orderSummaryView.bindUsedPoints(usePoint, redeemedPointAmount);
            } else {
                orderSummaryView.bindUsedPoints(-1, 0);
            }

        } else {
            orderSummaryView.bindUsedPoints(-1, 0);
        }

        double finalPrice = totalPrice + totalVAT - redeemedPointAmount;

        if (finalPrice < 0) {
            finalPrice = 0;
        }

        tvTotal.setText(BCNumberFormat.formatPriceWithCurrencySymbol(true, finalPrice));

        orderSummaryView.setTotalPriceWithoutUsePoint(totalPrice + totalVAT);

        // Checkout is enabled only while the adapter reports at least one selected item.
        boolean isEnableCheckout = adapter != null && adapter.getSelectedItemCount() > 0;
        enableBtnCheckout(isEnableCheckout);

        // The PayPal bar is shown only when the store's payment settings enable it and the payable
        // total is above 0; toggleSmartPayPalButton applies the second condition.
        boolean isShowSmartPaypal = true;
        if (AppUtils.getStorePaymentSettings() == null || !AppUtils.getStorePaymentSettings().isSmartPaypalButtonEnabled()) {
            isShowSmartPaypal = false;
        }
        toggleSmartPayPalButton(isShowSmartPaypal, finalPrice);
    }


    @Override
    public void onUpdateTotalPrice(double totalPrice, int itemSelectedCount, int itemCount, List<Long> arrItemIds) {
        if (mMyShoppingCart != null) {
            mMyShoppingCart.setItemCount(itemCount);
            mMyShoppingCart.setTotalPrice(totalPrice);
            updateTotalPrice(mMyShoppingCart.getTotalPrice());

            if (itemCount > 0) {
                // The header row and the tab badge both show the whole cart's item count, not the
                // number selected.
                adapter.updateFirstItem(itemCount);
                updateTabCartBadge(itemCount);

                emptyLayout.setVisibility(View.GONE);
                groupCheckoutPrice.setVisibility(View.VISIBLE);
                rcList.setVisibility(View.VISIBLE);

            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                llDiscountContainer.setVisibility(View.GONE);

                groupCheckoutPrice.setVisibility(View.GONE);
                rcList.setVisibility(View.GONE);
            }

            llDiscountContainer.setEnabled(itemSelectedCount > 0);

            enableDisableUsePoints();


        }
    }

    @Override
    public void onShoppingCartCheckBoxClicked() {
        // With a selection, redemption and coupons are re-evaluated and a check is queued through
        // the debounce. An empty selection resets everything at once, without waiting.
        if (adapter != null && adapter.getCheckoutItems().size() > 0) {
            enableDisableUsePoints();
            enableCoupon();
            checkWholeSaleSubject.onNext(true);
        } else {
            resetData();
        }
    }

    @Override
    public void onShoppingCartListEditCartItem(EditShoppingCartItemModel editShoppingCartItemModel, ShoppingCartListItemData shoppingCartListItemData) {
        // The row is stored before the edit is queued. With the debounce, both the request sent
        // and the row handed back belong to the last edit in a burst.
        originalItemData = shoppingCartListItemData;
        editItemsSubject.onNext(editShoppingCartItemModel);
    }

    /**
     * The coupon container and the wholesale container swap places, so only one of them is visible
     * at a time.
     */
    public void handleWholesaleApplied(boolean applyWholesale) {
        applyWholesaleDiscount = applyWholesale;
        if (applyWholesale) {
            llDiscountContainer.setVisibility(View.GONE);
            llWholesaleContainer.setVisibility(View.VISIBLE);
        } else {
            llDiscountContainer.setVisibility(View.VISIBLE);
            llWholesaleContainer.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getEmptyLayout() {
        return this.emptyLayout;
    }

    /**
     * Clears the buy-now target, clears the row's error and redraws it, and takes the whole cart's
     * item count from the server response. The count is applied only when the cached cart has a
     * first group with an item list. The cart is checked again in every case.
     */
    public void onEditCartItemSuccess(MyShoppingCartModel myShoppingCartModel, ShoppingCartListItemData shoppingCartListItemData) {
        if (mData.size() > 0) {
            buyNowBranchId = -1;
            buyNowItemId = -1;
            buyNowVariationModelId = -1;
            adapter.removeBuyNowPos();
        }
        if (myShoppingCartModel != null) {
            shoppingCartListItemData.setError(null);
            adapter.updateCartItem(shoppingCartListItemData);

            // The item count is the whole cart's, as the server returned it.
            if (mMyShoppingCart.getShopCartItemGroups() != null && mMyShoppingCart.getShopCartItemGroups().size() > 0 && mMyShoppingCart.getShopCartItemGroups().get(0).getShopCartItems() != null) {
                int count = myShoppingCartModel.getItemCount();
                mMyShoppingCart.setItemCount(count);
                adapter.updateFirstItem(count);
                updateTabCartBadge(count);
            }
        }

        checkShoppingCart();
    }

    public void onEditCartItemFail(String errorMessage, ShoppingCartListItemData shoppingCartListItemData) {
        // On failure, the stored row is redrawn, which resets the adapter's copy of it. A re-check
        // follows, then the message is shown.
        hideLoadingDialog();
        adapter.updateCartItem(shoppingCartListItemData);

        checkShoppingCart();

        GoSellToast.shortMessage(errorMessage);
    }

    public void onEditCartItemFail(RestError restError, ShoppingCartListItemData shoppingCartListItemData) {
        hideLoadingDialog();
        adapter.updateCartItem(shoppingCartListItemData);

        // When offline, only a network toast is shown. Otherwise per-item errors are shown on
        // their rows, and the translated message, when there is one, as a toast.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            GoSellToast.shortMessage(R.string.general_no_internet_connection);
        } else if (restError != null) {

            ShoppingCartRestErrorExtractor restErrorExtractor = new ShoppingCartRestErrorExtractor(restError);
            adapter.showErrors(restErrorExtractor.getCartItemErrorModels());
            if (restErrorExtractor.getTranslatedErrorMessage() != null) {
                GoSellToast.shortMessage(restErrorExtractor.getTranslatedErrorMessage());
            }

        }

        checkShoppingCart();
    }


    @Override
    public void onShoppingCartListDeleteCartItem(ShoppingCartListItemData shoppingCartListItemData) {
        // A null row is ignored. Otherwise the row is stored for the result handlers and the
        // delete is sent.
        if (shoppingCartListItemData != null) {
            showLoadingDialog();
            originalItemData = shoppingCartListItemData;
            viewModel.deleteCartItem(shoppingCartListItemData);
        }

    }


    public void onDeleteCartItemSuccess(MyShoppingCartModel myShoppingCartModel, ShoppingCartListItemData shoppingCartListItemData) {
        // The row is removed at once, then the count and total from the server replace the cached
        // values. A null model shows the empty state.
        adapter.deleteItem(shoppingCartListItemData);
        if (myShoppingCartModel != null) {
            mMyShoppingCart.setItemCount(myShoppingCartModel.getItemCount());
            mMyShoppingCart.setTotalPrice(myShoppingCartModel.getTotalPrice());
            adapter.updateFirstItem(mMyShoppingCart.getItemCount());

            // The badge is set first to the number of selected items, then reset further down to
            // the cart's item count; the later value is the one that stays.
            updateTabCartBadge(adapter.getCheckoutItems().size());

            updateTotalPrice(mMyShoppingCart.getTotalPrice());
            if (mMyShoppingCart.getItemCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                groupCheckoutPrice.setVisibility(View.VISIBLE);
                rcList.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                llDiscountContainer.setVisibility(View.GONE);

                groupCheckoutPrice.setVisibility(View.GONE);
                rcList.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            llDiscountContainer.setVisibility(View.GONE);

            groupCheckoutPrice.setVisibility(View.GONE);
            rcList.setVisibility(View.GONE);
        }

        adapter.calculateTotalPriceAndItemCount(checkCouponSuccess != null);
        updateTabCartBadge(mMyShoppingCart.getItemCount());

        // Refresh the list and re-check the cart after a short delay
        new Handler().postDelayed(() -> {
            // Exceptions thrown by the delayed refresh and re-check are only logged.
            try {
                adapter.notifyDataSetChanged();
                checkShoppingCart();
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }, 300);
    }

    public void onDeleteCartItemFail(String errorMessage) {
        hideLoadingDialog();
        GoSellToast.shortMessage(errorMessage);
    }

    public void onCheckoutShoppingCartSuccess(CheckoutResponseModel checkoutResponseModel) {
        hideLoadingDialog();
        // A response with no payment options shows a warning dialog instead of opening checkout.
        if (checkoutResponseModel.getPaymentOptions() == null || checkoutResponseModel.getPaymentOptions().size() <= 0) {
            showWarningHasNoPaymentMethod();
        } else {
            Intent intent = new Intent(mActivity, ShoppingCartCheckoutActivity.class);
            intent.putExtra("PARAMS_CHECKOUT_RESPONSE", checkoutResponseModel);
            mActivity.openOtherActivityWithAnimation(intent);
        }

    }

    /**
     * Uses a different message when the selection mixes deposit and normal products.
     */
    private void showWarningHasNoPaymentMethod() {
        String dialogTitle = getString(R.string.checkout_shopping_cart_no_payment_method_title);
        String dialogMessage = getString(R.string.checkout_shopping_cart_no_payment_method_mesage);
        String btnTitle = getString(R.string.btn_ok);

        // Cart mixes normal and deposit products
        if (containBothNormalAndDepositProduct()) {
            dialogMessage = getString(R.string.checkout_shopping_cart_no_payment_method_mesage_remove_deposit);
        }

        ConfirmationDialog dialog = ConfirmationDialog.getInstance(dialogTitle,
                dialogMessage, btnTitle);

        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onSingleActionClick() {
                // The dialog is closed with dismissAllowingStateLoss, which does not fail when the
                // state has already been saved.
                dialog.dismissAllowingStateLoss();
            }
        });

        dialog.show(getChildFragmentManager(), "HasNoPaymentMethodDialog");

    }

    /**
     * Pressing OK reloads the cart, so the changed flash-sale prices are fetched again.
     */
    private void showErrorPriceChanged() {
        String dialogTitle = getString(R.string.dialog_error_cancel_service_booking_message1);
        String dialogMessage = getString(R.string.flash_sale_shop_cart_error_price_change);
        String btnTitle = getString(R.string.btn_ok);

        ConfirmationDialog dialog = ConfirmationDialog.getInstance(dialogTitle,
                dialogMessage, btnTitle);

        dialog.setListener(new ConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onSingleActionClick() {
                refreshData();
                dialog.dismissAllowingStateLoss();
            }
        });

        dialog.show(getChildFragmentManager(), "ErrorPriceChangeDialog");

    }

    /**
     * Returns true only when the selected items include at least one deposit product and at least
     * one normal product. For example, items flagged deposit, normal, normal give true; an empty
     * selection gives false.
     */
    private boolean containBothNormalAndDepositProduct() {
        boolean containNormalProduct = false;
        boolean containDepositProduct = false;
        for (EditShoppingCartItemModel itemModel : adapter.getCheckoutItems()) {
            if (itemModel.isDepositProduct()) {
                containDepositProduct = true;
            } else {
                containNormalProduct = true;
            }
        }
        return containNormalProduct && containDepositProduct;
    }

    public void onCheckoutShoppingCartRestError(RestError restError) {
        hideLoadingDialog();

        // Network state is checked first, so nothing from restError is shown while offline.
        if (!AppUtils.isNetworkAvailable(getContext())) {
            GoSellToast.shortMessage(R.string.general_no_internet_connection);
        } else if (restError != null) {

            ShoppingCartRestErrorExtractor restErrorExtractor = new ShoppingCartRestErrorExtractor(restError);

            if (restErrorExtractor.getTranslatedErrorMessage() != null) {
                GoSellToast.shortMessage(restErrorExtractor.getTranslatedErrorMessage());
            }

            if (restErrorExtractor.getCartItemErrorModels().size() > 0) {
                adapter.showErrors(restErrorExtractor.getCartItemErrorModels());
            }

            // A flash-sale price change is matched on the raw error message, ignoring case, and
            // opens the reload dialog. Other errors are sorted by HTTP code.
            if ("error.order.flashSale.priceChange".equalsIgnoreCase(restErrorExtractor.getRawErrorMessage())) {
                showErrorPriceChanged();
            } else {
                // A 403 turns off checkout without an account in the cached store info and asks
                // the user to log in.
                if (restError.getCode() == 403) {
                    //reset guest user
                    GSStoreInfoModel storeInfo = GoSellApplication.getInstance().getStoreInfo();
                    if (storeInfo != null) {
                        storeInfo.setAllowCheckoutWithoutAccount(false);
                        GoSellApplication.getInstance().setGStoreInfoModel(storeInfo);
                    }
                    showDialogAskToLogin();
                } else if (restError.getCode() == 500) {
                    if (restError.getMessage().contains("error.concurrencyFailure")) {
                        GoSellToast.shortMessage(R.string.error_toast_checkout_concurrency_failure);
                    } else {
                        GoSellToast.shortMessage(R.string.error_toast_checkout_something_went_wrong);
                    }
                } else {
                    GoSellToast.shortMessage(R.string.error_toast_checkout_something_went_wrong);
                }
            }

            // After a checkout error, totals are recalculated with the coupon that stays applied.
            adapter.calculateTotalPriceAndItemCount(checkCouponSuccess != null);
        }


    }

    /**
     * The raw message is only logged; the user sees the generic checkout toast.
     */
    public void onCheckoutShoppingCartFail(String errorMessage) {
        hideLoadingDialog();
        LogUtils.d("onCheckoutShoppingCartFail: error = " + errorMessage);
        GoSellToast.shortMessage(R.string.error_toast_checkout_something_went_wrong);
    }

    private void clearAppliedCoupon() {
        // Empties the code, the accepted coupon and the discount amount. The dialog is dropped
        // only when it is not showing, so an open dialog keeps its state, and later callers
        // rebuild it with initApplyDiscountDialog.
        couponCode = "";
        checkCouponSuccess = null;
        totalDiscount = 0;
        setNoDiscountIcon();
        llCouponContainer.setVisibility(View.GONE);
        tvSelectOrInputCode.setVisibility(View.VISIBLE);

        if (adapter != null) {
            adapter.removeCouponApplied();
        }

        if (applyDiscountDialog != null && !applyDiscountDialog.isVisible()) {
            applyDiscountDialog = null;
        }
    }

    /**
     * Shows an accepted coupon in the same way as the coupon branch of bindAppliedCouponCode.
     * Unlike that method, it skips per-item coupon display for free-shipping coupons, and it
     * always closes the dialog and empties rewardCode.
     */
    public void onCheckCouponCodeSuccess(CheckCouponResponseModel appliedCoupon) {
        checkCouponSuccess = appliedCoupon;
        if ("FREE_SHIPPING".equals(appliedCoupon.getCouponType())) {//freeship coupon-------------------------------------------------------------------------------------
            StringBuilder shippingProviders = new StringBuilder();
            // Provider names containing the fixed marker checked below, ignoring case, collapse
            // into one fixed label added at most once; all others are localized. For example,
            // providers A, B-marked and C-marked give "(A, label)".
            for (String shippingProvider : appliedCoupon.getFreeShippingProvider()) {
                //tao ra string : (Now Express, GHTK,...)
                if (!shippingProvider.toLowerCase().contains("ahamove")) {//k tính ahamove
                    if (StringUtils.isEmpty(shippingProviders.toString())) {
                        shippingProviders.append("(");
                    } else {
                        shippingProviders.append(", ");
                    }
                    shippingProviders.append(StringUtils.getProviderNameLocalized(this.getContext(), shippingProvider));
                } else if (!shippingProviders.toString().toLowerCase().contains("ahamove")) {//có 1 ahamove duy nhất
                    if (StringUtils.isEmpty(shippingProviders.toString())) {
                        shippingProviders.append("(");
                    } else {
                        shippingProviders.append(", ");
                    }
                    shippingProviders.append("Ahamove");
                }
            }

            shippingProviders.append(")");

            String freeshipTitle;
            // A fixed-amount free-shipping coupon with a non-empty value also shows its cap,
            // parsed from the string with Double.valueOf.
            if ("FIXED_AMOUNT".equals(appliedCoupon.getFeeShippingType()) && !StringUtils.isEmpty(appliedCoupon.getFeeShippingValue())) {
                freeshipTitle = getString(R.string.title_shopping_cart_discount_code_free_shipping_applied) + " " + shippingProviders + ". " + getString(R.string.message_freeship_maximum_discount_amount) + ": " + BCNumberFormat.formatPriceWithCurrencySymbol(false, Double.valueOf(appliedCoupon.getFeeShippingValue()));
            } else {
                freeshipTitle = getString(R.string.title_shopping_cart_discount_code_free_shipping_applied) + " " + shippingProviders + ".";
            }

            if (applyDiscountDialog == null) {
                initApplyDiscountDialog();
            }

            if (applyDiscountDialog.isAdded()) {
                applyDiscountDialog.bindAppliedCoupon(couponCode, "FREE_SHIPPING", freeshipTitle);
            }

            tvSelectOrInputCode.setVisibility(View.GONE);
            llCouponContainer.setVisibility(View.VISIBLE);
            llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_free_shipping, null));
            tvAppliedCoupon.setText(couponCode);
            tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_4ECDB4, null));
            flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_4ECDB4, null));

            //xoa so tiet kiem
            if (!applyMembershipDiscount) {
                orderSummaryView.bindDiscount(null);
            }

        } else {//normal coupon
            // A normal coupon replaces any membership discount: the flag is cleared and the
            // adapter stops showing the membership amount.
            applyMembershipDiscount = false;

            //Hiển thị số tiền tiết kiệm
            showDiscountLabel(appliedCoupon);

            adapter.removeMembershipDiscountApplied();

            tvSelectOrInputCode.setVisibility(View.GONE);
            llCouponContainer.setVisibility(View.VISIBLE);
            // Fixed-amount coupons and all other coupon types get different background and text
            // colours.
            if ("FIXED_AMOUNT".equals(appliedCoupon.getCouponType())) {
                llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_fixed_amount, null));
                flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_EC092F, null));
                tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_EC092F, null));
            } else {
                llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_percentage, null));
                flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_f5bb6C, null));
                tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_f5bb6C, null));
            }
            tvAppliedCoupon.setText(appliedCoupon.getCouponCode());
            if (!applyMembershipDiscount) {
                adapter.showCouponApplied(appliedCoupon, false);
            }

            adapter.calculateTotalPriceAndItemCount(true);

        }

        setAddedDiscountIcon();

        if (applyDiscountDialog != null && applyDiscountDialog.isAdded()) {
            applyDiscountDialog.dismissAllowingStateLoss();
        }
        rewardCode = "";
    }

    /**
     * Binds the coupon returned by a check, or clears it when null. A null coupon with the dialog
     * showing resets only the coupon row, so the dialog can still show the error; otherwise the
     * full clear runs. The error goes into the dialog when it is added, otherwise into a toast,
     * and the translated message is preferred over the raw one.
     */
    private void bindAppliedCouponCode(CheckCouponResponseModel appliedCoupon, RestError error) {
        checkCouponSuccess = appliedCoupon;
        if (appliedCoupon != null) {
            if ("FREE_SHIPPING".equals(appliedCoupon.getCouponType())) {//freeship coupon-------------------------------------------------------------------------------------

                StringBuilder shippingProviders = new StringBuilder();
                // The provider list is built the same way as in onCheckCouponCodeSuccess: each
                // marked provider collapses into one fixed label, and all others are localized
                // names.
                for (String shippingProvider : appliedCoupon.getFreeShippingProvider()) {
                    //tao ra string : (Now Express, GHTK,...)
                    if (!shippingProvider.toLowerCase().contains("ahamove")) {//k tính ahamove
                        if (StringUtils.isEmpty(shippingProviders.toString())) {
                            shippingProviders.append("(");
                        } else {
                            shippingProviders.append(", ");
                        }
                        shippingProviders.append(StringUtils.getProviderNameLocalized(this.getContext(), shippingProvider));
                    } else if (!shippingProviders.toString().toLowerCase().contains("ahamove")) {//có 1 ahamove duy nhất
                        if (StringUtils.isEmpty(shippingProviders.toString())) {
                            shippingProviders.append("(");
                        } else {
                            shippingProviders.append(", ");
                        }
                        shippingProviders.append("Ahamove");
                    }
                }

                shippingProviders.append(")");

                String freeshipTitle;
                if ("FIXED_AMOUNT".equals(appliedCoupon.getFeeShippingType()) && !StringUtils.isEmpty(appliedCoupon.getFeeShippingValue())) {
                    freeshipTitle = getString(R.string.title_shopping_cart_discount_code_free_shipping_applied) + " " + shippingProviders + ". " + getString(R.string.message_freeship_maximum_discount_amount) + ": " + BCNumberFormat.formatPriceWithCurrencySymbol(false, Double.valueOf(appliedCoupon.getFeeShippingValue()));
                } else {
                    freeshipTitle = getString(R.string.title_shopping_cart_discount_code_free_shipping_applied) + " " + shippingProviders + ".";
                }

                if (applyDiscountDialog == null) {
                    initApplyDiscountDialog();
                }

                // The dialog only shows the applied coupon when it is attached; otherwise only the
                // screen's coupon row changes.
                if (applyDiscountDialog.isAdded()) {
                    applyDiscountDialog.bindAppliedCoupon(couponCode, "FREE_SHIPPING", freeshipTitle);
                }

                tvSelectOrInputCode.setVisibility(View.GONE);
                llCouponContainer.setVisibility(View.VISIBLE);
                llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_free_shipping, null));
                tvAppliedCoupon.setText(couponCode);
                tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_4ECDB4, null));
                flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_4ECDB4, null));

                //xoa so tiet kiem
                if (!applyMembershipDiscount) {
                    orderSummaryView.bindDiscount(null);
                }

                // With a membership discount active, the free-shipping coupon is shown only in the
                // coupon row and not on each item.
                if (!applyMembershipDiscount) {
                    adapter.showCouponApplied(appliedCoupon, false);
                }
            } else {//normal coupon
                // A normal coupon clears the membership flag, so the check that follows always
                // shows the coupon on each item.
                applyMembershipDiscount = false;

                //Hiển thị số tiền tiết kiệm
                showDiscountLabel(appliedCoupon);

                adapter.removeMembershipDiscountApplied();

                tvSelectOrInputCode.setVisibility(View.GONE);
                llCouponContainer.setVisibility(View.VISIBLE);
                if ("FIXED_AMOUNT".equals(appliedCoupon.getCouponType())) {
                    llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_fixed_amount, null));
                    flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_EC092F, null));
                    tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_EC092F, null));
                } else {
                    llCouponContainer.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_discount_percentage, null));
                    flClearCoupon.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_f5bb6C, null));
                    tvAppliedCoupon.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_f5bb6C, null));
                }
                tvAppliedCoupon.setText(appliedCoupon.getCouponCode());
                if (!applyMembershipDiscount) {
                    adapter.showCouponApplied(appliedCoupon, false);
                }

                // Totals are recomputed with the coupon flag on.
                adapter.calculateTotalPriceAndItemCount(true);
            }

            setAddedDiscountIcon();

            if (applyDiscountDialog != null && applyDiscountDialog.isAdded()) {
                applyDiscountDialog.dismissAllowingStateLoss();
            }
            rewardCode = "";
        } else {
            if (applyDiscountDialog != null && applyDiscountDialog.isVisible()) {
                totalDiscount = 0;
                setNoDiscountIcon();
                llCouponContainer.setVisibility(View.GONE);
                tvSelectOrInputCode.setVisibility(View.VISIBLE);
            } else {
                clearAppliedCoupon();
            }

            if (adapter != null) {
                adapter.removeCouponApplied();
            }

            // The network state takes precedence: while offline, any error from the check is
            // replaced by a network toast.
            if (!AppUtils.isNetworkAvailable(getContext())) {
                GoSellToast.shortMessage(R.string.general_no_internet_connection);
            } else if (error != null) {
                ShoppingCartRestErrorExtractor restErrorExtractor = new ShoppingCartRestErrorExtractor(error);
                if (applyDiscountDialog != null && applyDiscountDialog.isAdded()) {

                    if (restErrorExtractor.getTranslatedErrorMessage() != null) {
                        applyDiscountDialog.bindErrorCoupon(restErrorExtractor.getTranslatedErrorMessage());
                    } else {
                        applyDiscountDialog.bindErrorCoupon(restErrorExtractor.getRawErrorMessage());
                    }

                } else {
                    if (restErrorExtractor.getTranslatedErrorMessage() != null) {
                        GoSellToast.shortMessage(restErrorExtractor.getTranslatedErrorMessage());
                    } else {
                        GoSellToast.shortMessage(restErrorExtractor.getRawErrorMessage());
                    }
                }
            }

            // The reward code is used once, whether the coupon was accepted or rejected.
            rewardCode = "";
        }
    }

    private void bindAppliedMembershipDiscount(ResponseMembershipDiscount appliedMembershipDiscount) {
        // Only a positive promo amount counts as applied. Zero or null removes the membership
        // display and the saving line.
        if (appliedMembershipDiscount != null && appliedMembershipDiscount.promoAmount > 0) {
            applyMembershipDiscount = true;
            adapter.showMembershipDiscountApplied(appliedMembershipDiscount);
            showMembershipDiscountLabel(appliedMembershipDiscount);
        } else {
            applyMembershipDiscount = false;
            adapter.removeMembershipDiscountApplied();
            orderSummaryView.bindDiscount(null);
        }
    }

    private void bindAppliedWholesalePricingItems(List<CheckWholesalePricingResponseModel> appliedWholesalePricingItems) {
        // An empty or null list both resets and removes the wholesale pricing shown on the items.
        if (appliedWholesalePricingItems != null && appliedWholesalePricingItems.size() > 0) {
            adapter.showWholesalePricingApplied(appliedWholesalePricingItems, false);
        } else {
            adapter.resetWholesalePricingApplied();
            adapter.removeWholesalePricingApplied();
        }
    }

    private void bindAppliedWholesaleCampaign(List<WholesaleCampaignItem> appliedWholesaleCampaignItems) {
        // A campaign clears every other discount from the adapter before showing itself, then
        // recomputes totals with the coupon flag off and replaces the coupon row with the
        // wholesale row.
        if (appliedWholesaleCampaignItems != null && appliedWholesaleCampaignItems.size() > 0) {//đang WA
            applyWholesaleDiscount = true;
            clearAppliedCoupon();

            adapter.removeMembershipDiscountApplied();
            adapter.removeCouponApplied();
            adapter.removeWholesaleApplied();
            adapter.removeWholesalePricingApplied();

            adapter.showWholeSaleDiscountApplied(appliedWholesaleCampaignItems, false);
            adapter.calculateTotalPriceAndItemCount(false);

            applyWholesaleDiscount = true;
            showWholeSaleInfo(appliedWholesaleCampaignItems);
            handleWholesaleApplied(true);
        } else {
            // Without a campaign, the coupon row comes back and the campaign display is removed
            // from the items.
            applyWholesaleDiscount = false;
            handleWholesaleApplied(false);
            adapter.removeWholesaleApplied();
        }
    }

    private void bindAppliedVAT(CheckVatResponseModel appliedVAT) {
        // A missing response or a null amount counts as zero VAT.
        totalVAT = 0;
        if (appliedVAT != null && appliedVAT.getTotalVATAmount() != null) {
            totalVAT = appliedVAT.getTotalVATAmount();
        }
        orderSummaryView.bindVat(totalVAT);
    }

    private void bindAppliedEarningPoint(CalculateEarnPointResponseModel appliedEarningPoint) {
        // The earning row is hidden first and shown only for a positive earnPoint. The per-item
        // points are still updated from the response when earnPoint is zero.
        layoutEarningPoint.setVisibility(View.GONE);

        if (appliedEarningPoint != null) {
            if (appliedEarningPoint.earnPoint > 0) {
                layoutEarningPoint.setVisibility(View.VISIBLE);
                String formattedPoint = BCNumberFormat.formatRoundIntegerNumber(false, appliedEarningPoint.earnPoint);
                String earningPointMessage = getString(R.string.shopping_cart_you_will_earn_point, formattedPoint);
                // Only the formatted number inside the message is highlighted in bold.
                tvEarningPoint.setText(StringUtils.makeHighlightText(new SpannableStringBuilder(earningPointMessage), earningPointMessage, formattedPoint, Typeface.BOLD, "#FFFA9A18", null));
            }

            // Show USER POINT of each ITEM on item list
            adapter.updateItemPoints(appliedEarningPoint.itemPoints);

        } else {
            // Hide USER POINT of each ITEM on item list
            adapter.updateItemPoints(null);
        }
    }

    private void enableUsePoint() {
        // Restores the theme colour, hides the cover, and makes the row clickable again.
        ivUsePointArrow.clearColorFilter();
        ivIconUsePoint.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
        tvAvailablePointLabel.setTextColor(getResources().getColor(R.color.color_404040));

        vCoverUsePointContainer.setVisibility(View.GONE);
        llRedeemPointContainer.setEnabled(true);
        llRedeemPointContainer.setVisibility(View.VISIBLE);
    }

    private void disableUsePoint() {
        // Greys out the row, puts the cover over it, resets the redemption to 0 and clears the
        // dialog's value, so no stale points are sent at checkout.
        setNoUsePoints();
        ivUsePointArrow.setColorFilter(getResources().getColor(R.color.color_bebebe), PorterDuff.Mode.SRC_ATOP);
        ivIconUsePoint.setColorFilter(getResources().getColor(R.color.color_bebebe), PorterDuff.Mode.SRC_ATOP);
        tvAvailablePointLabel.setTextColor(getResources().getColor(R.color.color_bebebe));

        tvUsePoint.setVisibility(View.GONE);
        tvAvailablePoints.setVisibility(View.VISIBLE);

        vCoverUsePointContainer.setVisibility(View.VISIBLE);
        llRedeemPointContainer.setEnabled(false);
        llRedeemPointContainer.setVisibility(View.VISIBLE);
        usePoint = 0L;
        addUsePointDialog.onClearUsePoint();
    }

    private void disableCoupon() {
        // Clears the coupon and drops the dialog. The container stays visible and enabled but
        // greyed out; its click handler rejects clicks through the enableCoupon flag.
        enableCoupon = false;
        clearAppliedCoupon();
        applyDiscountDialog = null;

        ivDiscountArrow.setColorFilter(getResources().getColor(R.color.color_bebebe), PorterDuff.Mode.SRC_ATOP);
        ivDiscountIcon.setColorFilter(getResources().getColor(R.color.color_bebebe), PorterDuff.Mode.SRC_ATOP);
        tvDiscountTitle.setTextColor(getResources().getColor(R.color.color_bebebe));

        llCouponContainer.setVisibility(View.GONE);
        tvSelectOrInputCode.setVisibility(View.VISIBLE);

        llDiscountContainer.setEnabled(true);
        llDiscountContainer.setVisibility(View.VISIBLE);
    }

    private void enableCoupon() {
        enableCoupon = true;
        ivDiscountArrow.clearColorFilter();
        ivDiscountIcon.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
        tvDiscountTitle.setTextColor(getResources().getColor(R.color.color_404040));

        llDiscountContainer.setEnabled(true);
        llDiscountContainer.setVisibility(View.VISIBLE);
    }

    private long getMaxUsePoints() {
        // The most points that can be redeemed: the total including VAT divided by the exchange
        // rate, rounded down, and never more than the balance. For example, 450000 plus 45000 VAT
        // at 1000 per point gives 495, and a balance of 300 lowers it to 300. With no setting, or
        // a rate of zero or less, it is 0.
        double totalAmountBeforeUsingPoint = mMyShoppingCart.getTotalPrice() + totalVAT;
        long maxUsePoint = 0;
        if (GoSellApplication.getInstance().getLoyaltySetting() != null &&
                GoSellApplication.getInstance().getLoyaltySetting().exchangeAmount > 0) {
            maxUsePoint = (long) (totalAmountBeforeUsingPoint / GoSellApplication.getInstance().getLoyaltySetting().exchangeAmount);
        }

        if (maxUsePoint > availablePoints) {
            maxUsePoint = availablePoints;
        }
        return maxUsePoint;
    }

    private void showDialogAskToLogin() {
        // The login and create-account buttons open the same activity with different screen types,
        // and mark the standalone cart activity so it knows the login started from a guest cart.
        // Cancel and continue-without-account do nothing.
        AskForLoginOrCreateNewAccountDialogFragment.newInstance(AppUtils.getString(R.string.market_text_please_login_to_continue), new AskForLoginOrCreateNewAccountDialogFragment.AskForLoginOrCreateNewAccountDialogListener() {
            @Override
            public void onAskForLoginOrCreateNewAccountDialogBtnCancelClicked() {

            }

            @Override
            public void onAskForLoginOrCreateNewAccountDialogBtnLoginClicked() {
                Intent intent = new Intent(getContext(), LoginOrCreateAccountActivity.class);
                intent.putExtra("screen_type", 0);
                intent.putExtra("default_tab", 0);
                if (getActivity() instanceof ShoppingCartListingActivity) {
                    ((ShoppingCartListingActivity) getActivity()).setLoginFromGuestShoppingCart(true);
                }
                ((BaseActivity) requireContext()).openOtherActivityWithAnimation(intent);
            }

            @Override
            public void onAskForLoginOrCreateNewAccountDialogBtnCreateNewAccountClicked() {
                Intent intent = new Intent(getContext(), LoginOrCreateAccountActivity.class);
                intent.putExtra("screen_type", 1);
                intent.putExtra("default_tab", 0);
                if (getActivity() instanceof ShoppingCartListingActivity) {
                    ((ShoppingCartListingActivity) getActivity()).setLoginFromGuestShoppingCart(true);
                }
                ((BaseActivity) requireContext()).openOtherActivityWithAnimation(intent);
            }

            @Override
            public void onAskForLoginOrCreateNewAccountDialogBtnContinueWithoutAccount(boolean isBuyNow) {

            }
        }).showDialog(getChildFragmentManager());
    }

    /**
     * Delivered on the main thread, so the logo view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShopLogoEvent(UpdateShopLogoEvent event) {
        if (event != null && mActionBarHome != null) {
            mActionBarHome.updateShopLogo(event.shopLogo);
        }
    }

    private void updateTabCartBadge(int size) {
        // The badge exists only when the fragment is hosted by the main tab activity.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).updateProductShoppingCartBadge(size);
        }
    }

    /**
     * Takes effect at the next checkShoppingCart, which uses this as the coupon code.
     */
    public void setRewardCode(String rewardCode) {
        this.rewardCode = rewardCode;
    }

    private void showWholeSaleInfo(List<WholesaleCampaignItem> appliedWholesaleCampaignItems) {
        llDiscountContainer.setVisibility(View.GONE);
        llWholesaleContainer.setVisibility(View.VISIBLE);
        tvWholesale.setText(getString(R.string.general_wholesale_applied_message));
        // The discount is the sum of the campaign item amounts. For example, 20000 plus 15000
        // gives 35000 in the summary, while a total of 0 passes null and hides the line.
        totalDiscount = 0;
        for (WholesaleCampaignItem wholesaleCampaignItem : appliedWholesaleCampaignItems) {
            totalDiscount += wholesaleCampaignItem.getDiscountAmount();
        }
        orderSummaryView.bindDiscount(totalDiscount > 0 ? totalDiscount : null);
    }

    private void showDiscountLabel(CheckCouponResponseModel appliedCoupon) {
        if (applyDiscountDialog == null) {
            initApplyDiscountDialog();
        }

        if (applyDiscountDialog.isAdded()) {
            applyDiscountDialog.bindAppliedCoupon(couponCode, "", getString(R.string.general_discount_applied_message));
        }

        // Sums the promo amounts of the coupon items. For example, 10000 and 5000 show 15000; a
        // total of 0 passes null.
        List<DiscountItem> appliedCouponItem = appliedCoupon.getCouponItems();
        totalDiscount = 0;
        for (DiscountItem discountItem : appliedCouponItem) {
            totalDiscount += discountItem.getPromoAmount();
        }
        orderSummaryView.bindDiscount(totalDiscount > 0 ? totalDiscount : null);
    }

    private void showMembershipDiscountLabel(ResponseMembershipDiscount appliedMembershipDiscounts) {
        // The membership amount replaces totalDiscount outright; it is not added to it.
        if (appliedMembershipDiscounts != null && appliedMembershipDiscounts.promoAmount > 0) {
            totalDiscount = appliedMembershipDiscounts.promoAmount;
            orderSummaryView.bindDiscount(totalDiscount);
        } else {
            orderSummaryView.bindDiscount(null);
            totalDiscount = 0;
        }
    }

    private void enableDisableUsePoints() {
        // Redemption is enabled only for a logged-in user with loyalty on and checkouted set,
        // exactly one selected branch, a positive balance and a positive maximum. Failing the user
        // or loyalty test hides the row and its cover; failing the others greys it out.
        if (AppUtils.getGoSellUserCache() != null && AppUtils.getGoSellUserCache().isLogged()) {
            if (GoSellApplication.getInstance().getLoyaltySetting() != null &&
                    GoSellApplication.getInstance().getLoyaltySetting().enabled &&
                    GoSellApplication.getInstance().getLoyaltySetting().checkouted) {

                llRedeemPointContainer.setVisibility(View.VISIBLE);

                if (adapter.getCheckoutBranchIds().size() == 1 && availablePoints > 0 && getMaxUsePoints() > 0) {
                    enableUsePoint();
                } else {
                    disableUsePoint();
                }

            } else {
                llRedeemPointContainer.setVisibility(View.GONE);
                vCoverUsePointContainer.setVisibility(View.GONE);
            }
        } else {
            llRedeemPointContainer.setVisibility(View.GONE);
            vCoverUsePointContainer.setVisibility(View.GONE);
        }
    }

    private void calculateMaxUsePoint() {
        // Lowers usePoint to the current maximum, then syncs the label, the dialog and the totals.
        // For example, 400 chosen points with a maximum of 300 become 300.
        long maxUsePoint = getMaxUsePoints();
        if (usePoint > maxUsePoint) {
            usePoint = maxUsePoint;
        }
        tvUsePoint.setText(BCNumberFormat.formatRoundIntegerNumber(false, usePoint));
        addUsePointDialog.setMaxUsePoint(maxUsePoint);
        addUsePointDialog.setUsePoint(usePoint);

        updateTotalPrice(mMyShoppingCart.getTotalPrice());
        enableDisableUsePoints();
    }

    public void loadMyShoppingCart() {
        viewModel.loadMyShoppingCart(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());
    }

    private void enableBtnCheckout(boolean enable) {
        // The background swaps between the full green and the light green drawable to show whether
        // checkout is enabled.
        btnCheckout.setEnabled(enable);

        if (enable) {
            btnCheckout.setBackgroundResource(R.drawable.selector_round_button_background_green_r4);
        } else {
            btnCheckout.setBackgroundResource(R.drawable.selector_round_button_background_light_green_r4);
        }
    }

    private void setAddedUsePoints() {
        // The added-points icon is 24 by 25 dp; setNoUsePoints goes back to the 20 by 20 dp empty
        // icon.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIconUsePoint.getLayoutParams();
        params.width = AppUtils.dpToPixel(24, getContext());
        params.height = AppUtils.dpToPixel(25, getContext());
        ivIconUsePoint.setLayoutParams(params);
        ivIconUsePoint.setImageResource(R.mipmap.ic_added_use_points);
        ivIconUsePoint.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
    }

    private void setNoUsePoints() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivIconUsePoint.getLayoutParams();
        params.width = AppUtils.dpToPixel(20, getContext());
        params.height = AppUtils.dpToPixel(20, getContext());
        ivIconUsePoint.setLayoutParams(params);
        ivIconUsePoint.setImageResource(R.mipmap.ic_use_points);
        ivIconUsePoint.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
    }

    private void setAddedDiscountIcon() {
        // Same size swap as the point icon, for the discount icon.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDiscountIcon.getLayoutParams();
        params.width = AppUtils.dpToPixel(24, getContext());
        params.height = AppUtils.dpToPixel(25, getContext());
        ivDiscountIcon.setLayoutParams(params);
        ivDiscountIcon.setImageResource(R.mipmap.ic_added_discount);
        ivDiscountIcon.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
    }

    private void setNoDiscountIcon() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivDiscountIcon.getLayoutParams();
        params.width = AppUtils.dpToPixel(20, getContext());
        params.height = AppUtils.dpToPixel(20, getContext());
        ivDiscountIcon.setLayoutParams(params);
        ivDiscountIcon.setImageResource(R.mipmap.ic_no_discount);
        ivDiscountIcon.setColorFilter(GoSellApplication.getInstance().getMobileThemeConfigs().getColorPrimaryInt());
    }

    private void resetData() {
        // VAT is zeroed before updateTotalPrice so the cleared total does not include stale VAT.
        // Every discount is removed from the adapter, and redemption and coupons are switched off
        // when nothing is selected.
        totalVAT = 0;
        updateTotalPrice(0);

        orderSummaryView.bindVat(0);

        totalDiscount = 0;
        orderSummaryView.bindDiscount(null);

        clearAppliedCoupon();

        if (adapter != null) {
            adapter.removeCouponApplied();
            adapter.removeMembershipDiscountApplied();
            adapter.removeWholesaleApplied();
            adapter.removeWholesalePricingApplied();
            adapter.updateItemPoints(null);

            if (adapter.getCheckoutItems().size() <= 0) {
                disableUsePoint();
                disableCoupon();
            }

        }

        llWholesaleContainer.setVisibility(View.GONE);
        enableDisableUsePoints();
        layoutEarningPoint.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    // ******** SMART PayPal ******** //
    private void initSmartPaypalButton() {
        // Collapses the open summary before starting the PayPal checkout, in the same way as the
        // normal checkout button.
        btnSmartPayPal.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (orderSummaryView.getVisibility() == View.VISIBLE) {
                    orderSummaryView.collapse();
                    ivToggleOrderSummaryView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_arrow_collapse));
                }
                checkoutWithSmartPaypalButton();
            }
        });

        // A response with a return URL opens the PayPal web view for request code 1034. A response
        // carrying only an order goes straight to the first checkout step. Either way, the pending
        // loader post is cancelled and the dialog hidden.
        shoppingCartCheckoutViewModel.liveDataCheckoutSmartPaypalResult.observe(this, responseCheckoutWithSmartPaypalModelEvent -> {
            if (!responseCheckoutWithSmartPaypalModelEvent.isHasBeenHandled()) {
                responseCheckoutWithSmartPaypal = responseCheckoutWithSmartPaypalModelEvent.getContentIfNotHandled();
                if (responseCheckoutWithSmartPaypal != null) {
                    if (!StringUtils.isEmpty(responseCheckoutWithSmartPaypal.getPaypalReturnUrl())) {
                        if (getActivity() != null && getActivity() instanceof BaseActivity) {
                            Intent intent = new Intent(getActivity(), PaypalItemDetailsActivity.class);
                            intent.putExtra("WebviewUrl", responseCheckoutWithSmartPaypal.getPaypalReturnUrl());
                            startActivityForResult(intent, 1034);
                        }
                    } else if (responseCheckoutWithSmartPaypal.getOrder() != null) {
                        goToCheckoutStep1(responseCheckoutWithSmartPaypal.getOrder());
                    }
                }

                loadingHandler.removeCallbacksAndMessages(null);
                hideLoadingDialog();
            }
        });
        shoppingCartCheckoutViewModel.liveDataCheckoutSmartPaypalErrorMessage.observe(this, stringEvent -> {
            if (!stringEvent.isHasBeenHandled()) {
                loadingHandler.removeCallbacksAndMessages(null);
                hideLoadingDialog();
                String error = stringEvent.getContentIfNotHandled();
                if (!StringUtils.isEmpty(error)) {
                    // This marker means checkout without an account is off: the cached store flag
                    // is cleared and the user is asked to log in. Any other message is shown as
                    // is.
                    if (error.contains("error.store.not.enable.guest.checkout")) {
                        //reset guest user
                        GSStoreInfoModel storeInfo = GoSellApplication.getInstance().getStoreInfo();
                        if (storeInfo != null) {
                            storeInfo.setAllowCheckoutWithoutAccount(false);
                            GoSellApplication.getInstance().setGStoreInfoModel(storeInfo);
                        }
                        showDialogAskToLogin();
                    } else {
                        GoSellToast.shortMessage(error);
                    }
                }
            }
        });
        shoppingCartCheckoutViewModel.liveDataConvertIntoDeliveryInfo.observe(this, event -> {
            // The dialog is hidden even for events that were already handled.
            hideLoadingDialog();

            if (!event.isHasBeenHandled()) {
                // peekContent reads the value without marking it handled. A null value gives a
                // toast and stops here.
                if (event.peekContent() == null) {
                    GoSellToast.shortMessage(R.string.error_toast_something_went_wrong);
                    return;
                }

                // The delivery info converted from PayPal keeps its address but takes phone and
                // email from the buyer on the stored order, with a fixed default phone code when
                // that is null. PAYPAL becomes the only payment option before step 3 opens.
                // Without a stored response, nothing happens.
                if (responseCheckoutWithSmartPaypal != null) {
                    if (responseCheckoutWithSmartPaypal.getOrder().getBuyer() != null) {
                        DeliveryInfoModel deliveryInfoModelWithPayPal = event.peekContent();
                        DeliveryInfoModel deliveryInfoModelGoSell = responseCheckoutWithSmartPaypal.getOrder().getBuyer().getDeliveryInfo();
                        if (deliveryInfoModelGoSell != null) {
                            deliveryInfoModelWithPayPal.setPhoneCode(deliveryInfoModelGoSell.getPhoneCode() == null ? "+84" : deliveryInfoModelGoSell.getPhoneCode());
                            deliveryInfoModelWithPayPal.setPhoneNumber(deliveryInfoModelGoSell.getPhoneNumber());
                            deliveryInfoModelWithPayPal.setEmail(deliveryInfoModelGoSell.getEmail());
                        }

                        responseCheckoutWithSmartPaypal.getOrder().getBuyer().setDeliveryInfo(deliveryInfoModelWithPayPal);
                    }
                    responseCheckoutWithSmartPaypal.getOrder().setPaymentOptions(new ArrayList<String>() {{
                        add("PAYPAL");
                    }});
                } else {
                    return;
                }

                goToCheckoutStep3(responseCheckoutWithSmartPaypal.getOrder());
            }
        });
    }

    private void toggleSmartPayPalButton(Boolean isShow, double totalPrice) {
        // The summary's bottom margin grows to 100 dp while the PayPal bar is shown, and returns
        // to 56 dp when it is hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) orderSummaryView.getLayoutParams();

        if (isShow && totalPrice > 0) {
            layoutParams.bottomMargin = AppUtils.dpToPixel(100, getContext());
            rlSmartPayPal.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = AppUtils.dpToPixel(56, getContext());
            rlSmartPayPal.setVisibility(View.GONE);
        }
    }

    private void checkoutWithSmartPaypalButton() {
        // The previous response is cleared first, so a late delivery-info event from an earlier
        // attempt finds null and returns. The loader is posted on loadingHandler so the response
        // observers can cancel it.
        responseCheckoutWithSmartPaypal = null;
        loadingHandler.postDelayed(() -> {
            LoadingFragment.getInstance().closeLoading();
            showLoadingDialog();
        }, 500);

        EditShoppingCartItemsModel editShoppingCartItemsModel = prepareDataForCheckout();

        shoppingCartCheckoutViewModel.checkoutWithSmartPaypal(editShoppingCartItemsModel);
    }

    private EditShoppingCartItemsModel prepareDataForCheckout() {
        // Builds the checkout request shared by the normal and PayPal flows: the selected items,
        // the coupon, the language, the store id, the points, the partner code and the bundle id.
        // It also logs a checkout-started retargeting event.
        final EditShoppingCartItemsModel editShoppingCartItemsModel = new EditShoppingCartItemsModel();

        editShoppingCartItemsModel.setEditShoppingCartItemModels(adapter.getCheckoutItems());

        // Coupon
        List<String> couponCodeList = new ArrayList<>();
        // A coupon is sent only when no wholesale campaign applies and a coupon was accepted;
        // otherwise an empty list is sent.
        if (!applyWholesaleDiscount && checkCouponSuccess != null) {
            couponCodeList.add(checkCouponSuccess.getCouponCode());
            editShoppingCartItemsModel.setCoupons(couponCodeList);
        } else {
            editShoppingCartItemsModel.setCoupons(new ArrayList<>());
        }

        // Language
        editShoppingCartItemsModel.setLangKey(AppUtils.getGoSellUserCache().getLangKey());

        // StoreId
        editShoppingCartItemsModel.setStoreId(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());

        //use point
        if (usePoint > 0) {
            editShoppingCartItemsModel.setUsePoint(usePoint);
        } else {
            editShoppingCartItemsModel.setUsePoint(0);
        }

        //partner code
        editShoppingCartItemsModel.setPartnerCode(AppUtils.getPartnerRefCode());

        // StoreId
        editShoppingCartItemsModel.setStoreId(GoSellApplication.getInstance().getMobileThemeConfigs().getShopId());

        // Language
        editShoppingCartItemsModel.setLangKey(AppUtils.getGoSellUserCache().getLangKey());

        // App Bundle Id
        editShoppingCartItemsModel.setAppBundleId(GoSellBundleConfigs.bundleId);

        //Facebook Retargeting
        List<EditShoppingCartItemModel> data = editShoppingCartItemsModel.getEditShoppingCartItemModels();
        // The logged quantity is the sum over the selected items. For example, quantities 2 and 3
        // log 5, alongside the cached cart id and total.
        int totalQuantity = 0;
        for (EditShoppingCartItemModel item :
                data) {
            totalQuantity += item.getQuantity();
        }

        String formattedCheckoutItemsJson = viewModel.convertCheckoutItemsToJson(data);

        FacebookRetargeting.getInstance().logInitiatedCheckoutEvent(getActivity(), mMyShoppingCart.getId().toString() , "product", formattedCheckoutItemsJson, totalQuantity, false, "VND", mMyShoppingCart.getTotalPrice());

        return editShoppingCartItemsModel;
    }

    private void goToCheckoutStep1(CheckoutResponseModel checkoutResponseModel) {
        // Runs only when attached to a BaseActivity. It repeats the payment-option test of the
        // normal flow and marks the intent as coming from the smart button.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            hideLoadingDialog();

            if (checkoutResponseModel.getPaymentOptions() == null || checkoutResponseModel.getPaymentOptions().size() <= 0) {
                showWarningHasNoPaymentMethod();
            } else {
                Intent intent = new Intent(getActivity(), ShoppingCartCheckoutActivity.class);
                intent.putExtra("PARAMS_FROM", "SMART_PAYPAL");
                intent.putExtra("PARAMS_CHECKOUT_RESPONSE", checkoutResponseModel);
                ((BaseActivity) getActivity()).openOtherActivityWithAnimation(intent);
            }
        }
    }

    private void goToCheckoutStep3(CheckoutResponseModel checkoutResponse) {
        // Opens checkout directly at step 3. The PayPal order id is read from the stored response
        // field, not from the parameter.
        Intent intent = new Intent(getActivity(), ShoppingCartCheckoutActivity.class);
        intent.putExtra("PARAMS_FROM", "SMART_PAYPAL");
        intent.putExtra("GO_TO_STEP_3", true);
        intent.putExtra("PAYPAL_ORDER_ID", responseCheckoutWithSmartPaypal.getPaypalOrderId());
        intent.putExtra("PARAMS_CHECKOUT_RESPONSE", checkoutResponse);
        startActivity(intent);
    }
    // ********  End SMART PayPal ******** //

    @Override
    public boolean onFragmentBackPress() {
        // Always reports true to the base class's back handling.
        return true;
    }

}
