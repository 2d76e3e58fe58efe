/*
 * Pairs product versions with stored purchase transactions. A transaction matches a version when
 * its stored version has the same id and DateUtils.isBefore does not place its purchase date
 * before the version's date. hasMatch tells whether any version has such a transaction, and
 * getMatchingTransactions collects the most recently purchased one for each version. Null or empty
 * transactions, or an empty version list, give no match and an empty list.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.ProductVersion;
import com.ralsavia.reader.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchasedTransactionMatcher
{
  private final List<ProductVersion> versions;
  private final List<PurchasedTransaction> transactions;

  public PurchasedTransactionMatcher(List<ProductVersion> products, List<PurchasedTransaction> transactions)
  {
    this.versions = products;
    this.transactions = transactions;
  }

  private boolean hasNothingToMatch()
  {
	  if ((this.transactions == null) || (this.transactions.isEmpty()) || (this.versions.isEmpty()))
    {
		return true;
    }
	  
	  return false;
  }

  boolean hasMatch()
  {
    if (!hasNothingToMatch())
    {
      for (int i = 0; i < this.versions.size(); i++)
      {
        ProductVersion version = this.versions.get(i);
        // Null entries in the version list are skipped here, and the first version with a match
        // ends the search.
        if ((version != null) && (matchesAnyTransaction(version)))
          return true;
      }
    }
    return false;
  }

  private boolean matchesAnyTransaction(ProductVersion version)
  {
    boolean matched = false;

    // Returns true as soon as one transaction matches; reaching the end of the list returns false.
    for(int i = 0; ; i++)
    {
      if (i >= this.transactions.size())
        return matched;

      if (matches(this.transactions.get(i), version))
      {
        matched = true;
        break;
      }
    }
	return matched;

  }

  private boolean matches(PurchasedTransaction transaction, ProductVersion version)
  {
    // The expiry check compares against this version's date, so a purchase made before that date
    // does not count for this version.
    return (isSameProduct(version, transaction)) && (!isExpired(version, transaction));
  }

  public List<PurchasedTransaction> getMatchingTransactions()
  {
    if (hasNothingToMatch())
    {
      return Collections.emptyList();
    }

    List<PurchasedTransaction> matching = new ArrayList<PurchasedTransaction>();

    for (int i = 0; i < this.versions.size(); i++)
    {
      ProductVersion product = this.versions.get(i);
      // Example: two transactions for the same id, bought on days 3 and 5 and neither dated before
      // the version, yield the day 5 transaction.
      PurchasedTransaction transaction = findLatestTransaction(product);
      if ((transaction != null) && (!matching.contains(product)))
      {
        matching.add(transaction);
      }
    }

    return matching;
  }

  private PurchasedTransaction findLatestTransaction(ProductVersion product)
  {
    PurchasedTransaction latest = null;

    for (int i = 0; i < this.transactions.size(); i++)
    {
      PurchasedTransaction transaction = this.transactions.get(i);
      if (!matches(transaction, product))
      {
        continue;
      }

      // before is strict, so among transactions with equal purchase dates the first one in list
      // order is kept.
      if ((latest == null) || (latest.getPurchaseDate().before(transaction.getPurchaseDate())))
      {
        latest = transaction;
      }
    }

    return latest;
  }

  private boolean isSameProduct(ProductVersion version, PurchasedTransaction transaction)
  {
    ProductVersion storedProduct = transaction.getProductVersion();
    // A transaction without a stored version never matches, and ids are compared with ==.
    return (storedProduct != null) && (version.getId() == storedProduct.getId());
  }

  private boolean isExpired(ProductVersion version, PurchasedTransaction transaction)
  {
    return DateUtils.isBefore(transaction.getPurchaseDate(), version.getDate());
  }
}
