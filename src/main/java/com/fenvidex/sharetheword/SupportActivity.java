/*
 * Shows a donation screen with five one-time in-app products, sold through the Play Billing
 * client. On create it builds a client, and getLocalPrices connects it and calls getSkuPrices,
 * which stores the returned SkuDetails in mSkuList and enables the buttons. A tap calls purchase,
 * then initiatePurchase, which looks up the tapped product id in mSkuList and launches the billing
 * flow. The flow's result comes back through onPurchasesUpdated, then handlePurchase. Each entry
 * point reuses the client when it is ready, or else builds a new client and reconnects before
 * continuing. A completed purchase sets the PAID_SUB preference, which ToplistActivity reads to
 * hide its ads, and consumes the purchase.
 */
package com.fenvidex.sharetheword;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity implements PurchasesUpdatedListener{

    /**
     * Every build passes this activity as the purchases listener, so onPurchasesUpdated gets
     * results from any of the clients created below. Each reconnect replaces the field, and
     * onDestroy ends only the current one.
     */
    private BillingClient billingClient;

    // Analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    // Card buttons
    Button onetime10;
    Button onetime25;
    Button onetime50;
    Button onetime100;
    Button onetime250;

    // Skus
    List<String> skuList;
    /**
     * Null until the first successful product query. initiatePurchase picks the product to buy
     * from this list, using the order in which Play returned the entries.
     */
    private List<SkuDetails> mSkuList;

    /**
     * On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make activity full screen
        try {
            // getSupportActionBar can return null. The resulting NullPointerException is caught,
            // which also skips the fullscreen flag on the next line.
            this.getSupportActionBar().hide();
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (NullPointerException e){}

        // Set the content layout
        setContentView(R.layout.activity_support);
        Button noThanksButton = findViewById(R.id.no_thanks);
        Button testimonyButton = findViewById(R.id.testimony);
        onetime10 = findViewById(R.id.onetime10);
        onetime25 = findViewById(R.id.onetime25);
        onetime50 = findViewById(R.id.onetime50);
        onetime100 = findViewById(R.id.onetime100);
        onetime250 = findViewById(R.id.onetime250);
        TextView about3 = findViewById(R.id.about3);
        // Makes links in the about3 text respond to taps.
        about3.setMovementMethod(LinkMovementMethod.getInstance());

        // Instantiate analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Button onClickListeners
        onetime10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapPayOnetime10", null);
                // Each button passes a product id that must match one of the ids requested in
                // getSkuPrices, or initiatePurchase falls back to index 0.
                purchase("onetime10");
            }
        });
        onetime25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapPayOnetime25", null);
                purchase("onetime25");
            }
        });
        onetime50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapPayOnetime50", null);
                purchase("onetime50");
            }
        });
        onetime100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapPayOnetime100", null);
                purchase("onetime100");
            }
        });
        onetime250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapPayOnetime250", null);
                purchase("onetime250");
            }
        });
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapOnetimeSkip", null);
                // Closes the screen without a purchase.
                finish();
            }
        });
        testimonyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("TapTestimonySupport", null);
                // Go to about me page on website
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://author.example/about_me.html"));
                // Opens the page in whatever app handles ACTION_VIEW for web links.
                startActivity(intent);
            }
        });

        // Create new in-app billing client
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Get Local Pricing
        getLocalPrices();
    }

    // Get pricing in local currency
    void getLocalPrices(){
        // When called from onCreate, the client built there has not been connected yet, so isReady
        // is false and the else branch builds and connects a new client.
        if (billingClient.isReady()){
            getSkuPrices();
        }
        else{
            //reconnect
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // The result arrives later on this callback. OK loads the prices; any other code
            // labels all five buttons as unavailable and shows a toast.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                        // Is ready get pumped fam
                        getSkuPrices();
                    }
                    else {
                        // Cannot connect to google
                        onetime10.setText(R.string.not_available);
                        onetime25.setText(R.string.not_available);
                        onetime50.setText(R.string.not_available);
                        onetime100.setText(R.string.not_available);
                        onetime250.setText(R.string.not_available);
                        showToast("Sorry In-App payments not available!");
                    }
                }
                // A dropped connection is left alone here; the next purchase call sees isReady
                // false and reconnects.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Entry point for every donation button. It only makes sure a connected client exists before
     * handing the product id on.
     */
    public void purchase(String skuid){
        // Start the purchase process
        if (billingClient.isReady()){
            // Is ready get pumped fam
            mFirebaseAnalytics.logEvent("PurchaseBillingClientisReadyOnetime", null);
            initiatePurchase(skuid);
        }
        else{
            //reconnect
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // skuid is captured by the listener, so the purchase continues with the same product
            // once the connection succeeds.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                        // Is ready get pumped fam
                        initiatePurchase(skuid);
                    }
                    else {
                        // Cannot connect to google
                        showToast("Error "+billingResult.getDebugMessage());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Needs mSkuList to be filled by getSkuPrices. Without that, this method does nothing, with no
     * flow and no message.
     */
    private void initiatePurchase(String skuid) {
        // Start the purchase process
        if (billingClient.isReady()){
            // Is ready get pumped fam
            mFirebaseAnalytics.logEvent("PurchaseInitiateClientOnetime", null);
            // If the price query never succeeded, mSkuList is null or empty and the tap has no
            // visible effect.
            if (mSkuList !=null && mSkuList.size()>0){
                int itemposition = 0;
                int product = 0;
                for (SkuDetails skuDetails : mSkuList){
                    // The last matching entry wins, and an id with no match leaves product at 0.
                    // For example, with the list [onetime25, onetime10] and skuid "onetime10",
                    // product becomes 1.
                    if (skuDetails.getSku().equals(skuid)){
                        product = itemposition;
                    }
                    itemposition++;
                }
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(mSkuList.get(product))
                        .build();
                // The result of the flow does not return here; Play reports it through
                // onPurchasesUpdated.
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
        }
        else{
            //reconnect
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Repeats the same lookup and launch as the ready branch, once the new client
                    // has connected.
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK){
                        // Is ready get pumped fam
                        if (mSkuList !=null && mSkuList.size()>0){
                            int itemposition = 0;
                            int product = 0;
                            for (SkuDetails skuDetails : mSkuList){
                                if (skuDetails.getSku().equals(skuid)){
                                    product = itemposition;
                                }
                                itemposition++;
                            }
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(mSkuList.get(product))
                                    .build();
                            // SupportActivity.this is needed because this inside the listener
                            // refers to the anonymous listener, not the activity.
                            billingClient.launchBillingFlow(SupportActivity.this, billingFlowParams);
                        }
                    }
                    else {
                        // Cannot connect to google
                        showToast("Error "+billingResult.getDebugMessage());
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Requires a connected client. It also sets skuList, which handlePurchase loops over, so a
     * purchase is only matched after this method has run in this activity.
     */
    void getSkuPrices(){
        // Get the price of each button and update gui
        skuList = new ArrayList<>();
        // These five ids are the products queried, and the same strings are used by the click
        // handlers and matched in handlePurchase.
        skuList.add("onetime10");
        skuList.add("onetime25");
        skuList.add("onetime50");
        skuList.add("onetime100");
        skuList.add("onetime250");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // INAPP asks for one-time products rather than subscriptions.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // The query runs asynchronously, so the button labels change only when the callback fires.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Process the result
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mFirebaseAnalytics.logEvent("PurchaseBillingResponseOKOnetime", null);
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        // Stored as returned by Play, so the index positions used in
                        // initiatePurchase follow Play's order, not the order of skuList.
                        mSkuList = skuDetailsList;
                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (skuDetails.getSku().equals("onetime10")) {
                                // The label comes from a string resource, not from the price in
                                // SkuDetails.
                                onetime10.setText(getString(R.string.onetime10));
                            }
                            if (skuDetails.getSku().equals("onetime25")) {
                                onetime25.setText(getString(R.string.onetime25));
                            }
                            if (skuDetails.getSku().equals("onetime50")) {
                                onetime50.setText(getString(R.string.onetime50));
                            }
                            if (skuDetails.getSku().equals("onetime100")) {
                                onetime100.setText(getString(R.string.onetime100));
                            }
                            if (skuDetails.getSku().equals("onetime250")) {
                                onetime250.setText(getString(R.string.onetime250));
                            }
                            // Enable buttons
                            onetime10.setEnabled(true);
                            onetime25.setEnabled(true);
                            onetime50.setEnabled(true);
                            onetime100.setEnabled(true);
                            onetime250.setEnabled(true);
                            onetime10.setAlpha(1);
                            onetime25.setAlpha(1);
                            onetime50.setAlpha(1);
                            onetime100.setAlpha(1);
                            onetime250.setAlpha(1);
                        }
                    }
                    else{
                        // Reached when the query returns OK but no details; the message shows the
                        // response code and the list value, which is null or empty here.
                        showToast("Purchase item not found: "+billingResult.getResponseCode()+" : "+skuDetailsList);
                    }
                }
                else{
                    // Billing not available on user device google play services not available
                    mFirebaseAnalytics.logEvent("PurchaseBillingNotAvailableOnetime", null);
                    // Any non-OK response labels all five buttons as unavailable.
                    onetime10.setText(R.string.not_available);
                    onetime25.setText(R.string.not_available);
                    onetime50.setText(R.string.not_available);
                    onetime100.setText(R.string.not_available);
                    onetime250.setText(R.string.not_available);
                    showToast("Sorry In-App payments not available!");

                }
            }
        });
    }

    /**
     * Called once for each purchase in a successful update. Only purchases whose product id is in
     * skuList are handled, and each is handled by its state.
     */
    void handlePurchase(Purchase purchases){

        // Acknowledge purchase
        for (String skus : skuList){
            // Purchases of product ids outside the five are ignored.
            if (skus.equals(purchases.getSku())){
                if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                    // finish only schedules the activity to close, so the rest of this block still
                    // runs in this call.
                    finish();
                    // Log analytics
                    mFirebaseAnalytics.logEvent("PurchaseAcknowledgedOnetime", null);
                    // User has successfully purchased
                    SharedPreferences sharedPreferences;
                    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                    sharedPreferences.getBoolean("PAID_SUB", false);
                    boolean purchased = true;
                    // Sets PAID_SUB to true; ToplistActivity reads this to skip loading ads.
                    sharedPreferences.edit().putBoolean("PAID_SUB", purchased).apply();
                    showToast("God Bless you!");
                    // Consume the One Time Purchase
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchases.getPurchaseToken())
                            .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            }
                        }
                    };
                    // Consuming the one-time product lets the same donation be bought again later.
                    billingClient.consumeAsync(consumeParams, listener);
                }
                else if (purchases.getPurchaseState() == Purchase.PurchaseState.PENDING){
                    // Purchase is Pending
                    showToast("Purchase is Pending. Please wait or complete transaction if needed.");
                }
                else if (purchases.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE){
                    // Only the PURCHASED state grants PAID_SUB; PENDING and unknown states just
                    // inform the user.
                    showToast("Purchase Status Unknown");
                }
            }
        }
    }

    // When a purchase is made
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a null purchase list is not USER_CANCELED either, so it falls through to the
        // generic error toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&  purchases != null){
            // Handle Purchase
            for (Purchase purchase: purchases){
                // Each purchase is handled separately, so several purchases can each trigger
                // finish and a toast.
                handlePurchase(purchase);
            }
        }
        else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
            // Handle cancelled
            showToast("Purchase Canceled");
        }
        else{
            // Handle anyother error codes
            showToast("Something went wrong! Purchase not completed! " + billingResult.getDebugMessage());
        }
    }

    /**
     * Custom Bible verse toast
     **/
    private void showToast(String msg){
        // Shared toast helper for this screen: it shows a long toast centred on screen with 18sp
        // text.
        Context context = this;
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, msg , duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        // Assumes the toast uses the default layout, whose first child is the message TextView.
        ViewGroup group = (ViewGroup) toast.getView();
        TextView messageTextView = (TextView) group.getChildAt(0);
        messageTextView.setTextSize(18);
        toast.show();
    }

    /**
     * On Destroy
     */
    @Override
    protected void onDestroy(){
        // Ends the connection of the current client only; clients replaced earlier by reconnects
        // are not ended here.
        super.onDestroy();
        // Close connection to Google Play
        if (billingClient != null)
            billingClient.endConnection();
    }

}
