package com.ralsavia.billing;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitcore.data.BillingRepository;
import com.ralsavia.reader.fragment.dialogs.ProgressFragment;

/**
 * Task checking whether a product has been bought by the user.
 */
public class PurchaseCheckTask extends AsyncTask {
  // the context
  private final Context context;
  // the product id to check
  private final String productId;
  // the callback which defines whether the product has been bought
  private final PurchaseCheckCallback callback;
  private final BillingRepository repository;
  // just a dialog which blocks user actions while the task is working
  private ProgressFragment dialog;

  public PurchaseCheckTask(Context context, BillingRepository repository,
      PurchaseCheckCallback callback, String productId) {
    this.context = context;
    this.repository = repository;
    this.callback = callback;
    this.productId = productId;
  }

  @Override
  protected void onPreExecute() {
    // The dialog is shown only for a FragmentActivity context; otherwise the task runs without
    // blocking the UI.
    if(this.context instanceof FragmentActivity) {
        this.dialog =  new WaitingDialog();
        this.dialog.showDialog(((FragmentActivity)this.context).getSupportFragmentManager(), "WAITING_DIALOG");
    }
    super.onPreExecute();
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return isPurchased();
  }

  @Override
  protected void onPostExecute(Object result) {
    // A null result from the repository would reach the callback as null.
    deliverResult((Boolean) result);
  }

  protected Boolean isPurchased(Void... voids) {
    // check whether the product has been bought
    return repository.isProductPurchased(context, productId);
  }

  /**
   * Callback the result to the listener and dismiss the progress dialog.
   */
  protected void deliverResult(Boolean result) {
    // The callback runs before the dialog is dismissed, so it still sees the dialog on screen.
    super.onPostExecute(result);
    if (callback!=null) {
      callback.onPurchaseChecked(result);
    }
    if (dialog!=null) {
      dialog.dismissDialog();
    }
  }

  /**
   * Progress dialog that provides no text of its own.
   */
  public static class WaitingDialog extends ProgressFragment {
    @Override
    protected String getDialogText() {
      // A null text leaves the dialog with no message.
      return null;
    }
  }
}
