/*
 * Decides which of the user's purchases covers a given issue. Transactions are sorted newest first
 * at construction, so findTransaction returns the most recent match. Single-issue products match
 * by product id. Multi-issue products must list the issue's publication and then pass a rule
 * chosen by product type. A consumable matches if the issue was already consumed, or if it falls
 * in the purchase period with quota left. A digital product matches while it has not expired,
 * counting its duration from the purchase date. A subscription or civil product matches when the
 * issue falls in the purchase period. Unknown types and transactions without a product version
 * never match.
 */
package com.ralsavia.paperlitsp.purchase

import android.annotation.SuppressLint
import com.ralsavia.paperlitcore.domain.ProductVersion
import com.ralsavia.paperlitcore.domain.PurchasedTransaction
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.DateUtils
import java.util.Locale

class PurchaseResolver(mTransactions: PurchasedTransactionList) {

    /**
     * Sorted newest first by purchaseDate; it is assigned in the init block at the end of the
     * class.
     */
    private val transactions: List<PurchasedTransaction>

    private fun sortByDateDescending(list: PurchasedTransactionList): List<PurchasedTransaction> {
        val transactionList = list.transactionList
        // An empty list is returned as is, without sorting.
        return if (!transactionList.isEmpty()) {
            transactionList.sortedWith(DateDescendingComparator())
        } else transactionList
    }

    fun findTransaction(issueModel: IssueModel): PurchasedTransaction? {
        // Because the list is sorted by date, the newer of two matching transactions is returned;
        // null means no purchase covers the issue.
        return transactions.toTypedArray().firstOrNull {
            matchesTransaction(it, issueModel)
        }
    }

    private fun matchesTransaction(transaction: PurchasedTransaction, model: IssueModel): Boolean {
        val product = transaction.productVersion
        return if (product != null) {
            if (product.isMultiIssue) {
                matchesProductType(transaction, model)
            } else {
                matchesProductId(model, transaction)
            }
        } else {
            false
        }
    }

    @SuppressLint("DefaultLocale")
    private fun matchesProductType(transaction: PurchasedTransaction, model: IssueModel): Boolean {
        var matches = false
        val productPurchased = transaction.productVersion
        if (productIncludesIssue(productPurchased, model)) {
            // The type is lowercased, so "Subscription" and "SUBSCRIPTION" both match; any other
            // string leaves matches false.
            val type = productPurchased.type.lowercase(Locale.getDefault())
            when (type) {
                "consumable" -> matches = isConsumableMatch(model, transaction)
                "digital" -> matches = isDigitalPurchaseValid(transaction)
                "subscription" -> matches = isPurchaseRuleMatch(model, transaction)
                "civil" -> matches = isPurchaseRuleMatch(model, transaction)
            }
        }
        return matches
    }

    private fun productIncludesIssue(product: ProductVersion, model: IssueModel): Boolean {
        return product.publicationIds.any { publicationId -> publicationId == model.publicationId }
    }

    private fun isConsumableMatch(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        return isIssueConsumed(transaction, model) || isWithinPurchaseLimit(model, transaction)
    }

    fun isIssueConsumed(transaction: PurchasedTransaction, issueModel: IssueModel): Boolean {
        val list = transaction.consumptions
        // The consumptions list holds issue ids, so an issue that was already consumed still
        // matches when no quota is left.
        return list.contains(issueModel.issueId)
    }

    private fun isWithinPurchaseLimit(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        val product = transaction.productVersion
        if (DateUtils.isIssueInPurchasePeriod(transaction, model)) {
            if (hasUnusedQuota(transaction, product)) {
                return true
            }
        }
        return false
    }

    private fun hasUnusedQuota(transaction: PurchasedTransaction, product: ProductVersion): Boolean {
        // For example, a consumableCount of 5 with 3 consumptions leaves quota, while 5
        // consumptions leave none.
        return product.consumableCount > transaction.consumptions.size
    }


    private fun isDigitalPurchaseValid(transaction: PurchasedTransaction): Boolean {
        val date = transaction.purchaseDate
        val product = transaction.productVersion
        return DateUtils.isNotExpired(date, product.duration)
    }

    private fun isPurchaseRuleMatch(model: IssueModel, transaction: PurchasedTransaction): Boolean {
        return DateUtils.isIssueInPurchasePeriod(transaction, model)

    }

    private fun matchesProductId(model: IssueModel?, transaction: PurchasedTransaction): Boolean {
        // A null model never matches.
        if (model != null) {
            val productId = model.productId
            val product = transaction.productVersion
            if (productId == product.productId) {
                return true
            }
        }
        return false
    }

    internal class DateDescendingComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            // The arguments are swapped so that later dates sort first. A null purchaseDate sorts
            // after all dated ones. The casts throw if T is not a PurchasedTransaction.
            return compareValues((second as PurchasedTransaction).purchaseDate, (first as PurchasedTransaction).purchaseDate)
        }
    }

    init {
        transactions = sortByDateDescending(mTransactions)
    }
}
