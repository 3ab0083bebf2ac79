// Stand-in for Google Play Billing (billing and billing-ktx, public API only): a client that answers unpaid,
// connected with no products and no purchases, unless a test's own call on PlayStoreStandIn sets them.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/** What the stand-in's store answers; only a test's own call changes it. */
object PlayStoreStandIn {
    var setupResponseCode = BillingClient.BillingResponseCode.OK
    val products = mutableListOf<SkuDetails>()
    val purchases = mutableMapOf<String, List<Purchase>>()
    val launchedFlows = mutableListOf<String>()

    fun reset() {
        setupResponseCode = BillingClient.BillingResponseCode.OK
        products.clear()
        purchases.clear()
        launchedFlows.clear()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = PlayStoreStandIn.setupResponseCode == BillingResponseCode.OK
        stateListener.onBillingSetupFinished(result(PlayStoreStandIn.setupResponseCode))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        if (!isReady) return listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null)
        val found = PlayStoreStandIn.products.filter { it.type == params.skuType && it.sku in params.skusList.orEmpty() }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found)
    }

    fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        if (!isReady) return listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), emptyList())
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), PlayStoreStandIn.purchases[skuType].orEmpty())
    }

    /** No payment can be made here: the flow is recorded and the buyer cancels it. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED)
        PlayStoreStandIn.launchedFlows += params.skuDetails.sku
        listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
        return result(BillingResponseCode.OK)
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener)
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult private constructor(val responseCode: Int) {
    class Builder internal constructor() {
        private var code = 0

        fun setResponseCode(code: Int) = apply { this.code = code }

        fun build() = BillingResult(code)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

/** A product as the store describes it in JSON: productId, type, price, title. */
class SkuDetails(val originalJson: String) {
    private val json = JSONObject(originalJson)
    val sku: String get() = json.optString("productId")
    val type: String get() = json.optString("type")
    val price: String get() = json.optString("price")
    val title: String get() = json.optString("title")
}

/** A purchase in JSON: productId and purchaseState, which holds one of PurchaseState's values. */
class Purchase(val originalJson: String, val signature: String) {
    private val json = JSONObject(originalJson)
    val products: List<String> get() = listOf(json.optString("productId"))
    val purchaseState: Int get() = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE)

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

class ProductDetails(val productId: String)

class SkuDetailsParams private constructor(val skuType: String?, val skusList: List<String>?) {
    class Builder internal constructor() {
        private var type: String? = null
        private var skus: List<String>? = null

        fun setType(type: String) = apply { this.type = type }

        fun setSkusList(skus: List<String>) = apply { this.skus = skus.toList() }

        fun build() = SkuDetailsParams(type, skus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val skuDetails: SkuDetails) {
    class Builder internal constructor() {
        private var details: SkuDetails? = null

        fun setSkuDetails(details: SkuDetails) = apply { this.details = details }

        fun build() = BillingFlowParams(checkNotNull(details))
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

/** billing-ktx's result of a SKU details query. */
data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

/** billing-ktx's result of a purchases query. */
data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
