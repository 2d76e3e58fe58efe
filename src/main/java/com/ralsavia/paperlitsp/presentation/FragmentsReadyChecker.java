/*
 * Waits until every fragment identifier given to start has reported ready, then calls the
 * callback. Reports that arrive before the first start are buffered and replayed when start runs.
 * After that, each report removes its identifier from the pending list and raises the ready count,
 * and the callback fires when the count equals the list's starting size.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FragmentsReadyChecker
{
  private int readyCount;
  private int totalCount;
  private List<String> pendingIds;
  private FragmentsReadyCallback callback;
  // Fragments reported ready before start() was called
  private List<String> earlyFragments = new ArrayList<>();

  public final void start(ArrayList<String> fragmentsIdentifiers, FragmentsReadyCallback fragmentsReadyCallback)
  {
    // The caller's list itself is kept, and identifiers are removed from it as they report, so the
    // caller sees it shrink.
    this.pendingIds = fragmentsIdentifiers;
    // Each start begins a new round, so the count of the previous round is dropped.
    this.readyCount = 0;
    this.totalCount = fragmentsIdentifiers.size();
    this.callback = fragmentsReadyCallback;
    replayEarlyFragments();
  }

  private void replayEarlyFragments()
  {
    // pendingIds is set by now, so each replayed id takes the counting branch instead of being
    // buffered again; ids that are not in the list are ignored.
    Iterator<String> iterator = this.earlyFragments.iterator();
    while (iterator.hasNext()) {
      String fragmentId = iterator.next();
      onFragmentReady(fragmentId);
    }
  }

  public final void onFragmentReady(String fragmentId)
  {
    if (this.pendingIds == null)
    {
      this.earlyFragments.add(fragmentId);
    }
    else {
      // remove returns false for unknown or already reported ids, so a duplicate report never
      // counts twice.
      if (this.pendingIds.remove(fragmentId)) {
        Logger.debug("FragmentsReadyChecker.onFragmentReady() with identifier " + fragmentId);
        this.readyCount += 1;
        checkAllReady();
      }
    }
  }

  private void checkAllReady() {
    Logger.debug("FragmentsReadyChecker.checkAllReady() with count " + 
      this.readyCount);
    // Example: start with ids a and b; reports for a then b raise readyCount to 1 and then 2,
    // which equals totalCount 2 and fires the callback.
    if (this.readyCount == this.totalCount) {
      StringBuilder sb = new StringBuilder().append("FragmentsReadyChecker.onAllFragmentsReady() on ");
      Class<?> callbackClass = this.callback != null ? this.callback.getClass() : null;

      Logger.debug(sb.append(callbackClass).append(" with count ").append(this.readyCount).toString());

      if (this.callback != null)
        this.callback.onAllFragmentsReady();
    }
  }

  public final void reset() {
    // pendingIds stays non-null but empty, so reports that arrive after reset are neither buffered
    // nor counted until start is called again.
    if (this.pendingIds != null)
      this.pendingIds.clear();
    // readyCount and totalCount are set again by the next start().
    this.callback = null;
  }

  public interface FragmentsReadyCallback
  {
    void onAllFragmentsReady();
  }
}
